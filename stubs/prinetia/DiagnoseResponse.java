// Stand-in for the prinetia library's DiagnoseResponse: one ECG record's diagnosis request and result.
package prinetia;

public final class DiagnoseResponse {
    long diagnoseTime;
    long ecgRecordId;
    String requestDesc;
    long requestTime;
    String result;

    public long getDiagnoseTime() { return diagnoseTime; }

    public long getEcgRecordId() { return ecgRecordId; }

    public String getRequestDesc() { return requestDesc; }

    public long getRequestTime() { return requestTime; }

    public String getResult() { return result; }
}
