// Stand-in for the prinetia library's PayEcgDiagnoseProductsResponse: the ECG diagnosis service packages.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class PayEcgDiagnoseProductsResponse {
    ResponseError error;
    final List<PayEcgDiagnoseProduct> items = new ArrayList<>();

    public ResponseError getError() { return error; }

    public long getSize() { return items.size(); }

    public PayEcgDiagnoseProduct getItemAt(int i) { return items.get(i); }
}
