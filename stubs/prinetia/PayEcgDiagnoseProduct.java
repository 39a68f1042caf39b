// Stand-in for the prinetia library's PayEcgDiagnoseProduct: an ECG diagnosis service package, priced in money and in balance.
package prinetia;

public final class PayEcgDiagnoseProduct {
    long priceBalance;
    String name;
    double price;
    String picUrl;
    long productId;

    public long getPriceBalance() { return priceBalance; }

    public String getName() { return name; }

    public double getPrice() { return price; }

    public String getPicUrl() { return picUrl; }

    public long getProductId() { return productId; }
}
