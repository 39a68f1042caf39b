// Stand-in for the prinetia library's PaySpendBalanceParam, named only in Client's signatures (unused).
package prinetia;

public final class PaySpendBalanceParam {
}
