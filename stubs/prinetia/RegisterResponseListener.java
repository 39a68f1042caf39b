// Stand-in for the prinetia library's RegisterResponseListener, a callback named only in Client's signatures (unused).
package prinetia;

public interface RegisterResponseListener {
}
