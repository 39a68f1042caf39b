// Stand-in for the prinetia library's PayUserBalanceResponse: the user's balance.
package prinetia;

public final class PayUserBalanceResponse {
    ResponseError error;
    long userId;
    long balance;

    public ResponseError getError() { return error; }

    public long getUserId() { return userId; }

    public long getBalance() { return balance; }
}
