// Stand-in for the prinetia library's VerifyEmailResponseListener, a callback named only in Client's signatures (unused).
package prinetia;

public interface VerifyEmailResponseListener {
}
