// Stand-in for the prinetia library's PayEcgDiagnoseProduct: an ECG diagnosis service package, priced in money and in balance.
package prinetia;

public final class PayEcgDiagnoseProduct extends ServicePackage {
}
