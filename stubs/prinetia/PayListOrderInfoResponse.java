// Stand-in for the prinetia library's PayListOrderInfoResponse: a page of the user's orders, newest first.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class PayListOrderInfoResponse {
    ResponseError error;
    final List<PayOrderInfo> items = new ArrayList<>();

    public ResponseError getError() { return error; }

    public long getSize() { return items.size(); }

    public PayOrderInfo getItemAt(int i) { return items.get(i); }
}
