// Stand-in for the prinetia library's RunDetailResponse: the answer to a run detail request (no result when the run is not the user's).
package prinetia;

public final class RunDetailResponse {
    RunResult result;

    public RunResult getResult() { return result; }
}
