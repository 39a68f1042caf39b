// Stand-in for the prinetia library's EcgGstatusLis: one motion-status sample of an ECG record.
package prinetia;

public final class EcgGstatusLis {
    long time;
    long status;

    public long getTime() { return time; }

    public void setTime(long v) { time = v; }

    public long getStatus() { return status; }

    public void setStatus(long v) { status = v; }
}
