// Stand-in for what the prinetia library's two service package products (PayDoctorHotlineProduct, PayEcgDiagnoseProduct) hold alike: a package priced in money and in balance.
package prinetia;

abstract class ServicePackage {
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
