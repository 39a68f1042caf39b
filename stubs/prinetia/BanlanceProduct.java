// Stand-in for the prinetia library's BanlanceProduct: a balance top-up product: price paid, balance and gift credited.
package prinetia;

public final class BanlanceProduct {
    long balance;
    String name;
    double price;
    long gift;
    long productId;

    public long getBalance() { return balance; }

    public String getName() { return name; }

    public double getPrice() { return price; }

    public long getGift() { return gift; }

    public long getProductId() { return productId; }
}
