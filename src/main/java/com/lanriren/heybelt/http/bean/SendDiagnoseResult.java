package com.lanriren.heybelt.http.bean;

/**
 * A diagnosis request as the server stored it; result and diagnoseTime stay empty until a doctor
 * answers.
 */
public class SendDiagnoseResult extends BaseResult {
    public long id;
    public long requestTime;
    public String requestDesc;
    public String result;
    public long diagnoseTime;

    public SendDiagnoseResult() {
    }

    public SendDiagnoseResult(long id, long requestTime, String requestDesc, String result, long diagnoseTime) {
        this.id = id;
        this.requestTime = requestTime;
        this.requestDesc = requestDesc;
        this.result = result;
        this.diagnoseTime = diagnoseTime;
    }
}
