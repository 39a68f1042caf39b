// Stand-in for the prinetia library's QAResponse: one question about an ECG record and its answer.
package prinetia;

public final class QAResponse {
    long ecgRecordId;
    String answer;
    long answerTime;
    String question;
    long questionTime;

    public long getEcgRecordId() { return ecgRecordId; }

    public String getAnswer() { return answer; }

    public long getAnswerTime() { return answerTime; }

    public String getQuestion() { return question; }

    public long getQuestionTime() { return questionTime; }
}
