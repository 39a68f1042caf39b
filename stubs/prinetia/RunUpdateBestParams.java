// Stand-in for the prinetia library's RunUpdateBestParams: a best time over a distance (metres), sent by the app and listed back by the server.
package prinetia;

public final class RunUpdateBestParams {
    long distance;
    long startTime;
    long duration;

    public long getDistance() { return distance; }

    public void setDistance(long v) { distance = v; }

    public long getStartTime() { return startTime; }

    public void setStartTime(long v) { startTime = v; }

    public long getDuration() { return duration; }

    public void setDuration(long v) { duration = v; }
}
