// Stand-in for the prinetia library's PayDoctorHotlineProduct: a doctor hotline service package, priced in money and in balance.
package prinetia;

public final class PayDoctorHotlineProduct extends ServicePackage {
}
