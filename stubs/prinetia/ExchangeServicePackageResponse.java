// Stand-in for the prinetia library's ExchangeServicePackageResponse: the balance left after paying a service package from it.
package prinetia;

public final class ExchangeServicePackageResponse {
    ResponseError error;
    long usersId;
    long balance;

    public ResponseError getError() { return error; }

    public long getUsersId() { return usersId; }

    public long getBalance() { return balance; }
}
