// Stand-in for the prinetia library's GetFrameIndexParams: which frame of which ECG record to download.
package prinetia;

public final class GetFrameIndexParams {
    long id;
    long frameIndex;

    public void setId(long v) { id = v; }

    public void setFrameIndex(long v) { frameIndex = v; }
}
