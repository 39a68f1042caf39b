// Stand-in for the prinetia library's PayAccountDetailParam: a page of the user's balance changes: offset and limit.
package prinetia;

public final class PayAccountDetailParam {
    long offset;
    long limit;

    public void setOffset(long v) { offset = v; }

    public void setLimit(long v) { limit = v; }
}
