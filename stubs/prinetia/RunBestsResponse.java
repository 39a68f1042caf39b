// Stand-in for the prinetia library's RunBestsResponse: the user's best time per distance, shortest distance first.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class RunBestsResponse {
    ResponseError error;
    final List<RunUpdateBestParams> items = new ArrayList<>();

    public ResponseError getError() { return error; }

    public long getSize() { return items.size(); }

    public RunUpdateBestParams getItemAt(int i) { return items.get(i); }
}
