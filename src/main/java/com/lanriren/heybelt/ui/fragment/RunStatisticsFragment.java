package com.lanriren.heybelt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanriren.common.view.RunStatisticsView;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseFragment;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.global.UserSetting;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Distance per day of the current month, drawn as bars. Subclasses spread the month's usable runs
 * over the day slots.
 */
public abstract class RunStatisticsFragment extends BaseFragment {

    private static final long ONE_DAY_MILLISECONDS = 24 * 60 * 60 * 1000;

    @BindView(R.id.tv_run_statistics_date)
    TextView mTvDate;
    @BindView(R.id.tv_run_statistics_unit)
    TextView mTvUnit;
    @BindView(R.id.run_statistics_view)
    RunStatisticsView mStatisticsView;

    private Unbinder mUnbinder;
    private Realm mRealm;

    /**
     * Adds each run's distance into the slot of its day. data holds one 0 per day of the period
     * (plus one spare), runRecords only the usable runs that started inside the period.
     */
    protected abstract List<Float> generateData(List<Float> data, RealmResults<RunRecord> runRecords, Date start);

    protected abstract RunStatisticsView.Type getType();

    protected abstract String getDateString(Date date);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_run_statistics;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        mUnbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mRealm = Realm.getDefaultInstance();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs are added and deleted on other screens, so the bars are rebuilt on every resume.
        refresh();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mUnbinder.unbind();
        if (mRealm != null) {
            mRealm.close();
            mRealm = null;
        }
    }

    private void refresh() {
        if (mRealm == null || mStatisticsView == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        Date start = calendar.getTime();
        calendar.add(Calendar.MONTH, 1);
        Date end = calendar.getTime();
        int days = (int) Math.round((end.getTime() - start.getTime()) / (double) ONE_DAY_MILLISECONDS);

        RealmResults<RunRecord> runRecords = mRealm.where(RunRecord.class)
                .equalTo("usable", true)
                .between("startTime", start.getTime(), end.getTime() - 1)
                .findAll();
        // The spare last slot takes a run late on the last day when a daylight-saving change made
        // that day 25 hours long; it is folded back into the last day.
        List<Float> data = new ArrayList<>(Collections.nCopies(days + 1, 0f));
        data = generateData(data, runRecords, start);
        data.set(days - 1, data.get(days - 1) + data.remove(days));

        mTvDate.setText(getDateString(start));
        mTvUnit.setText(Config.UserInfo.getUnit() == UserSetting.Unit.BRITISH_SYSTEM
                ? R.string.dialog_mileage_foot : R.string.dialog_mileage);
        mStatisticsView.setData(data);
    }
}
