// Stand-in for the prinetia library's UpdateBindEmailResponse, named only in Client's signatures (unused).
package prinetia;

public final class UpdateBindEmailResponse {
}
