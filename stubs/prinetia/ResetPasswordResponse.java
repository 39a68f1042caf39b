// Stand-in for the prinetia library's ResetPasswordResponse: the answer to a password reset.
package prinetia;

public final class ResetPasswordResponse {
    ResponseError error;

    public ResponseError getError() { return error; }
}
