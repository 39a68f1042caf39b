// Stand-in for the prinetia library's RunCommitParams: one run to store on the server, keyed by its start time (usable false marks it deleted).
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class RunCommitParams {
    long startTime;
    long duration;
    double distance;
    boolean usable = true;
    final List<RunLocation> locations = new ArrayList<>();
    final List<RunHeartrate> heartrates = new ArrayList<>();
    final List<RunStepmodel> stepmodels = new ArrayList<>();

    public void setStartTime(long v) { startTime = v; }

    public void setDuration(long v) { duration = v; }

    public void setDistance(double v) { distance = v; }

    public void setUsable(boolean v) { usable = v; }

    public void addParamsLocation(RunLocation v) { locations.add(v); }

    public void addParamsHeartrate(RunHeartrate v) { heartrates.add(v); }

    public void addParamsStepmodel(RunStepmodel v) { stepmodels.add(v); }
}
