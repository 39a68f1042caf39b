/*
 * Lists the question-and-answer entries for one ECG record and lets the user send a new question.
 * The record's server id arrives in the intent. loadQuestions fetches the diagnose results on a
 * new thread, picks the entry for that id, and hands its question list to showQuestions on the
 * main thread, which rebuilds the item views. sendQuestion posts the trimmed text on another
 * thread; on success it clears the field and reloads the list, and on failure it shows the
 * server's message or a generic one.
 */
package com.lanriren.heybelt.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.global.GlobalData;
import com.lanriren.heybelt.http.bean.DiagnoseInfoListResult;
import com.lanriren.heybelt.http.bean.SendEcgQaResult;
import com.lanriren.heybelt.util.DateUtils;
import com.lanriren.heybelt.util.EcgNetWorkUtils;
import com.lanriren.heybelt.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The questions asked to a doctor about one ECG record (by its server id), each with its answer
 * or a waiting note, and a field to ask another one.
 */
public class EcgQaDetailActivity extends BaseActivity {

    /**
     * Intent key for the record's server id; init reads it with -1 as the default.
     */
    public static final String EXTRA_ECG_RECORD_ID = "extra_ecg_record_id";

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.tv_ecgqa_empty)
    TextView mTvEmpty;
    @BindView(R.id.ll_ecgqa_list)
    LinearLayout mLlQaList;
    @BindView(R.id.et_ecgqa_question)
    EditText mEtQuestion;
    @BindView(R.id.tv_ecgqa_send)
    TextView mTvSend;

    /**
     * Server id of the record, or -1 when the intent carried none; it is passed unchanged to both
     * server calls.
     */
    private long mEcgRecordId;

    /**
     * @param ecgRecordId the record's server id (ECGRecord.syncId)
     */
    public static void jump2EcgQaDetailActivity(Context context, long ecgRecordId) {
        Intent intent = new Intent(context, EcgQaDetailActivity.class);
        intent.putExtra(EXTRA_ECG_RECORD_ID, ecgRecordId);
        // A context that is not an activity has no task to start into, so Android requires
        // NEW_TASK in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecg_qa_detail;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        mEcgRecordId = getIntent().getLongExtra(EXTRA_ECG_RECORD_ID, -1);
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setTitle(R.string.ecg_qa_title);
        mTitleBar.setLeftClickListener(v -> onBackPressed());
        loadQuestions();
    }

    /**
     * Reads the record's questions from the server on a worker thread and shows them.
     */
    private void loadQuestions() {
        final long id = mEcgRecordId;
        new Thread() {
            @Override
            public void run() {
                ArrayList<DiagnoseInfoListResult> results = EcgNetWorkUtils.handleSyncEcgDiagnoseFromServer(id);
                // The server call returns a list of results; only the one whose id matches this
                // record is used.
                DiagnoseInfoListResult result = GlobalData.getDiagnoseInfoListResultById(results, id);
                // With no matching result the list is null here, and showQuestions treats that
                // like an empty list.
                final List<DiagnoseInfoListResult.QaBean> qaList = result == null ? null : result.getQa();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Views may only be touched on the main thread, so the result is handed
                        // back there.
                        showQuestions(qaList);
                    }
                });
            }
        }.start();
    }

    private void showQuestions(List<DiagnoseInfoListResult.QaBean> qaList) {
        // The views are null once the activity is destroyed and unbound.
        if (mLlQaList == null) {
            return;
        }
        // The list is rebuilt from scratch on each load, so a reload after sending does not
        // duplicate items.
        mLlQaList.removeAllViews();
        // A null or empty list shows the empty note and adds no items.
        int count = qaList == null ? 0 : qaList.size();
        mTvEmpty.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < count; i++) {
            DiagnoseInfoListResult.QaBean qa = qaList.get(i);
            // Inflated against the list for its layout parameters but not attached; addView below
            // attaches it.
            View item = inflater.inflate(R.layout.item_ecg_qa, mLlQaList, false);
            ((TextView) item.findViewById(R.id.tv_ecgqa_question))
                    .setText(getString(R.string.ecg_qa_question, qa.getQuestion()));
            ((TextView) item.findViewById(R.id.tv_ecgqa_question_time))
                    .setText(getString(R.string.ecg_qa_asked_at, DateUtils.getDateTimeFromMillisecond(qa.getQuestiontime())));
            TextView answer = (TextView) item.findViewById(R.id.tv_ecgqa_answer);
            TextView answerTime = (TextView) item.findViewById(R.id.tv_ecgqa_answer_time);
            // The answer stays empty until a doctor has answered.
            if (TextUtils.isEmpty(qa.getAnswer())) {
                answer.setText(R.string.ecg_qa_waiting);
                // Unanswered questions hide the answer-time row; each item is inflated fresh, so
                // no visibility carries over from a previous load.
                answerTime.setVisibility(View.GONE);
            } else {
                answer.setText(getString(R.string.ecg_qa_answer, qa.getAnswer()));
                answerTime.setText(getString(R.string.ecg_qa_answered_at, DateUtils.getDateTimeFromMillisecond(qa.getAnswertime())));
            }
            mLlQaList.addView(item);
        }
    }

    @OnClick(R.id.tv_ecgqa_send)
    public void sendQuestion() {
        // Trimmed so that input made only of spaces fails the empty check.
        final String question = mEtQuestion.getText().toString().trim();
        if (TextUtils.isEmpty(question)) {
            ToastUtils.show(R.string.ecg_qa_empty_question);
            return;
        }
        // Disabled while the request runs so a second tap cannot send the question twice; it is
        // enabled again when the result comes back.
        mTvSend.setEnabled(false);
        final long id = mEcgRecordId;
        new Thread() {
            @Override
            public void run() {
                final SendEcgQaResult result = EcgNetWorkUtils.commitQuestion(id, question);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A result can arrive after the screen is gone; in that case nothing is
                        // touched.
                        if (mTvSend == null) {
                            return;
                        }
                        mTvSend.setEnabled(true);
                        // On success the list reloads with the new question; on failure the
                        // server's message is shown when there is one, otherwise the generic
                        // failure text.
                        if (result != null && result.request) {
                            mEtQuestion.setText("");
                            ToastUtils.show(R.string.ecg_qa_sent);
                            loadQuestions();
                        } else if (result != null && !TextUtils.isEmpty(result.message)) {
                            ToastUtils.show(result.message);
                        } else {
                            ToastUtils.show(R.string.ecg_request_failed);
                        }
                    }
                });
            }
        }.start();
    }
}
