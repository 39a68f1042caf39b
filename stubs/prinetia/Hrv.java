// Stand-in for the prinetia library's Hrv: an ECG record's heart-rate variability figures (the cloud stand-in does not keep them).
package prinetia;

public final class Hrv {
    public void setHf(long v) { }

    public void setLF(long v) { }

    public void setLfhf(long v) { }

    public void setPnn50(double v) { }

    public void setRmssd(long v) { }

    public void setSddn(long v) { }

    public void setTp(long v) { }

    public void setUlf(long v) { }

    public void setVlf(long v) { }

    public void setApprEntropy(double v) { }

    public void setCoorDimension(double v) { }

    public void setEmbedDimension(double v) { }

    public void setJoinEtropy(double v) { }

    public void setLyapunoExp(double v) { }
}
