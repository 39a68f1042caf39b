// Stand-in for the prinetia library's SendDiagnoseResponse: the stored diagnosis request (result empty until a doctor answers).
package prinetia;

public final class SendDiagnoseResponse {
    ResponseError error;
    long id;
    long requestTime;
    String requestDesc;
    String result;
    long diagnoseTime;

    public ResponseError getError() { return error; }

    public long getId() { return id; }

    public long getRequestTime() { return requestTime; }

    public String getRequestDesc() { return requestDesc; }

    public String getResult() { return result; }

    public long getDiagnoseTime() { return diagnoseTime; }
}
