// Stand-in for the prinetia library's RunHeartinfo: a run's heart-rate summary: start time, sample count, average.
package prinetia;

public final class RunHeartinfo {
    long time;
    long count;
    long avg;

    public long getTime() { return time; }

    public long getCount() { return count; }

    public long getAvg() { return avg; }
}
