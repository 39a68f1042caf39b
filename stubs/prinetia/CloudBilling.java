// Stand-in for the cloud server's billing (products, orders, balance, service packages): there is no payment channel, so nothing is ever paid.
package prinetia;

import org.robolectric.annotation.internal.DoNotInstrument;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Products and prices come from /prinetia/data/products.tsv (type, product id, name, price, price
 * in balance, balance credited, gift, picture). Orders are created unpaid; the balance stays 0, so
 * a service package cannot be paid from it, and the doctor hotline stays closed.
 */
@DoNotInstrument
final class CloudBilling {
    private static final String[] SERVICE_TYPES = {"balance", "hotline", "diagnose"};

    private final CloudService mCloud;
    private final List<PayOrderInfo> mOrders = new ArrayList<>();

    CloudBilling(CloudService cloud) {
        mCloud = cloud;
    }

    synchronized BanlanceProducesResponse balanceProducts() {
        BanlanceProducesResponse r = new BanlanceProducesResponse();
        for (String[] row : products("balance")) {
            BanlanceProduct item = new BanlanceProduct();
            item.productId = Long.parseLong(row[1]);
            item.name = row[2];
            item.price = Double.parseDouble(row[3]);
            item.balance = Long.parseLong(row[5]);
            item.gift = Long.parseLong(row[6]);
            r.items.add(item);
        }
        return r;
    }

    synchronized PayDoctorHotlineProductsResponse hotlineProducts() {
        PayDoctorHotlineProductsResponse r = new PayDoctorHotlineProductsResponse();
        for (String[] row : products("hotline")) {
            r.items.add(servicePackage(new PayDoctorHotlineProduct(), row));
        }
        return r;
    }

    synchronized PayEcgDiagnoseProductsResponse diagnoseProducts() {
        PayEcgDiagnoseProductsResponse r = new PayEcgDiagnoseProductsResponse();
        for (String[] row : products("diagnose")) {
            r.items.add(servicePackage(new PayEcgDiagnoseProduct(), row));
        }
        return r;
    }

    private <P extends ServicePackage> P servicePackage(P item, String[] row) {
        item.productId = Long.parseLong(row[1]);
        item.name = row[2];
        item.price = Double.parseDouble(row[3]);
        item.priceBalance = Long.parseLong(row[4]);
        item.picUrl = mCloud.servedResource("products/" + row[7]);
        return item;
    }

    synchronized PaySubmitOrderResponse submitOrder(String cookiePath, PaySubmitOrderParam param) {
        PaySubmitOrderResponse r = new PaySubmitOrderResponse();
        CloudService.User u = mCloud.sessionUser(cookiePath);
        String[] product = null;
        for (String[] row : products(null)) {
            product = Long.parseLong(row[1]) == param.productId ? row : product;
        }
        if (u == null) {
            r.error = CloudService.unauthorized();
        } else if (product == null || param.quantity < 1) {
            r.error = CloudService.error(400, "invalid_order", "No such product, or no quantity");
        } else {
            PayOrderInfo o = new PayOrderInfo();
            o.id = mCloud.nextId();
            o.clientOrderId = "HB" + o.id;
            o.payForUsersId = u.id;
            o.productId = param.productId;
            o.productDetail = product[2];
            o.serviceType = Arrays.asList(SERVICE_TYPES).indexOf(product[0]);
            o.price = Double.parseDouble(product[3]);
            o.priceBalance = Long.parseLong(product[4]);
            o.balance = Long.parseLong(product[5]);
            o.gift = Long.parseLong(product[6]);
            o.quantity = param.quantity;
            o.amount = o.price * param.quantity;
            o.channel = "";
            o.thirdPartyId = "";
            o.picUrl = "-".equals(product[7]) ? "" : mCloud.servedResource("products/" + product[7]);
            o.orderTime = CloudService.now();
            mOrders.add(0, o);
            r.order = o;
        }
        return r;
    }

    /** The user's orders, newest first. */
    synchronized PayListOrderInfoResponse listOrders(String cookiePath, PayListOrderInfoParams p) {
        PayListOrderInfoResponse r = new PayListOrderInfoResponse();
        CloudService.User u = mCloud.sessionUser(cookiePath);
        if (u == null) {
            r.error = CloudService.unauthorized();
            return r;
        }
        for (PayOrderInfo o : mOrders) {
            if (o.payForUsersId == u.id) {
                r.items.add(o);
            }
        }
        r.items.subList(0, (int) Math.min(p.offset, r.items.size())).clear();
        r.items.subList((int) Math.min(p.limit, r.items.size()), r.items.size()).clear();
        return r;
    }

    synchronized DeletePayOrderParamResponse deleteOrder(String cookiePath, DeletePayOrderParam p) {
        DeletePayOrderParamResponse r = new DeletePayOrderParamResponse();
        r.error = orderError(cookiePath, p.orderId);
        r.result = r.error == null && mOrders.remove(order(p.orderId));
        return r;
    }

    synchronized PayZfbOrderResponse signOnlineOrder(String cookiePath, PayZfbOrderParam p) {
        PayZfbOrderResponse r = new PayZfbOrderResponse();
        r.error = refusal(cookiePath, p.orderId, CloudService.error(403, "payment_unavailable", "Online payment is not available"));
        return r;
    }

    synchronized PayUserBalanceResponse balance(String cookiePath) {
        PayUserBalanceResponse r = new PayUserBalanceResponse();
        CloudService.User u = mCloud.sessionUser(cookiePath);
        if (u == null) {
            r.error = CloudService.unauthorized();
        } else {
            r.userId = u.id;
        }
        return r;
    }

    /** Nothing is ever credited or spent, so there are no entries. */
    synchronized PayAccountDetailResponse accountDetail(String cookiePath, PayAccountDetailParam p) {
        PayAccountDetailResponse r = new PayAccountDetailResponse();
        r.error = mCloud.sessionUser(cookiePath) == null ? CloudService.unauthorized() : null;
        return r;
    }

    /** Paying a service package from the balance: refused, the balance is 0. */
    synchronized ExchangeServicePackageResponse exchange(String cookiePath, ExchangeServicePackageParams p) {
        ExchangeServicePackageResponse r = new ExchangeServicePackageResponse();
        r.error = refusal(cookiePath, p.orderId, CloudService.error(402, "insufficient_balance", "Not enough balance"));
        return r;
    }

    /** The hotline opens only with a paid hotline package, and none is ever paid here. */
    synchronized DoctorHotlineCallResopnse hotlineCall(String cookiePath) {
        DoctorHotlineCallResopnse r = new DoctorHotlineCallResopnse();
        r.error = mCloud.sessionUser(cookiePath) == null ? CloudService.unauthorized() : null;
        return r;
    }

    /** Null when the order exists and belongs to the session's user, else the error to answer. */
    private ResponseError orderError(String cookiePath, long orderId) {
        CloudService.User u = mCloud.sessionUser(cookiePath);
        PayOrderInfo o = order(orderId);
        return u == null ? CloudService.unauthorized()
                : o == null || o.payForUsersId != u.id ? CloudService.error(404, "order_not_found", "No such order") : null;
    }

    /** The order's error, or else this refusal of a use of an order that would need a payment. */
    private ResponseError refusal(String cookiePath, long orderId, ResponseError refusal) {
        ResponseError error = orderError(cookiePath, orderId);
        return error != null ? error : refusal;
    }

    private PayOrderInfo order(long orderId) {
        for (PayOrderInfo o : mOrders) {
            if (o.id == orderId) {
                return o;
            }
        }
        return null;
    }

    /** The data file's rows of one service type (all rows for null). */
    private static List<String[]> products(String type) {
        List<String[]> rows = CloudService.readTable("products.tsv");
        rows.removeIf(row -> type != null && !type.equals(row[0]));
        return rows;
    }
}
