/*
 * Runs one session of NNRunningService from this screen. A countdown, held in mCountdown and
 * driven by mHandler, ends by sending a start that carries the run type, auto-pause and setting
 * from the launching intent. After that the service answers through broadcasts to
 * mRunningReceiver, which redraws the figures and the goal, keeps mIsPaused and the pause label in
 * step, and ends the screen on the save action. Pause and continue follow mIsPaused, while stop
 * goes through a confirmation dialog that sets mIsStopping. init registers the receiver before it
 * sends any command, and onDestroy removes both the pending countdown and the receiver.
 */
package com.lanriren.heybelt.ui.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanriren.heybelt.R;
import com.lanriren.heybelt.adapter.model.RunSetting;
import com.lanriren.heybelt.adapter.model.RunningDisplay;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.service.NNRunningService;
import com.lanriren.heybelt.ui.dialog.SuperDialog;
import com.lanriren.heybelt.ui.fragment.RunRecordDetailsFragment;
import com.lanriren.heybelt.util.AppUtils;
import com.lanriren.heybelt.util.RunNetWorkUtils;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The running screen: counts down, drives NNRunningService (start, pause, continue, stop), shows
 * its broadcasts, and stores the finished run. Opened again while a run is live, it shows that
 * run instead of starting another.
 */
public class RunningActivity extends BaseActivity {

    @BindView(R.id.tv_running_countdown)
    TextView mTvCountdown;
    @BindView(R.id.tv_running_time)
    TextView mTvTime;
    @BindView(R.id.tv_running_distance)
    TextView mTvDistance;
    @BindView(R.id.tv_running_distance_unit)
    TextView mTvDistanceUnit;
    @BindView(R.id.tv_running_pace)
    TextView mTvPace;
    @BindView(R.id.tv_running_pace_unit)
    TextView mTvPaceUnit;
    @BindView(R.id.tv_running_hr)
    TextView mTvHr;
    @BindView(R.id.tv_running_goal)
    TextView mTvGoal;
    @BindView(R.id.pbar_running_goal)
    ProgressBar mPbarGoal;
    @BindView(R.id.btn_running_pause)
    Button mBtnPause;

    /**
     * Built on the thread that creates the activity and used only for the countdown; onDestroy
     * drops everything still queued on it.
     */
    private final Handler mHandler = new Handler();
    /**
     * Seconds still to show; init stores the setting's value plus one, because the runnable
     * decrements before it displays.
     */
    private int mCountdown;
    /**
     * Mirrors the service's last pause/continue broadcast rather than the button taps, and decides
     * which command the next tap sends.
     */
    private boolean mIsPaused;
    /**
     * Set once this screen sent the stop; only that screen stores the run.
     */
    private boolean mIsStopping;

    private final Runnable mCountdownRunnable = new Runnable() {
        @Override
        public void run() {
            // With mCountdown 4 this shows 3, then 2 and 1 a second apart, and on the fourth call
            // reaches 0 and starts: the start comes three seconds after opening. With 1 it starts
            // at once.
            mCountdown--;
            if (mCountdown > 0) {
                mTvCountdown.setText(String.valueOf(mCountdown));
                mHandler.postDelayed(this, 1000);
            } else {
                mTvCountdown.setVisibility(View.GONE);
                // The start is sent only here or in init's live-run branch, never by a tap.
                sendCommand(NNRunningService.COMMAND_START);
            }
        }
    };

    private final BroadcastReceiver mRunningReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (NNRunningService.ACTION_UPDATE_RUNNINGDISPLAY.equals(action)) {
                // A broadcast without a display is ignored, so the last figures stay on screen.
                RunningDisplay display = (RunningDisplay) intent.getSerializableExtra(NNRunningService.UPDATE_RUNNINGDISPLAY);
                if (display != null) {
                    showDisplay(display);
                }
            } else if (NNRunningService.ACTION_SET_PAUSE_CONTINUE.equals(action)) {
                // A missing flag reads as not paused, so the button then offers pause.
                mIsPaused = intent.getBooleanExtra(NNRunningService.RUN_IS_PAUSE, false);
                mBtnPause.setText(mIsPaused ? R.string.run_continue : R.string.run_pause);
            } else if (NNRunningService.ACTION_SAVE_TO_REALM.equals(action)) {
                RunningDisplay display = (RunningDisplay) intent.getSerializableExtra(NNRunningService.UPDATE_RUNNINGDISPLAY);
                if (mIsStopping && display != null) {
                    openDetails(saveRun(display));
                }
                // The screen closes on every save broadcast, whether or not it stored anything.
                finish();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_running;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        // The receiver is registered before any command below is sent, so the service's reply to
        // the start can reach it.
        IntentFilter filter = new IntentFilter();
        filter.addAction(NNRunningService.ACTION_UPDATE_RUNNINGDISPLAY);
        filter.addAction(NNRunningService.ACTION_SET_PAUSE_CONTINUE);
        filter.addAction(NNRunningService.ACTION_SAVE_TO_REALM);
        // Newer systems want to be told that only this app's broadcasts are meant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(mRunningReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(mRunningReceiver, filter);
        }

        mTvDistanceUnit.setText(RunRecordDetailsFragment.getDistanceUnit(this));
        mTvPaceUnit.setText(RunRecordDetailsFragment.getPaceUnit(this));
        // Null fills zero time and distance, the no-value heart rate and a hidden goal until the
        // first broadcast arrives.
        showDisplay(null);

        // Three cases: a live run is shown again, a fresh start from the settings screen counts
        // down, and anything else clears the flag and closes.
        if (isRunLive()) {
            // The service ignores a start while its run exists and answers with the whole display.
            mTvCountdown.setVisibility(View.GONE);
            sendCommand(NNRunningService.COMMAND_START);
        } else if (getIntent().getBooleanExtra(RunSettingActivity.EXTRA_START_FROM_RUN_SETTING_ACTIVITY, false)) {
            // A missing count reads as 0, which becomes 1 and starts the run on the first call.
            mCountdown = getIntent().getIntExtra(RunSettingActivity.EXTRA_COUNT_DOWN_VALUE, 0) + 1;
            mCountdownRunnable.run();
        } else {
            // The run flag outlived its run: a start here would begin one without settings.
            Config.setCanRunService(false);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the handler keeps a pending countdown from sending a start after the screen is
        // gone.
        mHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(mRunningReceiver);
    }

    @Override
    public void onBackPressed() {
        // A visible countdown means the start has not been sent yet.
        if (mTvCountdown.getVisibility() == View.VISIBLE) {
            // Nothing has started yet.
            mHandler.removeCallbacks(mCountdownRunnable);
            finish();
        } else {
            // The run goes on; the main screen brings this screen back while it does.
            moveTaskToBack(true);
        }
    }

    @OnClick(R.id.btn_running_pause)
    void doPauseOrContinue() {
        // The label is not changed here; it follows the service's pause/continue broadcast.
        sendCommand(mIsPaused ? NNRunningService.COMMAND_CONTINUE : NNRunningService.COMMAND_PAUSE);
    }

    @OnClick(R.id.btn_running_stop)
    void doStop() {
        new SuperDialog.Builder(this)
                .setMessage(getString(R.string.run_dialog_stop))
                .setNegativeButton(getString(R.string.dialog_no), null)
                .setPositiveButton(getString(R.string.dialog_yes), new SuperDialog.OnClickPositiveListener() {
                    @Override
                    public void onClick(View v) {
                        // Set before the command goes out, so the save broadcast that answers it
                        // finds the flag true. "No" has no listener and only closes the dialog.
                        mIsStopping = true;
                        sendCommand(NNRunningService.COMMAND_STOP);
                    }
                })
                .build();
    }

    /**
     * A run is live while the service says so and either still runs or left a snapshot to restore.
     */
    private boolean isRunLive() {
        // An empty or missing "spotsaving" entry counts as no snapshot; MODE_MULTI_PROCESS lets
        // this screen read what the service's process wrote.
        return Config.getCanRunService()
                && (AppUtils.isServiceWork(this, NNRunningService.class.getName())
                || !TextUtils.isEmpty(getSharedPreferences(NNRunningService.SPOT_SAVING_FILE_NAME, Context.MODE_MULTI_PROCESS)
                .getString("spotsaving", "")));
    }

    private void sendCommand(int command) {
        Intent intent = new Intent(this, NNRunningService.class);
        intent.putExtra(NNRunningService.RUN_COMMAND, command);
        // Only the start carries run details; missing extras give outdoor, no auto-pause and a
        // null setting.
        if (command == NNRunningService.COMMAND_START) {
            intent.putExtra(NNRunningService.RUN_TYPE, getIntent().getBooleanExtra(RunSettingActivity.EXTRA_INDOOR_RUNNING, false)
                    ? NNRunningService.RUN_INDOOR : NNRunningService.RUN_OUTDOOR);
            intent.putExtra(NNRunningService.RUN_AUTOPAUSE, getIntent().getBooleanExtra(RunSettingActivity.EXTRA_AUTO_PAUSE, false));
            intent.putExtra(NNRunningService.RUN_SETTING, getIntent().getSerializableExtra(RunSettingActivity.EXTRA_RUNNING_SETTING));
        }
        startService(intent);
    }

    private void showDisplay(RunningDisplay display) {
        // A null display gives 0 seconds and 0 distance, which the formatters turn into the empty
        // figures.
        long duration = display != null ? display.getTotalDuration() : 0;
        double distance = display != null ? display.getTotalDistance() : 0;
        mTvTime.setText(RunRecordDetailsFragment.formatDuration(duration));
        mTvDistance.setText(RunRecordDetailsFragment.formatDistance(distance));
        mTvPace.setText(RunRecordDetailsFragment.formatPace(duration, distance));
        // A heart rate of 0 or below shows the no-value text.
        mTvHr.setText(display != null && display.getHr() > 0
                ? String.valueOf(display.getHr()) : getString(R.string.run_no_value));
        showGoal(display != null ? display.getRunSetting() : null, duration, distance);
    }

    /**
     * Progress toward the run's goal: a time ("m:00" or "h:mm:00") or a distance ("%.2f" in the
     * user's unit, maybe with a decimal comma). A free run has none.
     */
    private void showGoal(RunSetting runSetting, long duration, double distance) {
        // A goal of 0 means no goal, and both views are hidden.
        double goal = 0;
        double done = 0;
        if (runSetting != null && !TextUtils.isEmpty(runSetting.getText())) {
            try {
                if (runSetting.getType() == RunSetting.RunType.TIME) {
                    for (String part : runSetting.getText().split(":")) {
                        // Each colon part adds a base-60 place: "30:00" gives 1800 and "1:30:00"
                        // gives 5400 seconds. At a duration of 900 the first shows 50%.
                        goal = goal * 60 + Integer.parseInt(part.trim());
                    }
                    done = duration;
                } else if (runSetting.getType() == RunSetting.RunType.DISTANCE) {
                    // A decimal comma is read as a point: "5,00" with 1000 metres per unit gives
                    // 5000, so 2500 done shows 50%.
                    goal = Double.parseDouble(runSetting.getText().replace(',', '.')) * RunRecordDetailsFragment.getUnitMetres();
                    done = distance;
                }
            } catch (NumberFormatException e) {
                // Unparsable goal text hides the goal instead of failing.
                goal = 0;
            }
        }
        if (goal > 0) {
            // Anything past the goal shows as 100.
            int percent = (int) Math.min(100, 100 * done / goal);
            // A time goal shows its own text; a distance goal gets the current unit appended.
            String target = runSetting.getType() == RunSetting.RunType.TIME
                    ? runSetting.getText()
                    : runSetting.getText() + " " + RunRecordDetailsFragment.getDistanceUnit(this);
            mTvGoal.setText(String.format(Locale.getDefault(), getString(R.string.run_goal_progress), target, percent));
            mPbarGoal.setProgress(percent);
            mTvGoal.setVisibility(View.VISIBLE);
            mPbarGoal.setVisibility(View.VISIBLE);
        } else {
            mTvGoal.setVisibility(View.GONE);
            mPbarGoal.setVisibility(View.GONE);
        }
    }

    /**
     * Stores the finished run with its samples and its bests, and returns its start time.
     */
    private long saveRun(RunningDisplay display) {
        // The returned start time is the key that openDetails and the track screen use to find the
        // record.
        long now = System.currentTimeMillis();
        // The earliest of the first samples and the end less the running time.
        long startTime = Math.min(now - display.getTotalDuration() * 1000, firstTimestamp(display));

        final RunRecord runRecord = new RunRecord();
        runRecord.setStartTime(startTime);
        runRecord.setUpdateTime(now);
        runRecord.setSyncId(-1);
        // Duration is stored as whole seconds in an int.
        runRecord.setDuration((int) display.getTotalDuration());
        runRecord.setDistance(display.getTotalDistance());
        runRecord.setUsable(true);
        runRecord.setSync(false);
        runRecord.setLocations(toRealmList(display.getLocations()));
        runRecord.setHeartRates(toRealmList(display.getHeartRates()));
        runRecord.setStepModels(toRealmList(display.getStepModels()));

        // executeTransaction runs synchronously, so the record is stored before realm.close() and
        // before the bests are computed.
        Realm realm = Realm.getDefaultInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Copies the linked samples with it.
                realm.copyToRealmOrUpdate(runRecord);
            }
        });
        realm.close();
        // runRecord itself stays unmanaged, so it can still be read here after the Realm is
        // closed.
        RunNetWorkUtils.saveBestRecord(runRecord);
        return startTime;
    }

    private static long firstTimestamp(RunningDisplay display) {
        // Long.MAX_VALUE stands for no sample at all. Each list's first element is taken as its
        // earliest, so the lists must be in time order.
        long first = Long.MAX_VALUE;
        if (display.getLocations() != null && !display.getLocations().isEmpty()) {
            first = Math.min(first, display.getLocations().get(0).getTimestamp());
        }
        if (display.getHeartRates() != null && !display.getHeartRates().isEmpty()) {
            first = Math.min(first, display.getHeartRates().get(0).getTimestamp());
        }
        if (display.getStepModels() != null && !display.getStepModels().isEmpty()) {
            first = Math.min(first, display.getStepModels().get(0).getTimestamp());
        }
        return first;
    }

    private static <E> RealmList<E> toRealmList(List<E> list) {
        // A null list becomes an empty RealmList, so the record never holds a null list.
        RealmList<E> realmList = new RealmList<>();
        if (list != null) {
            realmList.addAll(list);
        }
        return realmList;
    }

    /**
     * Opens the stored run; EXTRA_WHERE_FROM makes that screen upload it.
     */
    private void openDetails(long startTime) {
        // The start time is the lookup key for the stored record.
        Map<String, Object> extras = new HashMap<>();
        extras.put(RunRecordDetailsActivity.EXTRA_START_TIME, startTime);
        extras.put(RunRecordDetailsActivity.EXTRA_WHERE_FROM, true);
        openActivity(RunRecordDetailsActivity.class, extras);
    }
}
