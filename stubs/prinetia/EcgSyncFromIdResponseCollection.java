// Stand-in for the prinetia library's EcgSyncFromIdResponseCollection: one page of ECG record summaries.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class EcgSyncFromIdResponseCollection {
    final List<EcgSyncFromIdResponseSingle> items = new ArrayList<>();

    public long getSize() { return items.size(); }

    public EcgSyncFromIdResponseSingle getItemAt(int i) { return items.get(i); }
}
