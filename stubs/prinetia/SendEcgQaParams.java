// Stand-in for the prinetia library's SendEcgQaParams: a question to a doctor about one ECG record.
package prinetia;

public final class SendEcgQaParams {
    long id;
    String qa;

    public void setId(long v) { id = v; }

    public void setQa(String v) { qa = v; }
}
