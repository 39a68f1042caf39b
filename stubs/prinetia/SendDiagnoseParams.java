// Stand-in for the prinetia library's SendDiagnoseParams: a request for a doctor's diagnosis of one ECG record.
package prinetia;

public final class SendDiagnoseParams {
    long id;
    String desc;

    public void setId(long v) { id = v; }

    public void setDesc(String v) { desc = v; }
}
