package com.lanriren.heybelt.http.bean;

/**
 * A question as the server stored it; answer and answerTime stay empty until a doctor answers.
 */
public class SendEcgQaResult extends BaseResult {
    public long id;
    public String question;
    public long questionTime;
    public String answer;
    public long answerTime;

    public SendEcgQaResult() {
    }

    public SendEcgQaResult(long id, String question, long questionTime, String answer, long answerTime) {
        this.id = id;
        this.question = question;
        this.questionTime = questionTime;
        this.answer = answer;
        this.answerTime = answerTime;
    }
}
