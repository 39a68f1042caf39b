// Stand-in for the prinetia library's ResetPasswordEmailResponse: the answer to a request for a password reset code by e-mail.
package prinetia;

public final class ResetPasswordEmailResponse {
    ResponseError error;

    public ResponseError getError() { return error; }
}
