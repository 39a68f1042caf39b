// Stand-in for the prinetia library's RunResult: a run's samples.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class RunResult {
    final List<RunLocation> locations = new ArrayList<>();
    final List<RunHeartrate> heartrates = new ArrayList<>();
    final List<RunStepmodel> stepmodels = new ArrayList<>();

    public long getSizeLocation() { return locations.size(); }

    public RunLocation getItemAtLocation(int i) { return locations.get(i); }

    public long getSizeHeartrate() { return heartrates.size(); }

    public RunHeartrate getItemAtHeartrate(int i) { return heartrates.get(i); }

    public long getSizeStepmodel() { return stepmodels.size(); }

    public RunStepmodel getItemAtStepmodel(int i) { return stepmodels.get(i); }
}
