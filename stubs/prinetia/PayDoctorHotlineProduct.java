// Stand-in for the prinetia library's PayDoctorHotlineProduct: a doctor hotline service package, priced in money and in balance.
package prinetia;

public final class PayDoctorHotlineProduct {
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
