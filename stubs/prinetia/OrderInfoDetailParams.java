// Stand-in for the prinetia library's OrderInfoDetailParams, named only in Client's signatures (unused).
package prinetia;

public final class OrderInfoDetailParams {
}
