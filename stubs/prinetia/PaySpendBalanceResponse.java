// Stand-in for the prinetia library's PaySpendBalanceResponse, named only in Client's signatures (unused).
package prinetia;

public final class PaySpendBalanceResponse {
}
