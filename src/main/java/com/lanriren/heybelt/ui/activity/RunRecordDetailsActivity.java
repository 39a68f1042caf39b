/*
 * Shows one stored run, looked up in Realm by the start time passed in the launching Intent, as a
 * set of swipeable pages with a matching row of tab buttons. The track page is added only when the
 * record has locations, so page indices shift between outdoor and indoor runs, and the share
 * action maps the current index back to a fragment. The title bar offers delete and share. Delete
 * runs as an async Realm transaction and returns the start time to the caller. Share caches the
 * visible page as a bitmap and opens the share sheet, with a two-second guard against repeated
 * taps.
 */
package com.lanriren.heybelt.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import butterknife.BindView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.adapter.RunDetailsFragmentPagerAdapter;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.service.RunningServiceUtil;
import com.lanriren.heybelt.ui.dialog.SuperDialog;
import com.lanriren.heybelt.ui.fragment.RunRecordBaiduTrackFragment;
import com.lanriren.heybelt.ui.fragment.RunRecordChartFragment;
import com.lanriren.heybelt.ui.fragment.RunRecordDetailsFragment;
import com.lanriren.heybelt.util.FileUtils;
import com.lanriren.heybelt.util.RunUtils;
import com.socks.library.KLog;

import io.realm.Realm;
import io.realm.RealmAsyncTask;
import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 跑步详情界面
 */

public class RunRecordDetailsActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener {

    /**
     * Intent extra holding the run's start time; it is both the lookup key on launch and the value
     * returned after a delete.
     */
    public static final String EXTRA_START_TIME = RunRecordDetailsActivity.class.getName() + ".extra.START_TIME";
    /**
     * Boolean extra; when true the record is also pushed to the running service on a background
     * thread.
     */
    public static final String EXTRA_WHERE_FROM = RunRecordDetailsActivity.class.getName() + ".extra.EXTRA_WHERE_FROM";

    @BindView(R.id.run_details_viewpager)
    ViewPager           mViewPager;
    @BindView(R.id.rdiogrp_run_details_items)
    RadioGroup          mRdioGrpItems;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    /**
     * Tab labels in page order; their count sets how many radio buttons and off-screen pages are
     * created.
     */
    private List<String>                       mItemsTextList;
    private List<Fragment>                     mFragmentList;
    private RunRecordBaiduTrackFragment mRunRecordTrackFragment;
    private RunRecordDetailsFragment           mRunRecordDetailsFragment;
    private RunRecordChartFragment             mRunRecordChartFragment;

    private Realm mRealm;
    private RealmAsyncTask mRealmAsyncTask;

    private Thread mSyncRunRecordThread;
    private boolean  isRunIndoor = false;
    private long mStartTime;
    private boolean mNotShare = false;

    /**
     * Runs on the thread that created the activity and only clears the share guard; the message
     * content is ignored.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            mNotShare = false;
            KLog.i("Zero", "mNotShare: " + mNotShare);

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_run_record_details;
    }

    @Override
    public void init(Bundle savedInstanceState) {

        mItemsTextList = new ArrayList<>();
        mFragmentList = new ArrayList<>();

        mRealm = Realm.getDefaultInstance();

        initData();
        initTitleBar();

        mViewPager.addOnPageChangeListener(new OnPageChangeListenerImpl());
        mRdioGrpItems.setOnCheckedChangeListener(this);

        // Radio button ids were set to their page index, so id 0 selects the first page.
        mRdioGrpItems.check(0);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Interrupts the sync thread if still running; whether the service call reacts depends on
        // that call.
        if (mSyncRunRecordThread != null) {
            mSyncRunRecordThread.interrupt();
            mSyncRunRecordThread = null;
        }
        // Drops a pending guard reset so the handler never runs after the activity is gone.
        mHandler.removeCallbacksAndMessages(null);
        cancelAsyncTransaction();

        // Closed last because the pending delete transaction was started from this Realm instance.
        mRealm.close();
    }

    public void initData() {
        // Without the extra the current time is used, which a stored record would have to match
        // exactly, so the lookup usually fails and the activity finishes.
        mStartTime = getIntent().getLongExtra(EXTRA_START_TIME, System.currentTimeMillis());
        boolean isFromRunningActivity = getIntent().getBooleanExtra(EXTRA_WHERE_FROM, false);
        KLog.i("Zero", "mStartTime: " + mStartTime);
        KLog.i("Zero", "isFromRunningActivity: " + isFromRunningActivity);
        RunRecord runRecord = getRunRecord(mStartTime);
        KLog.i("Zero", "runRecord: " + runRecord);
        // No usable record with this start time: the screen closes instead of showing empty pages.
        if (runRecord == null){
            finish();
        } else {
            if (isFromRunningActivity) {
                syncRunRecords(mStartTime);
            }

            // A run without any GPS locations is treated as indoor and gets no track page.
            isRunIndoor = runRecord.getLocations().size() == 0;

            initItemsText(isRunIndoor);
            initRadioButtons();
            initViewPager(isRunIndoor, mStartTime);

            displayTitleText(mStartTime);
        }
    }

    /**
     * Runs the service update off the main thread; the thread is kept so onDestroy can interrupt
     * it.
     */
    private void syncRunRecords(final long startTime) {
        mSyncRunRecordThread = new Thread(new Runnable() {
            @Override
            public void run() {
                RunningServiceUtil.update2Service(startTime);
            }
        });
        mSyncRunRecordThread.start();
    }


    private void initItemsText(boolean runningIndoor) {
        // Order must match initViewPager: outdoor gives track, details, chart (3 tabs), indoor
        // gives details, chart (2 tabs).
        if (!runningIndoor){
            mItemsTextList.add(getString(R.string.run_track));
        }
        mItemsTextList.add(getString(R.string.run_details));
        mItemsTextList.add(getString(R.string.run_chart));
    }

    private void initRadioButtons() {
        for (int i = 0; i < mItemsTextList.size(); i++){
            RadioButton radioButton = newRadioButton(mItemsTextList.get(i));
            // The id doubles as the page index, which onCheckedChanged passes straight to the
            // ViewPager.
            radioButton.setId(i);
            radioButton.setButtonDrawable(null);
            // Zero width with weight 1 splits the group evenly among the 2 or 3 tabs.
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
            mRdioGrpItems.addView(radioButton, layoutParams);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
        // The checked id is the page index, so a tap on tab 1 shows page 1.
        mViewPager.setCurrentItem(checkedId);
    }

    private void initViewPager(boolean runningIndoor, long startTime) {

        // A limit equal to the page count keeps every fragment alive, so each page can still be
        // captured for sharing after the user swipes away from it.
        mViewPager.setOffscreenPageLimit(mItemsTextList.size());

        if (!runningIndoor) {
            mRunRecordTrackFragment = RunRecordBaiduTrackFragment.newInstance(startTime);
            mFragmentList.add(mRunRecordTrackFragment);
        }

        mRunRecordDetailsFragment = RunRecordDetailsFragment.newInstance(startTime);
        mRunRecordChartFragment = RunRecordChartFragment.newInstance(startTime);

        mFragmentList.add(mRunRecordDetailsFragment);
        mFragmentList.add(mRunRecordChartFragment);

        FragmentPagerAdapter pagerAdapter = new RunDetailsFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        mViewPager.setAdapter(pagerAdapter);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Formats the start time as year-month-day hours:minutes in the device's default locale and
     * time zone.
     */
    private void displayTitleText(long startTime) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
        String date = sdf.format(new Date(startTime));
        mTitleBar.setTitle(date);
    }

    private void initTitleBar() {
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.nav_btn_delete) {
            @Override
            public void performAction(View view) {
                showDeleteItemDialog();
            }
        });

        // The guard is set before any capture and cleared by the handler two seconds after
        // showShare, so quick repeated taps do nothing.
        mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.home_btn_share) {
            @Override
            public void performAction(View view) {
                KLog.i("Zero", "mNotShare: " + mNotShare);
                if (!mNotShare) {
                    mNotShare = true;
                    // Index 0 is details when indoor and track when outdoor; index 1 is chart when
                    // indoor and details when outdoor; index 2 exists only outdoors and is always
                    // chart.
                    switch (mViewPager.getCurrentItem()) {
                        case 0:
                            if (isRunIndoor) {
                                if (mRunRecordDetailsFragment != null) {
                                    mRunRecordDetailsFragment.cacheBitmap();
                                    showShare();
                                }
                            } else {
                                if (mRunRecordTrackFragment != null) {
                                    // The map snapshot completes asynchronously, so the share
                                    // sheet opens from the callback rather than right away.
                                    mRunRecordTrackFragment.cacheBitmap(new RunRecordBaiduTrackFragment.SnapshotListener() {
                                        @Override
                                        public void onSnapshotReady() {
                                            showShare();
                                        }
                                    });
                                }
                            }
                            break;
                        case 1:
                            if (isRunIndoor) {
                                if (mRunRecordChartFragment != null) {
                                    mRunRecordChartFragment.cacheBitmap();
                                    showShare();
                                }
                            } else {
                                if (mRunRecordDetailsFragment != null) {
                                    mRunRecordDetailsFragment.cacheBitmap();
                                    showShare();
                                }
                            }
                            break;
                        case 2:
                            if (mRunRecordChartFragment != null) {
                                mRunRecordChartFragment.cacheBitmap();
                                showShare();
                            }
                            break;
                        default:
                            break;
                    }
                }
            }
        });
    }

    public void showShare() {
        // Initializes ShareSDK before each share and passes the image path from FileUtils; the
        // matching cacheBitmap call is made before this method runs.
        ShareSDK.initSDK(this);
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();
        oks.setImagePath(FileUtils.getImagePath());

        oks.show(this);

        // Schedules the guard reset two seconds after the share sheet is shown.
        mHandler.sendEmptyMessageDelayed(0, 2 * 1000);
    }

    private class OnPageChangeListenerImpl implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the tab row in step with swipes; the page position equals the radio button id.
            mRdioGrpItems.check(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

    /**
     * The button indicator is replaced by an empty drawable; the tab look comes from the
     * background selector.
     */
    private RadioButton newRadioButton(String text){
        RadioButton button = new RadioButton(this);
        Bitmap bitmap = null;
        button.setButtonDrawable(new BitmapDrawable(bitmap));
        button.setBackground(getResources().getDrawable(R.drawable.chk_run_record_details));
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        return button;
    }

    /**
     * Only records flagged usable count; with several matches the first result is used, and with
     * none the method returns null.
     */
    private RunRecord getRunRecord(long startTime) {
        RunRecord runRecord = null;
        RealmResults<RunRecord> runRecords = mRealm
                .where(RunRecord.class)
                .equalTo("usable", true)
                .equalTo("startTime", startTime)
                .findAll();

        KLog.i("Zero", "runRecords: " + runRecords.size());
        if (runRecords.size() > 0){
            runRecord = runRecords.get(0);
        }
        return runRecord;
    }



    /**
     * Any earlier pending delete is cancelled first so only one transaction is tracked in
     * mRealmAsyncTask.
     */
    private void doDelete(final long startTime) {
        cancelAsyncTransaction();

        mRealmAsyncTask = mRealm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Runs on Realm's background thread with its own Realm instance, not mRealm.
                RunUtils.deleteRunRecord(realm, startTime);
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                // On success the caller receives RESULT_OK plus the deleted start time and this
                // screen closes.
                Intent intent = new Intent();
                intent.putExtra(EXTRA_START_TIME, startTime);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    /**
     * Clears the field only after cancelling; a task that is already cancelled is left as it is.
     */
    private void cancelAsyncTransaction() {
        if (mRealmAsyncTask != null && !mRealmAsyncTask.isCancelled()) {
            mRealmAsyncTask.cancel();
            mRealmAsyncTask = null;
        }
    }

    private SuperDialog showDeleteItemDialog() {
        return new SuperDialog.Builder(this)
                .setDrawable(R.drawable.ecg_ic_remind04)
                .setMessage(getString(R.string.dialog_delete_running_record))
                .setNegativeButton(getString(R.string.dialog_no), null)
                .setPositiveButton(getString(R.string.dialog_yes), new SuperDialog.OnClickPositiveListener() {
                    @Override
                    public void onClick(View v) {
                        doDelete(mStartTime);
                    }
                })
                .build();
    }

}
