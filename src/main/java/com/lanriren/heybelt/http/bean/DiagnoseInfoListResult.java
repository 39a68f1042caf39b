/*
 * Holds one ECG record's diagnosis and its list of questions and answers. Unlike the other result
 * classes here, it does not extend BaseResult, so it has no request or error fields of its own.
 * Its fields are private behind getter and setter pairs. The two nested static classes hold the
 * diagnosis and each question with its answer, and each of them carries an ecgrecordid of its own.
 */
package com.lanriren.heybelt.http.bean;

import java.util.List;

/**
 * One ECG record's (server id) diagnosis request and result, and its questions and answers.
 */
public class DiagnoseInfoListResult {
    private long id;
    /**
     * A single diagnosis, not a list; like qa, it stays null until its setter is called.
     */
    private DiagnoseBean diagnose;
    /**
     * setQa stores the caller's list itself, not a copy, so later changes to that list show
     * through getQa.
     */
    private List<QaBean> qa;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public DiagnoseBean getDiagnose() {
        return diagnose;
    }

    public void setDiagnose(DiagnoseBean diagnose) {
        this.diagnose = diagnose;
    }

    public List<QaBean> getQa() {
        return qa;
    }

    public void setQa(List<QaBean> qa) {
        this.qa = qa;
    }

    /**
     * The request's text and time, paired with the result text and the diagnosis time; both times
     * are plain long values.
     */
    public static class DiagnoseBean {
        private long diagnosetime;
        private long ecgrecordid;
        private String requestdesc;
        private long requesttime;
        private String result;

        public long getDiagnosetime() {
            return diagnosetime;
        }

        public void setDiagnosetime(long diagnosetime) {
            this.diagnosetime = diagnosetime;
        }

        public long getEcgrecordid() {
            return ecgrecordid;
        }

        public void setEcgrecordid(long ecgrecordid) {
            this.ecgrecordid = ecgrecordid;
        }

        public String getRequestdesc() {
            return requestdesc;
        }

        public void setRequestdesc(String requestdesc) {
            this.requestdesc = requestdesc;
        }

        public void setRequesttime(long requesttime) {
            this.requesttime = requesttime;
        }

        public String getResult() {
            return result;
        }

        public void setResult(String result) {
            this.result = result;
        }
    }

    /**
     * One question with its answer, each with its own time, plus the id of the record it belongs
     * to.
     */
    public static class QaBean {
        private long ecgrecordid;
        private String answer;
        private long answertime;
        private String question;
        private long questiontime;

        public long getEcgrecordid() {
            return ecgrecordid;
        }

        public void setEcgrecordid(long ecgrecordid) {
            this.ecgrecordid = ecgrecordid;
        }

        public String getAnswer() {
            return answer;
        }

        public void setAnswer(String answer) {
            this.answer = answer;
        }

        public long getAnswertime() {
            return answertime;
        }

        public void setAnswertime(long answertime) {
            this.answertime = answertime;
        }

        public String getQuestion() {
            return question;
        }

        public void setQuestion(String question) {
            this.question = question;
        }

        public long getQuestiontime() {
            return questiontime;
        }

        public void setQuestiontime(long questiontime) {
            this.questiontime = questiontime;
        }
    }
}
