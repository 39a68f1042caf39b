// Stand-in for the prinetia library's RegisterResponseListener: a callback named only in Client's signatures, for a call this app never makes.
package prinetia;

public interface RegisterResponseListener {
}
