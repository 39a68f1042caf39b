// Stand-in for what the prinetia library's EcgHeartrate and RunHeartrate hold alike: one heart-rate sample.
package prinetia;

abstract class HeartrateSample {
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
