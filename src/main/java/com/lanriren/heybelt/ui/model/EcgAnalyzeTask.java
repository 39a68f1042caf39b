package com.lanriren.heybelt.ui.model;

import android.os.AsyncTask;

import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.util.BytesUtils;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Analyses one ECG record file (parameters: its path and its duration in seconds as text): finds
 * the beats (Pan-Tompkins), classes each from the RR rhythm, and works out each minute's HRV.
 */
public class EcgAnalyzeTask extends AsyncTask<String, Void, Void> {
    public static final int SAMPLE_RATE = 250;

    /** 200 ms without a second beat; 150 ms integration; 0.6 s baseline window. */
    private static final int REFRACTORY = SAMPLE_RATE / 5;
    private static final int INTEGRATION_WINDOW = SAMPLE_RATE * 150 / 1000;
    private static final int LOW_PASS_DELAY = 5;
    private static final int BASELINE_HALF_WINDOW = SAMPLE_RATE * 3 / 10;
    private static final double SEARCH_BACK_RATIO = 1.66;
    private static final double PREMATURE_RATIO = 0.8;
    private static final double COMPENSATORY_RATIO = 1.9;
    private static final int REFERENCE_BEATS = 8;
    /** NN intervals used for HRV (ms), and how many a minute needs. */
    private static final int MIN_NN = 300;
    private static final int MAX_NN = 2000;
    private static final int MIN_NN_PER_MINUTE = 5;
    /**
     * Non-linear HRV: approximate entropy with m = 2 and r = 0.2 SDNN; embedding dimension where
     * under 10 % of nearest neighbours are false (ratio 10); joint entropy over 10 × 10 bins;
     * Lyapunov divergence followed over 3 beats.
     */
    private static final int APEN_M = 2;
    private static final double APEN_R = 0.2;
    private static final int MAX_EMBEDDING = 10;
    private static final double FNN_RATIO = 10;
    private static final double FNN_FRACTION = 0.1;
    private static final int BINS = 10;
    private static final int LYAPUNOV_STEPS = 3;

    private EcgAnalyzeTaskListener mEcgAnalyzeTaskListener;
    private final List<ECGMark> mEcgMarkList = new ArrayList<>();
    private final List<HrvInfo> mHrvInfoList = new ArrayList<>();

    public interface EcgAnalyzeTaskListener {
        void onPreExecute();

        void onPostExecute(EcgAnalyzeTask task);
    }

    public void setEcgAnalyzeTaskListener(EcgAnalyzeTaskListener listener) {
        mEcgAnalyzeTaskListener = listener;
    }

    public List<ECGMark> getEcgMarkList() {
        return mEcgMarkList;
    }

    public List<HrvInfo> getHrvInfoList() {
        return mHrvInfoList;
    }

    @Override
    protected void onPreExecute() {
        if (mEcgAnalyzeTaskListener != null) {
            mEcgAnalyzeTaskListener.onPreExecute();
        }
    }

    @Override
    protected Void doInBackground(String... params) {
        int duration = Integer.parseInt(params[1]);
        int[] samples = readSamples(params[0], duration > 0 ? duration * SAMPLE_RATE : Integer.MAX_VALUE);
        mEcgMarkList.addAll(classifyBeats(detectBeats(samples)));
        mHrvInfoList.addAll(computeHrv(mEcgMarkList, samples.length));
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        if (mEcgAnalyzeTaskListener != null) {
            mEcgAnalyzeTaskListener.onPostExecute(this);
        }
    }

    /**
     * At most maxSamples 16-bit samples of a record file, read as the upload reads them; none for
     * a missing or unreadable file.
     */
    public static int[] readSamples(String path, int maxSamples) {
        byte[] bytes;
        if (path == null) {
            return new int[0];
        }
        try (DataInputStream in = new DataInputStream(new FileInputStream(path))) {
            bytes = new byte[in.available()];
            in.readFully(bytes);
        } catch (IOException e) {
            return new int[0];
        }
        int count = Math.min(bytes.length / 2, maxSamples);
        int[] samples = new int[count];
        for (int j = 0; j < count; j++) {
            samples[j] = BytesUtils.bytesToShort(new byte[]{bytes[2 * j], bytes[2 * j + 1]});
        }
        return samples;
    }

    /**
     * Sample indexes of the R peaks. The signal is low-passed, loses its baseline, is differentiated, squared and
     * integrated over 150 ms; peaks of that are beats when they pass an adaptive threshold
     * (signal and noise levels as in Pan-Tompkins), at least 200 ms apart. The R peak is the
     * largest deviation from the baseline in the window that produced the peak.
     */
    static int[] detectBeats(int[] x) {
        int n = x.length;
        if (n < SAMPLE_RATE) {
            return new int[0];
        }
        // Pan-Tompkins low-pass y[i] = 2y[i-1] - y[i-2] + x[i] - 2x[i-6] + x[i-12] (gain 36,
        // delay 5 samples), shifted back by its delay.
        double[] lowPass = new double[n];
        double y1 = 0;
        double y2 = 0;
        for (int i = 0; i < n; i++) {
            double y = 2 * y1 - y2 + x[i] - 2 * (i >= 6 ? x[i - 6] : x[0]) + (i >= 12 ? x[i - 12] : x[0]);
            y2 = y1;
            y1 = y;
            if (i >= LOW_PASS_DELAY) {
                lowPass[i - LOW_PASS_DELAY] = y / 36;
            }
        }
        for (int i = n - LOW_PASS_DELAY; i < n; i++) {
            lowPass[i] = lowPass[n - LOW_PASS_DELAY - 1];
        }
        double[] prefix = new double[n + 1];
        for (int i = 0; i < n; i++) {
            prefix[i + 1] = prefix[i] + lowPass[i];
        }
        double[] hp = new double[n];
        for (int i = 0; i < n; i++) {
            int from = Math.max(0, i - BASELINE_HALF_WINDOW);
            int to = Math.min(n, i + BASELINE_HALF_WINDOW + 1);
            hp[i] = lowPass[i] - (prefix[to] - prefix[from]) / (to - from);
        }
        double[] squared = new double[n];
        for (int i = 2; i < n - 2; i++) {
            double derivative = (2 * hp[i + 2] + hp[i + 1] - hp[i - 1] - 2 * hp[i - 2]) / 8;
            squared[i] = derivative * derivative;
        }
        double[] squaredPrefix = new double[n + 1];
        for (int i = 0; i < n; i++) {
            squaredPrefix[i + 1] = squaredPrefix[i] + squared[i];
        }
        double[] integrated = new double[n];
        for (int i = 0; i < n; i++) {
            int from = Math.max(0, i - INTEGRATION_WINDOW + 1);
            integrated[i] = (squaredPrefix[i + 1] - squaredPrefix[from]) / INTEGRATION_WINDOW;
        }

        // Levels learnt from the first two seconds.
        int learn = Math.min(n, 2 * SAMPLE_RATE);
        double max = 0;
        double sum = 0;
        for (int i = 0; i < learn; i++) {
            max = Math.max(max, integrated[i]);
            sum += integrated[i];
        }
        double signalLevel = 0.5 * max;
        double noiseLevel = 0.5 * sum / learn;
        double threshold = noiseLevel + 0.25 * (signalLevel - noiseLevel);

        List<Integer> peaks = new ArrayList<>();
        // Peaks under the threshold since the last beat, for the search back.
        List<Integer> candidates = new ArrayList<>();
        int lastPeak = -REFRACTORY;
        double lastPeakValue = 0;
        for (int i = 1; i < n - 1; i++) {
            double value = integrated[i];
            if (value <= 0 || value <= integrated[i - 1] || value < integrated[i + 1]) {
                continue;
            }
            // Search back: no beat for 1.66 mean RR means one was missed; the largest peak above
            // half the threshold since the last beat is taken.
            if (peaks.size() >= 2 && i - lastPeak > SEARCH_BACK_RATIO * meanInterval(peaks)) {
                int missed = -1;
                for (int candidate : candidates) {
                    if (candidate - lastPeak >= REFRACTORY && integrated[candidate] > threshold / 2
                            && (missed < 0 || integrated[candidate] > integrated[missed])) {
                        missed = candidate;
                    }
                }
                if (missed >= 0) {
                    peaks.add(missed);
                    lastPeak = missed;
                    lastPeakValue = integrated[missed];
                    signalLevel = 0.25 * lastPeakValue + 0.75 * signalLevel;
                    threshold = noiseLevel + 0.25 * (signalLevel - noiseLevel);
                }
                candidates.clear();
            }
            if (value > threshold) {
                if (i - lastPeak < REFRACTORY) {
                    // Within the refractory period only a higher peak replaces the last one.
                    if (value > lastPeakValue && !peaks.isEmpty()) {
                        peaks.set(peaks.size() - 1, i);
                        lastPeak = i;
                        lastPeakValue = value;
                    }
                    continue;
                }
                peaks.add(i);
                candidates.clear();
                lastPeak = i;
                lastPeakValue = value;
                signalLevel = 0.125 * value + 0.875 * signalLevel;
            } else {
                candidates.add(i);
                noiseLevel = 0.125 * value + 0.875 * noiseLevel;
            }
            threshold = noiseLevel + 0.25 * (signalLevel - noiseLevel);
        }

        List<Integer> beats = new ArrayList<>();
        for (int peak : peaks) {
            int from = Math.max(0, peak - INTEGRATION_WINDOW - 2);
            int r = peak;
            double best = -1;
            for (int i = from; i <= peak; i++) {
                if (Math.abs(hp[i]) > best) {
                    best = Math.abs(hp[i]);
                    r = i;
                }
            }
            if (!beats.isEmpty() && r - beats.get(beats.size() - 1) < REFRACTORY) {
                continue;
            }
            beats.add(r);
        }
        int[] result = new int[beats.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = beats.get(i);
        }
        return result;
    }

    /**
     * One mark per beat. A beat whose RR is under 80% of the mean of the last (up to 8) normal RRs
     * is premature: V when the RR before and after it add up to at least 1.9 normal RRs (a full
     * compensatory pause), otherwise S. Every other beat is N. The first beat has no RR.
     */
    static List<ECGMark> classifyBeats(int[] beats) {
        List<ECGMark> marks = new ArrayList<>();
        int count = beats.length;
        if (count == 0) {
            return marks;
        }
        int[] rr = new int[count];
        for (int k = 1; k < count; k++) {
            rr[k] = Math.round((beats[k] - beats[k - 1]) * 1000f / SAMPLE_RATE);
        }
        double median = median(rr, 1, count);
        List<Integer> normalRr = new ArrayList<>();
        Constants.EcgWaveMarker previousType = Constants.EcgWaveMarker.N;
        marks.add(new ECGMark(beats[0], Constants.EcgWaveMarker.N, 0));
        for (int k = 1; k < count; k++) {
            double reference = normalRr.isEmpty() ? median : mean(normalRr);
            Constants.EcgWaveMarker type = Constants.EcgWaveMarker.N;
            if (rr[k] < PREMATURE_RATIO * reference) {
                boolean fullPause = k + 1 < count && rr[k] + rr[k + 1] >= COMPENSATORY_RATIO * reference;
                type = fullPause ? Constants.EcgWaveMarker.V : Constants.EcgWaveMarker.S;
            } else if (previousType == Constants.EcgWaveMarker.N) {
                // The pause after a premature beat is not a normal RR.
                normalRr.add(rr[k]);
                if (normalRr.size() > REFERENCE_BEATS) {
                    normalRr.remove(0);
                }
            }
            marks.add(new ECGMark(beats[k], type, rr[k]));
            previousType = type;
        }
        return marks;
    }

    /**
     * HRV of each whole or partial minute from its NN intervals (RR between two normal beats,
     * 300 to 2000 ms): SDNN, RMSSD and pNN50 over successive NN intervals, and band powers from a
     * Lomb periodogram of the NN series (ULF ≤ 0.003 Hz, VLF to 0.04, LF to 0.15, HF to 0.4), and
     * the non-linear values of the same series.
     */
    static List<HrvInfo> computeHrv(List<ECGMark> marks, int sampleCount) {
        List<HrvInfo> result = new ArrayList<>();
        int minuteSamples = 60 * SAMPLE_RATE;
        int minutes = (sampleCount + minuteSamples - 1) / minuteSamples;
        for (int minute = 0; minute < minutes; minute++) {
            List<Integer> nn = new ArrayList<>();
            List<Double> times = new ArrayList<>();
            List<Boolean> followsNn = new ArrayList<>();
            int previousNnBeat = -2;
            for (int k = 1; k < marks.size(); k++) {
                ECGMark mark = marks.get(k);
                if (mark.getPosition() / minuteSamples != minute) {
                    continue;
                }
                boolean normal = mark.getType() == Constants.EcgWaveMarker.N
                        && marks.get(k - 1).getType() == Constants.EcgWaveMarker.N;
                int interval = mark.getRrInterval();
                if (normal && interval >= MIN_NN && interval <= MAX_NN) {
                    nn.add(interval);
                    times.add(mark.getPosition() / (double) SAMPLE_RATE);
                    followsNn.add(previousNnBeat == k - 1);
                    previousNnBeat = k;
                }
            }
            if (nn.size() >= MIN_NN_PER_MINUTE) {
                result.add(hrvOf(nn, times, followsNn));
            }
        }
        return result;
    }

    private static HrvInfo hrvOf(List<Integer> nn, List<Double> times, List<Boolean> followsNn) {
        HrvInfo info = new HrvInfo();
        int n = nn.size();
        double mean = mean(nn);
        double squares = 0;
        for (int value : nn) {
            squares += (value - mean) * (value - mean);
        }
        info.mSDNN = Math.sqrt(squares / (n - 1));

        double diffSquares = 0;
        int diffs = 0;
        int over50 = 0;
        for (int i = 1; i < n; i++) {
            if (!followsNn.get(i)) {
                continue;
            }
            int diff = nn.get(i) - nn.get(i - 1);
            diffSquares += (double) diff * diff;
            diffs++;
            if (Math.abs(diff) > 50) {
                over50++;
            }
        }
        if (diffs > 0) {
            info.mRMSSD = Math.sqrt(diffSquares / diffs);
            info.mPNN50 = 100.0 * over50 / diffs;
        }

        double span = times.get(n - 1) - times.get(0);
        if (span > 0) {
            double df = 1 / (4 * span);
            for (double f = df; f <= 0.4; f += df) {
                // One-sided density so that its integral is the variance of the series.
                double power = 2 * lombPower(times, nn, mean, f) * span / n * df;
                if (f <= 0.003) {
                    info.mULF += power;
                } else if (f <= 0.04) {
                    info.mVLF += power;
                } else if (f <= 0.15) {
                    info.mLF += power;
                } else {
                    info.mHF += power;
                }
            }
            info.mTP = info.mULF + info.mVLF + info.mLF + info.mHF;
            if (info.mHF > 0) {
                info.mLFHF = info.mLF / info.mHF;
            }
        }
        nonLinear(info, nn);
        return info;
    }

    /**
     * Approximate entropy, embedding dimension (false nearest neighbours), correlation dimension
     * (slope of the correlation sum between r = SDNN / 2 and SDNN), joint entropy (bits) of
     * successive interval pairs, and the largest Lyapunov exponent (per beat, from the divergence
     * of nearest neighbours) of the NN series, embedded with delay 1.
     */
    private static void nonLinear(HrvInfo info, List<Integer> nn) {
        double[] x = new double[nn.size()];
        for (int i = 0; i < x.length; i++) {
            x[i] = nn.get(i);
        }
        double r = APEN_R * info.mSDNN;
        info.mApprEntropy = phi(x, APEN_M, r) - phi(x, APEN_M + 1, r);
        int m = embeddingDimension(x);
        info.mEmbedDimension = m;
        double[][] v = embed(x, m);
        double half = correlationSum(v, info.mSDNN / 2);
        if (half > 0) {
            info.mCoorDimension = Math.log(correlationSum(v, info.mSDNN) / half) / Math.log(2);
        }
        info.mJoinEntropy = jointEntropy(x);
        info.mLyapunoExp = lyapunov(v, m);
    }

    private static double[][] embed(double[] x, int m) {
        double[][] v = new double[Math.max(0, x.length - m + 1)][];
        for (int i = 0; i < v.length; i++) {
            v[i] = Arrays.copyOfRange(x, i, i + m);
        }
        return v;
    }

    /** Largest coordinate difference. */
    private static double distance(double[] a, double[] b) {
        double d = 0;
        for (int k = 0; k < a.length; k++) {
            d = Math.max(d, Math.abs(a[k] - b[k]));
        }
        return d;
    }

    /** The point before limit nearest to point i and at least gap beats from it; -1 when none. */
    private static int nearest(double[][] v, int i, int limit, int gap) {
        int best = -1;
        for (int j = 0; j < limit; j++) {
            if (Math.abs(i - j) >= gap && (best < 0 || distance(v[i], v[j]) < distance(v[i], v[best]))) {
                best = j;
            }
        }
        return best;
    }

    /** Mean log share of the m-point patterns within r of each pattern (itself included). */
    private static double phi(double[] x, int m, double r) {
        double[][] v = embed(x, m);
        double sum = 0;
        for (double[] a : v) {
            int close = 0;
            for (double[] b : v) {
                if (distance(a, b) <= r) {
                    close++;
                }
            }
            sum += Math.log(close / (double) v.length);
        }
        return v.length > 0 ? sum / v.length : 0;
    }

    private static int embeddingDimension(double[] x) {
        int m = 1;
        for (; m < MAX_EMBEDDING && x.length - m > 1; m++) {
            double[][] v = embed(x, m);
            int points = x.length - m;
            int falseNeighbours = 0;
            for (int i = 0; i < points; i++) {
                int j = nearest(v, i, points, 1);
                if (Math.abs(x[i + m] - x[j + m]) > FNN_RATIO * distance(v[i], v[j])) {
                    falseNeighbours++;
                }
            }
            if (falseNeighbours < FNN_FRACTION * points) {
                break;
            }
        }
        return m;
    }

    /** Share of point pairs within r. */
    private static double correlationSum(double[][] v, double r) {
        int close = 0;
        for (int i = 0; i < v.length; i++) {
            for (int j = i + 1; j < v.length; j++) {
                if (distance(v[i], v[j]) <= r) {
                    close++;
                }
            }
        }
        return v.length > 1 ? 2.0 * close / v.length / (v.length - 1) : 0;
    }

    private static double jointEntropy(double[] x) {
        double min = Arrays.stream(x).min().orElse(0);
        double width = (Arrays.stream(x).max().orElse(0) - min) / BINS;
        int[] counts = new int[BINS * BINS];
        for (int i = 1; i < x.length; i++) {
            counts[bin(x[i - 1], min, width) * BINS + bin(x[i], min, width)]++;
        }
        double entropy = 0;
        for (int count : counts) {
            if (count > 0) {
                double p = count / (double) (x.length - 1);
                entropy -= p * Math.log(p) / Math.log(2);
            }
        }
        return entropy;
    }

    private static int bin(double value, double min, double width) {
        return width > 0 ? Math.min(BINS - 1, (int) ((value - min) / width)) : 0;
    }

    /** Mean growth rate of the log distance between each point and its nearest neighbour. */
    private static double lyapunov(double[][] v, int gap) {
        double sum = 0;
        int pairs = 0;
        for (int i = 0; i + LYAPUNOV_STEPS < v.length; i++) {
            int j = nearest(v, i, v.length - LYAPUNOV_STEPS, gap);
            double start = j < 0 ? 0 : distance(v[i], v[j]);
            double end = j < 0 ? 0 : distance(v[i + LYAPUNOV_STEPS], v[j + LYAPUNOV_STEPS]);
            if (start > 0 && end > 0) {
                sum += Math.log(end / start) / LYAPUNOV_STEPS;
                pairs++;
            }
        }
        return pairs > 0 ? sum / pairs : 0;
    }

    /**
     * Lomb-Scargle power of the unevenly timed series at frequency f (Hz).
     */
    private static double lombPower(List<Double> t, List<Integer> y, double mean, double f) {
        double w = 2 * Math.PI * f;
        double sin2 = 0;
        double cos2 = 0;
        for (double time : t) {
            sin2 += Math.sin(2 * w * time);
            cos2 += Math.cos(2 * w * time);
        }
        double tau = Math.atan2(sin2, cos2) / (2 * w);
        double yc = 0;
        double ys = 0;
        double cc = 0;
        double ss = 0;
        for (int i = 0; i < t.size(); i++) {
            double arg = w * (t.get(i) - tau);
            double c = Math.cos(arg);
            double s = Math.sin(arg);
            double value = y.get(i) - mean;
            yc += value * c;
            ys += value * s;
            cc += c * c;
            ss += s * s;
        }
        double power = 0;
        if (cc > 0) {
            power += yc * yc / cc;
        }
        if (ss > 0) {
            power += ys * ys / ss;
        }
        return power / 2;
    }

    /**
     * Mean distance in samples between the last (up to 8) detected peaks.
     */
    private static double meanInterval(List<Integer> peaks) {
        int last = peaks.size() - 1;
        int first = Math.max(0, last - REFERENCE_BEATS);
        return (peaks.get(last) - peaks.get(first)) / (double) (last - first);
    }

    private static double mean(List<Integer> values) {
        double sum = 0;
        for (int value : values) {
            sum += value;
        }
        return sum / values.size();
    }

    private static double median(int[] values, int from, int to) {
        if (to <= from) {
            return 0;
        }
        int[] copy = Arrays.copyOfRange(values, from, to);
        Arrays.sort(copy);
        int middle = copy.length / 2;
        return copy.length % 2 == 1 ? copy[middle] : (copy[middle - 1] + copy[middle]) / 2.0;
    }
}
