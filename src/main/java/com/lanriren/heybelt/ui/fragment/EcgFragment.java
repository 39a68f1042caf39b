/*
 * Shows two ECG measurement tiles and a two-row list with the newest doctor diagnosis and the
 * newest Q&A answer for the user's ECG records. getModelData reads the syncIds of usable ECGRecord
 * rows from Realm on a worker thread, fetches their diagnoses from the server, and on the main
 * thread rebuilds models with one ANALYZE row and one QA row. A tap on a row goes through
 * setRecyclerviewItemClick. That method opens the record list or the Q&A detail, or runs an
 * EcgAnalyzeTask whose listener opens EcgRecordActivity. startTime is the state shared between the
 * click handler and that listener, and both tasks are cancelled in onDestroy.
 */
package com.lanriren.heybelt.ui.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.jcodecraeer.xrecyclerview.XRecyclerView;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.adapter.DoctorAdapter;
import com.lanriren.heybelt.adapter.RecyclerItemClickListener;
import com.lanriren.heybelt.adapter.model.DoctorModel;
import com.lanriren.heybelt.base.BaseFragment;
import com.lanriren.heybelt.database.model.ECGRecord;
import com.lanriren.heybelt.global.GlobalData;
import com.lanriren.heybelt.http.bean.DiagnoseInfoListResult;
import com.lanriren.heybelt.ui.activity.EcgFastMeasureActivity;
import com.lanriren.heybelt.ui.activity.EcgManualMeasureActivity;
import com.lanriren.heybelt.ui.activity.EcgQaDetailActivity;
import com.lanriren.heybelt.ui.activity.EcgRecordActivity;
import com.lanriren.heybelt.ui.activity.EcgRecordListActivity;
import com.lanriren.heybelt.ui.dialog.SuperDialog;
import com.lanriren.heybelt.ui.model.EcgAnalyzeTask;
import com.lanriren.heybelt.ui.model.HrvInfo;
import com.lanriren.heybelt.util.DateUtils;
import com.lanriren.heybelt.util.EcgNetWorkUtils;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

public class EcgFragment extends BaseFragment {

    @BindView(R.id.rl_ecg_fast_measure)
    RelativeLayout mRlFastMeasure;
    @BindView(R.id.rl_ecg_manual_measure)
    RelativeLayout mRlManualMeasure;
    @BindView(R.id.recyclerview)
    XRecyclerView recyclerview;
    /**
     * Set in onCreateView. unbind() in onDestroyView nulls the bound views, and the recyclerview
     * null check in getModelData relies on that.
     */
    Unbinder unbinder;

    /**
     * Backs the adapter. Each load clears it and adds exactly two rows, index 0 ANALYZE and index
     * 1 QA, and a tap position is used directly as an index into it.
     */
    ArrayList<DoctorModel> models = new ArrayList<>();
    AsyncTask mGetDoctorDataTask;
    private EcgAnalyzeTask mEcgAnalyzeTask;
    DoctorAdapter adapter;
    /**
     * onPreExecute shows the measuring dialog; onPostExecute dismisses it and opens
     * EcgRecordActivity with the analysis results.
     */
    private EcgAnalyzeTask.EcgAnalyzeTaskListener mEcgAnalyzeTaskListener = new EcgAnalyzeTask.EcgAnalyzeTaskListener() {

        @Override
        public void onPreExecute() {
            mShowFinishDialog = showFinishDialog();
        }

        @Override
        public void onPostExecute(EcgAnalyzeTask ecgAnalyzeTask) {
            if(mShowFinishDialog != null) {
                mShowFinishDialog.dismiss();
            }

            Map<String, Object> map = new HashMap<>();
            map.put(EcgRecordActivity.EXTRA_START_TIME, startTime);
            // The mark list is passed through the static GlobalData list, not the extras map;
            // clearing it first drops marks left from an earlier analysis.
            GlobalData.sEcgMarkList.clear();
            GlobalData.sEcgMarkList.addAll(ecgAnalyzeTask.getEcgMarkList());
            // The per-segment HRV values are averaged into one HrvInfo before being passed on.
            map.put(EcgRecordActivity.EXTRA_HRVINFO, HrvInfo.averageHrvInfo(ecgAnalyzeTask.getHrvInfoList()));
            KLog.i("Zero", "open EcgRecordActivity");
            openActivity(EcgRecordActivity.class, map, 100);
        }
    };
    /**
     * Written by setRecyclerviewItemClick before the analysis starts, and read by the listener's
     * onPostExecute to pass as EXTRA_START_TIME.
     */
    private long startTime;
    private SuperDialog mShowFinishDialog;

    public static EcgFragment newInstance() {
        return new EcgFragment();
    }

    private SuperDialog showFinishDialog() {
        return new SuperDialog.Builder(getActivity())
                .setDrawable(R.drawable.ecg_ic_remind01)
                .setCanceledOnTouchOutside(false)
                .setMessage(getString(R.string.dialog_ecg_measure))
                .build();
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_ecg_monitor;
    }

    @Override
    protected void init(Bundle savedInstanceState) {

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(layoutManager);
        recyclerview.setRefreshProgressStyle(22);  //设置刷新样式
        recyclerview.setLoadingMoreProgressStyle(7);
        // Both callbacks just end the spinner. Pulling does not call getModelData again, so the
        // rows change only when init builds them.
        recyclerview.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                recyclerview.refreshComplete();
            }

            @Override
            public void onLoadMore() {
                recyclerview.refreshComplete();
            }
        });

        getModelData();
    }

    /**
     * Routing: a row with empty content opens the record list, an ANALYZE row with content starts
     * an analysis, and a QA row with content opens its Q&A detail. TextUtils.isEmpty treats null
     * and "" alike.
     */
    final void setRecyclerviewItemClick(View view, int position){
        KLog.i("Zero", "position: "+ position);
        DoctorModel model = models.get(position);
        if (TextUtils.isEmpty(model.content)){  //点击跳心跳监测页面
            openActivity(EcgRecordListActivity.class);
        } else {   //点击跳转报告详情页面
            if (model.type == DoctorModel.Type.ANALYZE){    //跳到报告分析页面
                // The row id is the server's ecgrecordid, matched here against the local record's
                // syncId. Only usable records are searched; without one the tap does nothing.
                Realm realm = Realm.getDefaultInstance();
                RealmQuery<ECGRecord> realmQuery = realm.where(ECGRecord.class).equalTo("usable", true);
                ECGRecord ecgRecord = realmQuery.equalTo("syncId", model.id).findFirst();
                if (ecgRecord == null) { // deleted since the rows were built
                    realm.close();
                    return;
                }
                startTime = ecgRecord.getStartTime();
                String path = ecgRecord.getFilePath();
                // read before closing the realm, the record is invalid afterwards
                int duration = ecgRecord.getDuration();
                realm.close();
                // A new task is made for each tap, and the listener is set before execution so
                // that onPreExecute already reaches the dialog code.
                mEcgAnalyzeTask = new EcgAnalyzeTask();
                mEcgAnalyzeTask.setEcgAnalyzeTaskListener(mEcgAnalyzeTaskListener);
                KLog.i("Zero", "");
                // The duration travels as a String next to the file path in the task's parameter
                // array.
                mEcgAnalyzeTask.executeOnExecutor(Executors.newCachedThreadPool(), path, Integer.toString(duration));
            } else {    //跳到报告QA页面
                // For a QA row, model.id is the ecgrecordid of the newest answered question.
                EcgQaDetailActivity.jump2EcgQaDetailActivity(getActivity(), model.id);
            }

        }
    }

    private void getModelData(){
        KLog.i("Zero", "");
        mGetDoctorDataTask = new AsyncTask<Object, Void, ArrayList<DiagnoseInfoListResult>>() {

            @Override
            protected ArrayList<DiagnoseInfoListResult> doInBackground(Object... params) {
                KLog.i("Zero", "");
                // A Realm instance belongs to the thread that opened it, so it is opened and
                // closed inside doInBackground, and only the copied long ids leave this thread.
                Realm realm = Realm.getDefaultInstance();
                final RealmResults<ECGRecord> ecgRecords = realm.where(ECGRecord.class)
                        .equalTo("usable", true).findAll();
                // The ids are copied out before realm.close() because the results cannot be read
                // after the instance is closed.
                int N = ecgRecords.size();
                long[] ecgrecordids = new long[N];
                for (int i=0; i < N; i++) {
                    ecgrecordids[i] = ecgRecords.get(i).getSyncId();
                }
                realm.close();
                // Runs the network request on the worker thread; the two getLast methods below
                // accept a null or empty list.
                return EcgNetWorkUtils.handleSyncEcgDiagnoseFromServer(ecgrecordids);
            }

            @Override
            protected void onPostExecute(ArrayList<DiagnoseInfoListResult> diagnoseInfoListResults) {
                super.onPostExecute(diagnoseInfoListResults);
                KLog.i("Zero", "");
                // recyclerview is null after onDestroyView has unbound the views, so a result that
                // arrives for a destroyed view is dropped.
                if (recyclerview != null){
                    models.clear();
                    DiagnoseInfoListResult.DiagnoseBean lastDiagnoseBean = getLastDiagnoseBean(diagnoseInfoListResults);
                    // The ANALYZE row is added even when no diagnosis was found; it then keeps
                    // DoctorModel's default id, content and time.
                    DoctorModel model = new DoctorModel();
                    model.type = DoctorModel.Type.ANALYZE;
                    if (lastDiagnoseBean != null){  //处理最后一条诊断报告数据
                        model.id = lastDiagnoseBean.getEcgrecordid();
                        model.content = lastDiagnoseBean.getResult();
                        model.time = DateUtils.getDateTimeFromMillisecond(lastDiagnoseBean.getDiagnosetime());
                    }
                    models.add(model);
                    DiagnoseInfoListResult.QaBean lastQaBean = getLastQaBean(diagnoseInfoListResults);
                    //选取应答时间最晚的QA
                    DoctorModel model1 = new DoctorModel();
                    model1.type = DoctorModel.Type.QA;
                    if (lastQaBean != null){    //处理QA
                        model1.id = lastQaBean.getEcgrecordid();
                        model1.content = lastQaBean.getAnswer();
                        model1.time = DateUtils.getDateTimeFromMillisecond(lastQaBean.getAnswertime());
                    }
                    models.add(model1);
                    KLog.i("Zero", "models: " + models);
                    // A new adapter is created and set on every load, replacing the previous one.
                    adapter = new DoctorAdapter(getActivity(), models);
                    recyclerview.setAdapter(adapter);
                    // Taps are routed by touch position to setRecyclerviewItemClick rather than
                    // through the adapter.
                    recyclerview.addOnItemTouchListener(new RecyclerItemClickListener(getActivity(),
                            new RecyclerItemClickListener.OnItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    setRecyclerviewItemClick(view, position);
                                }
                            } ));
                }
            }
        };
        mGetDoctorDataTask.executeOnExecutor(Executors.newCachedThreadPool());
    }

    /**
     * Looks at one diagnose per result and keeps the one with the strictly greatest diagnosetime.
     * lastBound starts at 0, so a diagnose with time 0 or below is never picked, and on a tie the
     * earlier entry wins. Example: times 5, 9, 9 pick the entry at index 1. Returns null for a
     * null or empty list.
     */
    final DiagnoseInfoListResult.DiagnoseBean getLastDiagnoseBean(ArrayList<DiagnoseInfoListResult> diagnoseInfoListResults){
        DiagnoseInfoListResult.DiagnoseBean last = null;
        if (diagnoseInfoListResults != null && diagnoseInfoListResults.size() > 0) {
            long lastBound = 0;
            int N = diagnoseInfoListResults.size();
            for (int i=0; i<N; i++){
                DiagnoseInfoListResult diagnoseInfoListResult = diagnoseInfoListResults.get(i);
                DiagnoseInfoListResult.DiagnoseBean diagnoseBean = diagnoseInfoListResult.getDiagnose();
                if (diagnoseBean != null){
                    if (lastBound < diagnoseBean.getDiagnosetime()){
                        lastBound = diagnoseBean.getDiagnosetime();
                        last = diagnoseBean;
                    }
                }
            }
            KLog.i("Zero", "last: " + last);
        }
        return last;
    }

    /**
     * Same rule as getLastDiagnoseBean, but across every QA bean of every result and ordered by
     * answertime; null beans and null or empty QA lists are skipped. Example: results with QA
     * times [3, 8] and [8, 2] pick the 8 in the first result.
     */
    final DiagnoseInfoListResult.QaBean getLastQaBean(ArrayList<DiagnoseInfoListResult> diagnoseInfoListResults) {
        DiagnoseInfoListResult.QaBean last = null;
        if (diagnoseInfoListResults != null && diagnoseInfoListResults.size() > 0) {
            long lastBound = 0;
            int N = diagnoseInfoListResults.size();
            for (int j=0; j<N; j++){
                DiagnoseInfoListResult diagnoseInfoListResult = diagnoseInfoListResults.get(j);
                List<DiagnoseInfoListResult.QaBean> qaBeens = diagnoseInfoListResult.getQa();
                if (qaBeens != null && qaBeens.size() > 0){
                    int count = qaBeens.size();
                    for (int k=0; k<count; k++){
                        DiagnoseInfoListResult.QaBean qaBean = qaBeens.get(k);
                        if (qaBean != null && lastBound < qaBean.getAnswertime()){
                            lastBound = qaBean.getAnswertime();
                            last = qaBean;
                        }
                    }
                }
            }
            KLog.i("Zero", "last: "+last);
        }
        return last;
    }

    /**
     * Cancels the doctor data task and a running analysis (so its result opens nothing). cancel(true)
     * may interrupt the background thread. The fields are nulled so a second call does nothing.
     */
    private void cancelTask(){
        if (mGetDoctorDataTask != null){
            KLog.i("Zero", "");
            mGetDoctorDataTask.cancel(true);
            mGetDoctorDataTask = null;
        }
        if (mEcgAnalyzeTask != null){
            mEcgAnalyzeTask.cancel(true);
            mEcgAnalyzeTask = null;
        }
    }

    /**
     * 快速模式监测
     */
    @OnClick(R.id.rl_ecg_fast_measure)
    public void doFastMeasure() {
        openActivity(EcgFastMeasureActivity.class);
    }

    /**
     * 手动模式监测
     */
    @OnClick(R.id.rl_ecg_manual_measure)
    public void doManualMeasure() {
        openActivity(EcgManualMeasureActivity.class);

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView; after this, recyclerview is null.
        unbinder.unbind();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The tasks are cancelled in onDestroy, not onDestroyView, so they outlive a view rebuild.
        // The doctor data is then dropped by the recyclerview null check.
        cancelTask();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root comes from BaseFragment. Binding it sets the three view fields and the two
        // @OnClick handlers, and the Unbinder is kept for onDestroyView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

}
