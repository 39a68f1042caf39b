// Stand-in for the prinetia library's RunUpdateBestResponse: the answer to a best-time update.
package prinetia;

public final class RunUpdateBestResponse {
    ResponseError error;

    public ResponseError getError() { return error; }
}
