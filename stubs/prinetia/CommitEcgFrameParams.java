// Stand-in for the prinetia library's CommitEcgFrameParams: one frame (up to a minute) of an ECG record's 16-bit samples.
package prinetia;

import java.util.Arrays;

public final class CommitEcgFrameParams {
    long id;
    long frameIndex;
    int[] data = new int[0];
    int dataSize;

    public void setId(long v) { id = v; }

    public void setFrameIndex(long v) { frameIndex = v; }

    public void addParamsData(int v) {
        if (dataSize == data.length) {
            data = Arrays.copyOf(data, Math.max(256, dataSize * 2));
        }
        data[dataSize++] = v;
    }
}
