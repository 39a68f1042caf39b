// Stand-in for the prinetia library's PayAccountDetailResponse: a page of the user's balance changes, newest first.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class PayAccountDetailResponse {
    ResponseError error;
    final List<PayDeal> items = new ArrayList<>();

    public ResponseError getError() { return error; }

    public long getSize() { return items.size(); }

    public PayDeal getItemAt(int i) { return items.get(i); }
}
