// Stand-in for the prinetia library's BindEmailResponse, named only in Client's signatures (unused).
package prinetia;

public final class BindEmailResponse {
}
