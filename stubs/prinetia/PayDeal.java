// Stand-in for the prinetia library's PayDeal: one change of a user's balance.
package prinetia;

public final class PayDeal {
    long changeBalance;
    long createTime;
    long gift;
    long userId;

    public long getChangeBalance() { return changeBalance; }

    public long getCreateTime() { return createTime; }

    public long getGift() { return gift; }

    public long getUserId() { return userId; }
}
