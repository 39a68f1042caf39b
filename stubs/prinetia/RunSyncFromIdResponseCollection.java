// Stand-in for the prinetia library's RunSyncFromIdResponseCollection: one page of run summaries.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class RunSyncFromIdResponseCollection {
    final List<RunSyncFromIdResponseSingle> items = new ArrayList<>();

    public long getSize() { return items.size(); }

    public RunSyncFromIdResponseSingle getItemAt(int i) { return items.get(i); }
}
