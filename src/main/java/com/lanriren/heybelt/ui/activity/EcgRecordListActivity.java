/*
 * Shows a month-by-month list of stored ECG recordings from the local Realm database and lets the
 * user open, re-analyse or delete them. The month to show is held in mCurDisplayMonth, and each
 * way of changing it (arrows, picker, back-to-current) calls refreshData. refreshData turns it
 * into a list, hands that list to the adapter, and starts a background fetch of doctor status.
 * Tapping a row runs EcgAnalyzeTask on the stored file; its listener then opens EcgRecordActivity,
 * whose result codes come back through onActivityResult to edit the shown list in place. Deletion
 * goes to the server first and touches the local database only on success.
 */
package com.lanriren.heybelt.ui.activity;

import android.app.ActivityManager;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnItemClick;
import butterknife.OnItemLongClick;

import com.lanriren.common.view.TitleBar;
import com.lanriren.common.view.pickerview.TimePickerView;
import com.lanriren.common.view.swipemenulistview.SwipeMenuListView;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.adapter.EcgRecordAdapter;
import com.lanriren.heybelt.adapter.model.EcgHistoryRecord;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.database.model.ECGRecord;
import com.lanriren.heybelt.database.model.HeartRate;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.global.GlobalData;
import com.lanriren.heybelt.http.bean.DiagnoseInfoListResult;
import com.lanriren.heybelt.ui.dialog.SuperDialog;
import com.lanriren.heybelt.ui.model.EcgAnalyzeTask;
import com.lanriren.heybelt.ui.model.HrvInfo;
import com.lanriren.heybelt.util.AppUtils;
import com.lanriren.heybelt.util.DateUtils;
import com.lanriren.heybelt.util.EcgNetWorkUtils;
import com.lanriren.heybelt.util.FileUtils;
import com.lanriren.heybelt.util.ToastUtils;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

public class EcgRecordListActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.iv_ecgrecordlist_calendar_selector)
    ImageView mIvCalendarSelector;
    @BindView(R.id.tv_ecgrecordlist_cur_month_display)
    TextView mTvCurMonthDisplay;
    @BindView(R.id.iv_ecgrecordlist_pre_month)
    ImageView mIvPreMonth;
    @BindView(R.id.iv_ecgrecordlist_next_month)
    ImageView mIvNextMonth;
    @BindView(R.id.tv_ecgrecordlist_back_to_cur_month)
    TextView mTvBackToCurMonth;
    @BindView(R.id.swipmenulistview_ecg_record)
    SwipeMenuListView mSwipeMenuListView;

    private TimePickerView mTimePickerView;
    /**
     * Any instant inside the shown month, not always its first moment: it may be the current time
     * or a date from the picker.
     */
    private long mCurDisplayMonth;
    /**
     * The UI-thread Realm, opened in init and closed in onDestroy; background work opens its own
     * instance.
     */
    private Realm mRealm;
    private EcgRecordAdapter mAdapter;
    /**
     * Checked by getEcgListFromMap, which matches an entry when its key lies within the month's
     * first and last millisecond.
     */
    private Map<Long, List<EcgHistoryRecord>> mEcgDataListMap = new HashMap<>();
    /**
     * The very list the adapter holds, so removing or editing items here changes the rows after
     * notifyDataSetChanged.
     */
    private List<EcgHistoryRecord> mCurDisplayEcgList;
    private AsyncTask mDeleteTask;
    private int mDoubleClick = 0;
    private SuperDialog mShowFinishDialog;

    /**
     * Passes the tapped record's start time from onItemClick to the analysis listener, which
     * forwards it to EcgRecordActivity.
     */
    private long mCurrEcgHistoryStartTime;
    private EcgAnalyzeTask mEcgAnalyzeTask;

    /**
     * Wraps one analysis run: a blocking dialog is shown before it starts, and the detail screen
     * is opened when it ends.
     */
    private EcgAnalyzeTask.EcgAnalyzeTaskListener mEcgAnalyzeTaskListener = new EcgAnalyzeTask.EcgAnalyzeTaskListener() {


        @Override
        public void onPreExecute() {
            // The dialog can't be cancelled by touch or back, so it stays up until onPostExecute
            // dismisses it.
            mShowFinishDialog = showFinishDialog();
        }

        @Override
        public void onPostExecute(EcgAnalyzeTask task) {
            // Reopens tapping for the next row, since onItemClick ignores taps while the counter
            // is above zero.
            mDoubleClick = 0;
            if (mShowFinishDialog != null) {
                mShowFinishDialog.dismiss();
            }
            Map<String, Object> map = new HashMap<>();
            map.put(EcgRecordActivity.EXTRA_START_TIME, mCurrEcgHistoryStartTime);
            // Cleared first so marks from an earlier analysis don't mix with this run's marks.
            GlobalData.sEcgMarkList.clear();
            GlobalData.sEcgMarkList.addAll(task.getEcgMarkList());
            // The per-segment HRV values are collapsed into one averaged HrvInfo for the detail
            // screen.
            map.put(EcgRecordActivity.EXTRA_HRVINFO, HrvInfo.averageHrvInfo(task.getHrvInfoList()));

            KLog.i("Zero", "open EcgRecordActivity");
            // Request code 100; the detail screen answers through onActivityResult with result
            // code 1 or 2.
            openActivity(EcgRecordActivity.class, map, 100);
        }
    };

    private SuperDialog showFinishDialog() {
        return new SuperDialog.Builder(this)
                .setDrawable(R.drawable.ecg_ic_remind01)
                .setCanceledOnTouchOutside(false)
                .setCancelable(false)
                .setMessage(getString(R.string.dialog_ecg_measure))
                .build();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ecg_record_list;
    }

    @Override
    public void init(Bundle savedInstanceState) {
        // Opened before initData, because initData already queries the database through
        // refreshData.
        mRealm = Realm.getDefaultInstance();
        initData();
        initTitleBar();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppUtils.cancelTask(mDeleteTask);
        // Closed after the parent teardown, so no query on this instance can follow.
        mRealm.close();
    }

    public void initData() {
        mAdapter = new EcgRecordAdapter(this, new ArrayList<EcgHistoryRecord>());
        mSwipeMenuListView.setAdapter(mAdapter);
        initDatePickerView();
        // Starts on the current month; the time of day is kept and only the month matters.
        mCurDisplayMonth = System.currentTimeMillis();
        refreshData(mCurDisplayMonth);
    }


    @OnClick(R.id.iv_ecgrecordlist_calendar_selector)
    public void doCalendarSelector() {
        showCurrentMonthDialog();
    }

    @OnClick(R.id.tv_ecgrecordlist_cur_month_display)
    public void doCurMonthDisplay() {
        showCurrentMonthDialog();
    }

    @OnClick(R.id.iv_ecgrecordlist_pre_month)
    public void doPreMonth() {
        mCurDisplayMonth = DateUtils.getPreMonth(new Date(mCurDisplayMonth)).getTime();
        refreshData(mCurDisplayMonth);
    }

    @OnClick(R.id.iv_ecgrecordlist_next_month)
    public void doNextMonth() {
        // The first moment of the real current month bounds how far forward the arrow may go.
        long theFirstDayOfCurMonth = DateUtils.getMonthFirst(Calendar.getInstance().getTime()).getTime();
        //缩短毫秒位数
        if (mCurDisplayMonth < theFirstDayOfCurMonth / 1000 * 1000) {
            mCurDisplayMonth = DateUtils.getNextMonth(new Date(mCurDisplayMonth)).getTime();
            refreshData(mCurDisplayMonth);
        }
    }

    @OnClick(R.id.tv_ecgrecordlist_back_to_cur_month)
    public void doBackToCurMonth() {
        // Uses the present moment, which also makes getEcgListFromMap skip the map and read the
        // database again.
        mCurDisplayMonth = System.currentTimeMillis();
        refreshData(mCurDisplayMonth);
    }

    @OnItemClick(R.id.swipmenulistview_ecg_record)
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        oomLog();
        // The counter lets only the first tap start an analysis. Further taps are ignored until
        // onPostExecute, or a record not found, sets it back to 0.
        mDoubleClick++;
        if (mDoubleClick > 1) return;

        // The item comes from the adapter, so position matches the row the user tapped.
        EcgHistoryRecord record = (EcgHistoryRecord) parent.getAdapter().getItem(position);
        mCurrEcgHistoryStartTime = record.getStartTime();
        mEcgAnalyzeTask = new EcgAnalyzeTask();
        mEcgAnalyzeTask.setEcgAnalyzeTaskListener(mEcgAnalyzeTaskListener);

        KLog.i("Zero", "");
        // Looked up again by start time, as the list item holds only display fields and not the
        // file path.
        ECGRecord ecgHistoryRecord = getEcgRecord(mCurrEcgHistoryStartTime);
        if (ecgHistoryRecord != null) {
            // The task gets two string parameters, the file path and the duration written as
            // decimal text, and runs on a new cached thread pool rather than the shared AsyncTask
            // executor.
            mEcgAnalyzeTask.executeOnExecutor(Executors.newCachedThreadPool(),
                    ecgHistoryRecord.getFilePath(), Integer.toString(ecgHistoryRecord.getDuration()));
        } else {
            // No matching record means no task runs and no listener callback fires, so the counter
            // is reset here.
            mDoubleClick = 0;
        }
    }

    // Logs memory figures of the app process and the system
    private void oomLog() {
        ActivityManager mActivityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        // Heap limits in megabytes, normal and large-heap, logged for comparison with the
        // process's actual use.
        int memory = mActivityManager.getMemoryClass();
        int largememory = mActivityManager.getLargeMemoryClass();
        Runtime rt = Runtime.getRuntime();
        long maxMemory = rt.maxMemory();
        int pid = android.os.Process.myPid();

        int[] myMempid = new int[]{pid};
        // 传递pid进去就可以去当前进程的 dalvikPrivate
        int memSize = mActivityManager.getProcessMemoryInfo(myMempid)[0].dalvikPrivateDirty;
        KLog.i("Zero", "memory: " + memory);
        KLog.i("Zero", "largememory: " + largememory);
        KLog.i("Zero", "maxMemory: " + maxMemory);
        KLog.i("Zero", "memSize: " + memSize + "kb");

        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        mActivityManager.getMemoryInfo(memoryInfo);// 得到系统可用内存信息
        // availMem is in bytes; shifting right by 10 divides by 1024 to log kilobytes.
        KLog.i("Zero", "系统剩余内存:" + (memoryInfo.availMem >> 10) + "k");
        KLog.i("Zero", "系统是否处于低内存运行：" + memoryInfo.lowMemory);
        KLog.i("Zero", "当系统剩余内存低于" + memoryInfo.threshold + "时就看成低内存运行");

    }

    /**
     * Returns the first record with exactly this start time, or null when none exists.
     */
    private ECGRecord getEcgRecord(Long startTime) {
        RealmResults<ECGRecord> results = mRealm.where(ECGRecord.class).equalTo("startTime", startTime).findAll();
        ECGRecord historyRecord = null;
        if (results != null && results.size() > 0) {
            historyRecord = results.get(0);
        }
        return historyRecord;
    }

    @OnItemLongClick(R.id.swipmenulistview_ecg_record)
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position) {
        showDeleteItemDialog(position);
        // Returning true consumes the long press so it doesn't also count as a tap.
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Code 1 drops the record from the shown list, as for a delete; code 2 keeps it and
        // updates its health index.
        if (resultCode == 1) {
            // With a missing extra the default is 0, which matches no record, so the list stays as
            // it is.
            long startTime = data.getLongExtra(EcgRecordActivity.EXTRA_START_TIME, 0);
            updateListView(startTime);
        } else if (resultCode == 2) {
            long startTime = data.getLongExtra(EcgRecordActivity.EXTRA_START_TIME, 0);
            int healthIndex = data.getIntExtra(EcgRecordActivity.EXTRA_HEALTH_INDEX, 0);
            updateListView(startTime, healthIndex);
        }

    }

    private void initTitleBar() {
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setTitle(R.string.ecg_record_title);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void refreshData(long localDateTime) {
        // The month label format comes from a string resource, so the layout can differ per
        // language.
        String pattern = getResources().getString(R.string.yyyy_MM);
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.getDefault());
        mTvCurMonthDisplay.setText(sdf.format(new Date(localDateTime)));

        // Either a list from the map or a newly built list read from the database.
        List<EcgHistoryRecord> list = getEcgRecordList(localDateTime);
        mAdapter.setList(list);
        mAdapter.notifyDataSetChanged();
        // This is the same list object given to the adapter, so updateListView, and the background
        // status update through its items, change what the adapter shows.
        mCurDisplayEcgList = list;

        getDoctorStatus();
    }

    private void getDoctorStatus() {
        KLog.i("Zero", "");
        // A copy: a month change or a dropped record on the UI thread leaves it whole.
        final List<EcgHistoryRecord> list = new ArrayList<>(mCurDisplayEcgList);
        new Thread() {
            @Override
            public void run() {
                // Runs off the UI thread because the server call blocks.
                int size = list.size();
                KLog.i("Zero", "size: " + size);
                long[] ids = new long[size];
                // ids[i] stays matched to copy position i, so each result is written back to the
                // item it came from.
                for (int i = 0; i < size; i++) {
                    ids[i] = list.get(i).getSyncId();
                }

                // One request for the whole month; calcDoctorStatus then picks each record's
                // result out of the shared response by its sync id.
                List<DiagnoseInfoListResult> results = EcgNetWorkUtils.handleSyncEcgDiagnoseFromServer(ids);

                for (int i = 0; i < size; i++) {
                    // Writes to the same item objects the adapter shows, since the copy holds
                    // references and not clones.
                    list.get(i).mDoctorStatus = GlobalData.calcDoctorStatus(results, ids[i]);
                }
                // The adapter may only be told to redraw on the UI thread, after every status is
                // set.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mAdapter != null) {
                            KLog.i("Zero", "");
                            mAdapter.notifyDataSetChanged();
                        }

                    }
                });
            }
        }.start();
    }


    private void initDatePickerView() {
        mTimePickerView = new TimePickerView(this, TimePickerView.Type.YEAR_MONTH);
        Calendar calendar = Calendar.getInstance();
        // Allows the current year and the 20 before it; setNotCanSelectFuture also stops months
        // later than now.
        mTimePickerView.setRange(calendar.get(Calendar.YEAR) - 20, calendar.get(Calendar.YEAR));
        mTimePickerView.setNotCanSelectFuture(true);
        mTimePickerView.setTime(new Date());
        mTimePickerView.setCyclic(false);
        mTimePickerView.setCancelable(true);
        mTimePickerView.setOnTimeSelectListener(new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date) {
                // Any day of the chosen month will do, as getEcgRecordList widens it to the whole
                // month.
                mCurDisplayMonth = date.getTime();
                refreshData(mCurDisplayMonth);
            }
        });
    }

    private List<EcgHistoryRecord> getEcgRecordList(long time) {
        Date date = new Date(time);
        long firstTime = DateUtils.getMonthFirst(date).getTime();
        // One millisecond before the next month begins, so between(first, last) includes both
        // ends. Example: for any day in May, the range runs from May 1 00:00:00.000 to May 31
        // 23:59:59.999.
        long lastTime = DateUtils.getNextMonthFirst(date).getTime() - 1;
        List<EcgHistoryRecord> recordList = getEcgListFromMap(firstTime, lastTime);
        if (recordList == null) {
            recordList = getEcgListFromDatabase(firstTime, lastTime);
        }
        return recordList;
    }

    private List<EcgHistoryRecord> getEcgListFromMap(long first, long last) {
        long curTime = System.currentTimeMillis();
        // The map is consulted only when now lies outside the month, so the current month is
        // always read fresh from the database.
        boolean isNeedUpdate = curTime < first || curTime > last;
        if (isNeedUpdate) {
            Iterator<Map.Entry<Long, List<EcgHistoryRecord>>> iterator = mEcgDataListMap.entrySet().iterator();
            Map.Entry<Long, List<EcgHistoryRecord>> entry;
            while (iterator.hasNext()) {
                entry = iterator.next();
                long key = entry.getKey();
                if (key >= first && key <= last) {
                    // Returns the first entry whose key falls in the month; HashMap order decides
                    // which one when several match.
                    return entry.getValue();
                }
            }
        }
        // Null, not an empty list, tells getEcgRecordList to fall back to the database.
        return null;
    }

    private List<EcgHistoryRecord> getEcgListFromDatabase(long first, long last) {
        List<EcgHistoryRecord> list = new ArrayList<>();
        // Only usable records are read, newest first, so the top row is the latest recording.
        RealmResults<ECGRecord> results = mRealm.where(ECGRecord.class)
                .equalTo("usable", true)
                .between("startTime", first, last)
                .findAll()
                .sort("startTime", Sort.DESCENDING);
        if (results.size() > 0) {
            for (ECGRecord ecgRecord : results) {
                EcgHistoryRecord item = new EcgHistoryRecord();
                item.setSyncId(ecgRecord.getSyncId());
                item.setHealthIndex(ecgRecord.getHealthIndex());
                item.setStartTime(ecgRecord.getStartTime());
                RealmList<HeartRate> heartRateList = ecgRecord.getHeartRates();
                if (heartRateList.size() > 0) {
                    // Integer mean of the stored heart rates. Example: 70, 71 and 73 sum to 214,
                    // and 214 / 3 gives 71. An empty list skips this, so no division by zero
                    // happens.
                    int avgHr = heartRateList.sum("value").intValue() / heartRateList.size();
                    item.setAvgHr(avgHr);
                }
                // Available depends only on bit 0x02 of the type field, tested on its own.
                item.setAvailable((ecgRecord.getType() & 0x02) != 0);
                Constants.ECGType type = Constants.ECGType.AUTO;
                // Type is compared whole: 0 gives AUTO, 1 gives MANUAL, and any other value, such
                // as 3 with the 0x02 bit set, keeps the AUTO default.
                if (ecgRecord.getType() == 0) {
                    type = Constants.ECGType.AUTO;
                } else if (ecgRecord.getType() == 1) {
                    type = Constants.ECGType.MANUAL;
                }
                item.setType(type);

                item.setDuration(ecgRecord.getDuration());

                list.add(item);
            }
        }
        return list;
    }

    private void showCurrentMonthDialog() {
        // Opens the picker on the month now shown, not on the last one picked.
        mTimePickerView.setTime(new Date(mCurDisplayMonth));
        mTimePickerView.show();
    }

    private void showDeleteItemDialog(final int position) {
        new SuperDialog.Builder(this)
                .setDrawable(R.drawable.ecg_ic_remind04)
                .setMessage(getString(R.string.dialog_delete_ecg_record))
                .setNegativeButton(getString(R.string.dialog_no), null)
                .setPositiveButton(getString(R.string.dialog_yes), new SuperDialog.OnClickPositiveListener() {
                    @Override
                    public void onClick(View v) {
                        // The position indexes the adapter's own list, so it picks the record that
                        // was long-pressed.
                        long startTime = mCurDisplayEcgList.get(position).getStartTime();
                        long id = mCurDisplayEcgList.get(position).getSyncId();
                        deleteItem(id, startTime);
                    }
                })
                .build();
    }

    private void deleteItem(final long id, final long startTime) {
        mDeleteTask = new AsyncTask<Void, Void, Boolean>() {
            @Override
            protected Boolean doInBackground(Void[] params) {
                boolean result = false;

                // The server delete comes first; if it fails, the local row and file are left
                // alone and a toast is shown instead.
                if (EcgNetWorkUtils.deleteEcgRecordById(id, startTime)) {

                    // A separate Realm for this worker thread, as Realm instances are tied to the
                    // thread that opened them.
                    final Realm mRealm = Realm.getDefaultInstance();
                    mRealm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            RealmResults<ECGRecord> results = realm.where(ECGRecord.class)
                                    .equalTo("startTime", startTime)
                                    .findAll();
                            if (results.size() > 0) {
                                // Only the first match's file is removed from storage, but every
                                // row with this start time is deleted below.
                                ECGRecord record = results.get(0);
                                String filePath = record.getFilePath();
                                if (!TextUtils.isEmpty(filePath)) {
                                    FileUtils.deleteFile(new File(filePath));
                                }
                            }
                            results.deleteAllFromRealm();
                            KLog.i("Zero", "数据库删除成功");
                        }
                    });
                    mRealm.close();
                    result = true;
                }
                return result;
            }

            @Override
            protected void onPostExecute(Boolean result) {
                // After the activity is destroyed the adapter may be gone, so neither the list nor
                // a toast is touched.
                if (mAdapter != null) {
                    if (result) {
                        KLog.i("Zero", "刷新列表");
                        // Removes the row from the shown list after success, without reading the
                        // database again.
                        updateListView(startTime);
                    } else {
                        ToastUtils.show(R.string.delete_action);
                    }
                }
            }
        }.execute();

    }


    private void updateListView(long startTime) {

        EcgHistoryRecord tmp = null;
        // Only the first record with this start time is matched and removed.
        for (EcgHistoryRecord record : mCurDisplayEcgList) {
            if (record.getStartTime() == startTime) {
                tmp = record;
                break;
            }
        }
        KLog.i("Zero", "刷新列表: " + tmp);
        if (tmp != null) {
            mCurDisplayEcgList.remove(tmp);
            mAdapter.notifyDataSetChanged();
        }

    }

    private void updateListView(long startTime, int healthIndex) {

        EcgHistoryRecord tmp = null;
        // Same lookup as the removal above, but the record is kept and only its health index
        // changes, as sent back by EcgRecordActivity with result code 2.
        for (EcgHistoryRecord record : mCurDisplayEcgList) {
            if (record.getStartTime() == startTime) {
                tmp = record;
                break;
            }
        }
        if (tmp != null) {
            tmp.setHealthIndex(healthIndex);
            mAdapter.notifyDataSetChanged();
        }

    }
}
