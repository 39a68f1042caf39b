// Stand-in for the prinetia library's LoginResponseListener, a callback named only in Client's signatures (unused).
package prinetia;

public interface LoginResponseListener {
}
