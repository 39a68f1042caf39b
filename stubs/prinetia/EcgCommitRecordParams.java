// Stand-in for the prinetia library's EcgCommitRecordParams: one ECG record's summary and samples to store, keyed by its start time.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class EcgCommitRecordParams {
    long duration;
    long fatigue;
    long healthIndex;
    long startTime;
    long type;
    final List<EcgGstatusLis> gstatus = new ArrayList<>();
    final List<EcgHeartrate> heartrates = new ArrayList<>();

    public void setDuration(long v) { duration = v; }

    public void setFatigue(long v) { fatigue = v; }

    public void setHealthIndex(long v) { healthIndex = v; }

    public void setStartTime(long v) { startTime = v; }

    public void setType(long v) { type = v; }

    public void setHrv(Hrv v) { }

    public void addParamsGstatusLis(EcgGstatusLis v) { gstatus.add(v); }

    public void addParamsHeartrate(EcgHeartrate v) { heartrates.add(v); }
}
