// Stand-in for the prinetia library's ExchangeServicePackageParams: a service-package order to pay from the balance.
package prinetia;

public final class ExchangeServicePackageParams {
    long orderId;

    public void setOrderId(long v) { orderId = v; }
}
