// Stand-in for the prinetia library's RunLocation: one GPS sample of a run.
package prinetia;

public final class RunLocation {
    long time;
    double longitude;
    double latitude;
    double speed;

    public long getTime() { return time; }

    public void setTime(long v) { time = v; }

    public double getLongitude() { return longitude; }

    public void setLongitude(double v) { longitude = v; }

    public double getLatitude() { return latitude; }

    public void setLatitude(double v) { latitude = v; }

    public double getSpeed() { return speed; }

    public void setSpeed(double v) { speed = v; }
}
