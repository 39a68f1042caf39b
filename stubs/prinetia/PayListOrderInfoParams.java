// Stand-in for the prinetia library's PayListOrderInfoParams: a page of the user's orders: offset and limit.
package prinetia;

public final class PayListOrderInfoParams {
    long offset;
    long limit;

    public void setOffset(long v) { offset = v; }

    public void setLimit(long v) { limit = v; }
}
