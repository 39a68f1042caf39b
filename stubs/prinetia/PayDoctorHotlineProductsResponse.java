// Stand-in for the prinetia library's PayDoctorHotlineProductsResponse: the doctor hotline service packages.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class PayDoctorHotlineProductsResponse {
    ResponseError error;
    final List<PayDoctorHotlineProduct> items = new ArrayList<>();

    public ResponseError getError() { return error; }

    public long getSize() { return items.size(); }

    public PayDoctorHotlineProduct getItemAt(int i) { return items.get(i); }
}
