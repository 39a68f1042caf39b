// Stand-in for the prinetia library's RunHeartrate: one heart-rate sample of a run.
package prinetia;

public final class RunHeartrate {
    long time;
    long value;
    long sensorContactStatus;
    long energyExpanded;
    String rrIntervals;

    public long getTime() { return time; }

    public void setTime(long v) { time = v; }

    public long getValue() { return value; }

    public void setValue(long v) { value = v; }

    public long getSensorContactStatus() { return sensorContactStatus; }

    public void setSensorContactStatus(long v) { sensorContactStatus = v; }

    public long getEnergyExpanded() { return energyExpanded; }

    public void setEnergyExpanded(long v) { energyExpanded = v; }

    public String getRrIntervals() { return rrIntervals; }

    public void setRrIntervals(String v) { rrIntervals = v; }
}
