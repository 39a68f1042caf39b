// Stand-in for the prinetia library's EcgDetailResponse: one ECG record's summary, samples and whole-recording file URL.
package prinetia;

import java.util.ArrayList;
import java.util.List;

public final class EcgDetailResponse {
    ResponseError error;
    long startTime;
    long updateTime;
    long healthIndex;
    long fatigue;
    long duration;
    String fileUrl;
    long type;
    long id;
    boolean usable;
    final List<EcgGstatusLis> gstatus = new ArrayList<>();
    final List<EcgHeartrate> heartrates = new ArrayList<>();

    public ResponseError getError() { return error; }

    public long getStartTime() { return startTime; }

    public long getUpdateTime() { return updateTime; }

    public long getHealthIndex() { return healthIndex; }

    public long getFatigue() { return fatigue; }

    public long getDuration() { return duration; }

    public String getFileUrl() { return fileUrl; }

    public long getType() { return type; }

    public long getId() { return id; }

    public boolean getUsable() { return usable; }

    public long getSizeEcgGstatus() { return gstatus.size(); }

    public EcgGstatusLis getItemAtEcgGstatus(int i) { return gstatus.get(i); }

    public long getSizeHeartrate() { return heartrates.size(); }

    public EcgHeartrate getItemAtHeartrate(int i) { return heartrates.get(i); }
}
