// Stand-in for the prinetia library's EcgSyncFromIdResponse: the answer to an ECG sync request.
package prinetia;

public final class EcgSyncFromIdResponse {
    ResponseError error;
    EcgSyncFromIdResponseCollection collection;

    public ResponseError getError() { return error; }

    public EcgSyncFromIdResponseCollection getCollection() { return collection; }
}
