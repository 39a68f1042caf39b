// Stand-in for the prinetia library's RegisterInfoParams, named only in Client's signatures (unused).
package prinetia;

public final class RegisterInfoParams {
}
