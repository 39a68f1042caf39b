// Stand-in for the prinetia library's Hrv: an ECG record's heart-rate variability figures.
package prinetia;

public final class Hrv {
    long hf;
    long lf;
    long lfhf;
    double pnn50;
    long rmssd;
    long sddn;
    long tp;
    long ulf;
    long vlf;
    double apprEntropy;
    double coorDimension;
    double embedDimension;
    double joinEtropy;
    double lyapunoExp;

    public void setHf(long v) { hf = v; }

    public void setLF(long v) { lf = v; }

    public void setLfhf(long v) { lfhf = v; }

    public void setPnn50(double v) { pnn50 = v; }

    public void setRmssd(long v) { rmssd = v; }

    public void setSddn(long v) { sddn = v; }

    public void setTp(long v) { tp = v; }

    public void setUlf(long v) { ulf = v; }

    public void setVlf(long v) { vlf = v; }

    public void setApprEntropy(double v) { apprEntropy = v; }

    public void setCoorDimension(double v) { coorDimension = v; }

    public void setEmbedDimension(double v) { embedDimension = v; }

    public void setJoinEtropy(double v) { joinEtropy = v; }

    public void setLyapunoExp(double v) { lyapunoExp = v; }
}
