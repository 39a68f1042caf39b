// Stand-in for the prinetia library's NewsDigestCollection: one page of news digests.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class NewsDigestCollection {
    final List<NewsDigest> items = new ArrayList<>();

    public long getSize() { return items.size(); }

    public NewsDigest getItemAt(int i) { return items.get(i); }
}
