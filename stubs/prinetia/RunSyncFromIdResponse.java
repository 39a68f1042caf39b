// Stand-in for the prinetia library's RunSyncFromIdResponse: the answer to a run sync request.
package prinetia;

public final class RunSyncFromIdResponse {
    RunSyncFromIdResponseCollection collection;

    public RunSyncFromIdResponseCollection getCollection() { return collection; }
}
