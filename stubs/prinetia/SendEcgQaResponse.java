// Stand-in for the prinetia library's SendEcgQaResponse: the stored question (answer empty until a doctor answers).
package prinetia;

public final class SendEcgQaResponse {
    ResponseError error;
    long id;
    String question;
    long questionTime;
    String answer;
    long answerTime;

    public ResponseError getError() { return error; }

    public long getId() { return id; }

    public String getQuestion() { return question; }

    public long getQuestionTime() { return questionTime; }

    public String getAnswer() { return answer; }

    public long getAnswerTime() { return answerTime; }
}
