// Stand-in for the prinetia library's EcgFrameResponse: the answer to a frame upload.
package prinetia;

public final class EcgFrameResponse {
    ResponseError error;

    public ResponseError getError() { return error; }
}
