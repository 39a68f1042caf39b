// Stand-in for the prinetia library's ResetPasswordSmsResponse: the answer to a request for a password reset code by SMS.
package prinetia;

public final class ResetPasswordSmsResponse {
    ResponseError error;

    public ResponseError getError() { return error; }
}
