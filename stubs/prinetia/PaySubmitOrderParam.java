// Stand-in for the prinetia library's PaySubmitOrderParam: an order to create: product and quantity.
package prinetia;

public final class PaySubmitOrderParam {
    long productId;
    long quantity;

    public void setProductId(long v) { productId = v; }

    public void setQuantity(long v) { quantity = v; }
}
