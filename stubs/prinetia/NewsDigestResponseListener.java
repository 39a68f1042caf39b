// Stand-in for the prinetia library's NewsDigestResponseListener, a callback named only in Client's signatures (unused).
package prinetia;

public interface NewsDigestResponseListener {
}
