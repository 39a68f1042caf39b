// Stand-in for the prinetia library's UserInfoResponseListener, a callback named only in Client's signatures (unused).
package prinetia;

public interface UserInfoResponseListener {
}
