// Stand-in for the prinetia library's GetFrameIndexResponse: the URL of one ECG frame's sample file.
package prinetia;

public final class GetFrameIndexResponse {
    ResponseError error;
    String url;

    public ResponseError getError() { return error; }

    public String getUrl() { return url; }
}
