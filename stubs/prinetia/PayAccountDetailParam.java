// Stand-in for the prinetia library's PayAccountDetailParam: a page of the user's balance changes (there are none here, so the page is not kept).
package prinetia;

public final class PayAccountDetailParam {
    public void setOffset(long v) { }

    public void setLimit(long v) { }
}
