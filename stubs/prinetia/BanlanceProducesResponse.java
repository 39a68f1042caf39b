// Stand-in for the prinetia library's BanlanceProducesResponse: the balance top-up products.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class BanlanceProducesResponse {
    ResponseError error;
    final List<BanlanceProduct> items = new ArrayList<>();

    public ResponseError getError() { return error; }

    public long getSize() { return items.size(); }

    public BanlanceProduct getItemAt(int i) { return items.get(i); }
}
