// Stand-in for the prinetia library's RunStepmodel: one step (speed and cadence) sample of a run.
package prinetia;

public final class RunStepmodel {
    long time;
    double speed;
    long cadence;
    float strideLenght;
    double totalDistance;

    public long getTime() { return time; }

    public void setTime(long v) { time = v; }

    public double getSpeed() { return speed; }

    public void setSpeed(double v) { speed = v; }

    public long getCadence() { return cadence; }

    public void setCadence(long v) { cadence = v; }

    public float getStrideLenght() { return strideLenght; }

    public void setStrideLenght(float v) { strideLenght = v; }

    public double getTotalDistance() { return totalDistance; }

    public void setTotalDistance(double v) { totalDistance = v; }
}
