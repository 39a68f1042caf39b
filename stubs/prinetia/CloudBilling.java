// Stand-in for the cloud server's billing (products, orders, balance, service packages): nothing is ever paid unless a test confirms a payment.
package prinetia;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.ArrayList;
import java.util.List;

/**
 * Products and prices come from /prinetia/data/products.tsv. Orders are created unpaid; no
 * payment channel is available, so the balance stays 0, a service package cannot be paid from
 * it and the doctor hotline stays closed. Only confirmPaymentForTest (package-private, for tests)
 * marks an order paid.
 */
@DoNotInstrument
final class CloudBilling {
    static final long SERVICE_BALANCE = 0;
    static final long SERVICE_HOTLINE = 1;
    static final long SERVICE_DIAGNOSE = 2;

    static final class Product {
        long serviceType;
        long productId;
        String name;
        double price;
        long priceBalance;
        long balance;
        long gift;
        String picUrl;
    }

    private final CloudService mCloud;
    private final List<PayOrderInfo> mOrders = new ArrayList<>();
    private final List<PayDeal> mDeals = new ArrayList<>();
    private List<Product> mProducts;

    CloudBilling(CloudService cloud) {
        mCloud = cloud;
    }

    /**
     * Test-only: confirms the payment of an order as a payment channel would. A top-up credits
     * its balance and gift; a service package becomes usable. Returns false for an unknown or
     * already paid order.
     */
    synchronized boolean confirmPaymentForTest(long orderId) {
        PayOrderInfo o = order(orderId);
        if (o == null || o.isFinishPay) {
            return false;
        }
        markPaid(o, "test");
        if (o.serviceType == SERVICE_BALANCE) {
            CloudService.User u = mCloud.userById(o.payForUsersId);
            u.balance += (o.balance + o.gift) * o.quantity;
            deal(u, o.balance * o.quantity, o.gift * o.quantity);
        }
        return true;
    }

    synchronized BanlanceProducesResponse balanceProducts() {
        BanlanceProducesResponse r = new BanlanceProducesResponse();
        for (Product p : products(SERVICE_BALANCE)) {
            BanlanceProduct item = new BanlanceProduct();
            item.productId = p.productId;
            item.name = p.name;
            item.price = p.price;
            item.balance = p.balance;
            item.gift = p.gift;
            r.items.add(item);
        }
        return r;
    }

    synchronized PayDoctorHotlineProductsResponse hotlineProducts() {
        PayDoctorHotlineProductsResponse r = new PayDoctorHotlineProductsResponse();
        for (Product p : products(SERVICE_HOTLINE)) {
            PayDoctorHotlineProduct item = new PayDoctorHotlineProduct();
            item.productId = p.productId;
            item.name = p.name;
            item.price = p.price;
            item.priceBalance = p.priceBalance;
            item.picUrl = p.picUrl;
            r.items.add(item);
        }
        return r;
    }

    synchronized PayEcgDiagnoseProductsResponse diagnoseProducts() {
        PayEcgDiagnoseProductsResponse r = new PayEcgDiagnoseProductsResponse();
        for (Product p : products(SERVICE_DIAGNOSE)) {
            PayEcgDiagnoseProduct item = new PayEcgDiagnoseProduct();
            item.productId = p.productId;
            item.name = p.name;
            item.price = p.price;
            item.priceBalance = p.priceBalance;
            item.picUrl = p.picUrl;
            r.items.add(item);
        }
        return r;
    }

    synchronized PaySubmitOrderResponse submitOrder(String cookiePath, PaySubmitOrderParam param) {
        PaySubmitOrderResponse r = new PaySubmitOrderResponse();
        CloudService.User u = mCloud.sessionUser(cookiePath);
        Product product = null;
        for (Product p : products(-1)) {
            if (p.productId == param.productId) {
                product = p;
            }
        }
        if (u == null) {
            r.error = CloudService.unauthorized();
        } else if (product == null) {
            r.error = CloudService.error(404, "product_not_found", "No such product");
        } else if (param.quantity < 1) {
            r.error = CloudService.error(400, "invalid_params", "The quantity must be at least 1");
        } else {
            PayOrderInfo o = new PayOrderInfo();
            o.id = mCloud.nextId();
            o.clientOrderId = "HB" + o.id;
            o.payForUsersId = u.id;
            o.productId = product.productId;
            o.productDetail = product.name;
            o.serviceType = product.serviceType;
            o.picUrl = product.picUrl;
            o.price = product.price;
            o.priceBalance = product.priceBalance;
            o.balance = product.balance;
            o.gift = product.gift;
            o.quantity = param.quantity;
            o.amount = product.price * param.quantity;
            o.channel = "";
            o.thirdPartyId = "";
            o.orderTime = CloudService.now();
            mOrders.add(o);
            r.order = o.copy();
        }
        return r;
    }

    synchronized PayListOrderInfoResponse listOrders(String cookiePath, PayListOrderInfoParams p) {
        PayListOrderInfoResponse r = new PayListOrderInfoResponse();
        CloudService.User u = mCloud.sessionUser(cookiePath);
        if (u == null) {
            r.error = CloudService.unauthorized();
            return r;
        }
        List<PayOrderInfo> mine = new ArrayList<>();
        for (int i = mOrders.size() - 1; i >= 0; i--) {
            if (mOrders.get(i).payForUsersId == u.id) {
                mine.add(mOrders.get(i).copy());
            }
        }
        r.items.addAll(page(mine, p.offset, p.limit));
        return r;
    }

    synchronized DeletePayOrderParamResponse deleteOrder(String cookiePath, DeletePayOrderParam p) {
        DeletePayOrderParamResponse r = new DeletePayOrderParamResponse();
        PayOrderInfo o = order(p.orderId);
        r.error = orderError(cookiePath, o);
        if (r.error == null && o.isFinishPay) {
            r.error = CloudService.error(403, "order_paid", "A paid order cannot be deleted");
        } else if (r.error == null) {
            mOrders.remove(o);
            r.result = true;
        }
        return r;
    }

    /**
     * There is no online payment channel, so no order gets signed.
     */
    synchronized PayZfbOrderResponse signOnlineOrder(String cookiePath, PayZfbOrderParam p) {
        PayZfbOrderResponse r = new PayZfbOrderResponse();
        r.error = orderError(cookiePath, order(p.orderId));
        if (r.error == null) {
            r.error = CloudService.error(403, "payment_unavailable", "Online payment is not available");
        }
        return r;
    }

    synchronized PayUserBalanceResponse balance(String cookiePath) {
        PayUserBalanceResponse r = new PayUserBalanceResponse();
        CloudService.User u = mCloud.sessionUser(cookiePath);
        if (u == null) {
            r.error = CloudService.unauthorized();
        } else {
            r.userId = u.id;
            r.balance = u.balance;
        }
        return r;
    }

    synchronized PayAccountDetailResponse accountDetail(String cookiePath, PayAccountDetailParam p) {
        PayAccountDetailResponse r = new PayAccountDetailResponse();
        CloudService.User u = mCloud.sessionUser(cookiePath);
        if (u == null) {
            r.error = CloudService.unauthorized();
            return r;
        }
        List<PayDeal> mine = new ArrayList<>();
        for (int i = mDeals.size() - 1; i >= 0; i--) {
            if (mDeals.get(i).userId == u.id) {
                mine.add(mDeals.get(i));
            }
        }
        r.items.addAll(page(mine, p.offset, p.limit));
        return r;
    }

    /**
     * Pays a service-package order from the balance; refused while the balance is short.
     */
    synchronized ExchangeServicePackageResponse exchange(String cookiePath, ExchangeServicePackageParams p) {
        ExchangeServicePackageResponse r = new ExchangeServicePackageResponse();
        PayOrderInfo o = order(p.orderId);
        r.error = orderError(cookiePath, o);
        if (r.error != null) {
            return r;
        }
        CloudService.User u = mCloud.userById(o.payForUsersId);
        long cost = o.priceBalance * o.quantity;
        if (o.serviceType == SERVICE_BALANCE) {
            r.error = CloudService.error(400, "not_a_service_package", "This order is not a service package");
        } else if (o.isFinishPay) {
            r.error = CloudService.error(409, "order_paid", "This order is paid already");
        } else if (u.balance < cost) {
            r.error = CloudService.error(402, "insufficient_balance", "Not enough balance");
        } else {
            u.balance -= cost;
            deal(u, -cost, 0);
            markPaid(o, "balance");
            r.usersId = u.id;
            r.balance = u.balance;
        }
        return r;
    }

    /**
     * The hotline opens only for a user with a paid hotline package.
     */
    synchronized DoctorHotlineCallResopnse hotlineCall(String cookiePath) {
        DoctorHotlineCallResopnse r = new DoctorHotlineCallResopnse();
        CloudService.User u = mCloud.sessionUser(cookiePath);
        if (u == null) {
            r.error = CloudService.unauthorized();
            return r;
        }
        for (PayOrderInfo o : mOrders) {
            if (o.payForUsersId == u.id && o.serviceType == SERVICE_HOTLINE && o.isFinishPay) {
                r.result = true;
            }
        }
        return r;
    }

    /**
     * Null when the order exists and belongs to the session's user, else the error to answer.
     */
    private ResponseError orderError(String cookiePath, PayOrderInfo o) {
        CloudService.User u = mCloud.sessionUser(cookiePath);
        if (u == null) {
            return CloudService.unauthorized();
        }
        return o == null || o.payForUsersId != u.id ? CloudService.error(404, "order_not_found", "No such order") : null;
    }

    private PayOrderInfo order(long orderId) {
        for (PayOrderInfo o : mOrders) {
            if (o.id == orderId) {
                return o;
            }
        }
        return null;
    }

    private static void markPaid(PayOrderInfo o, String channel) {
        o.isFinishPay = true;
        o.channel = channel;
        o.payTime = CloudService.now();
    }

    private void deal(CloudService.User u, long change, long gift) {
        PayDeal d = new PayDeal();
        d.userId = u.id;
        d.changeBalance = change;
        d.gift = gift;
        d.createTime = CloudService.now();
        mDeals.add(d);
    }

    private static <T> List<T> page(List<T> all, long offset, long limit) {
        int from = (int) Math.min(Math.max(offset, 0), all.size());
        int to = (int) Math.min(from + Math.max(limit, 0), all.size());
        return all.subList(from, to);
    }

    /**
     * Products of one service type (-1 for all), as the data file lists them:
     * type, product id, name, price, price in balance, balance, gift, picture.
     */
    private List<Product> products(long serviceType) {
        if (mProducts == null) {
            mProducts = new ArrayList<>();
            for (String[] row : CloudService.readTable("products.tsv")) {
                Product p = new Product();
                p.serviceType = "balance".equals(row[0]) ? SERVICE_BALANCE : "hotline".equals(row[0]) ? SERVICE_HOTLINE : SERVICE_DIAGNOSE;
                p.productId = Long.parseLong(row[1]);
                p.name = row[2];
                p.price = Double.parseDouble(row[3]);
                p.priceBalance = Long.parseLong(row[4]);
                p.balance = Long.parseLong(row[5]);
                p.gift = Long.parseLong(row[6]);
                p.picUrl = "-".equals(row[7]) ? "" : mCloud.servedResource("products/" + row[7]);
                mProducts.add(p);
            }
        }
        List<Product> matching = new ArrayList<>();
        for (Product p : mProducts) {
            if (serviceType < 0 || p.serviceType == serviceType) {
                matching.add(p);
            }
        }
        return matching;
    }
}
