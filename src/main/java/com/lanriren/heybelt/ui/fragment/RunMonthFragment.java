/*
 * Sums run distances into one bucket per day of a month for the run statistics view, converting
 * them to miles when the user's unit setting is the British system. It also gives the base
 * fragment the month chart type and a month heading for a date.
 */
package com.lanriren.heybelt.ui.fragment;

import com.lanriren.common.view.RunStatisticsView;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.global.UserSetting;
import com.lanriren.heybelt.util.UnitUtils;

import io.realm.RealmResults;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class RunMonthFragment extends RunStatisticsFragment{

    public static RunMonthFragment newInstance() {
        return new RunMonthFragment();
    }

    @Override
    protected List<Float> generateData(List<Float> data, RealmResults<RunRecord> runRecords, Date start) {
        // With no records the list is returned unchanged. data must already hold a slot for every
        // day index the records reach, as set does not grow the list.
        if (runRecords.size() > 0) {
            long oneDayMilliseconds = 24 * 60 * 60 * 1000;
            for (int i = 0; i < runRecords.size(); i++) {
                // The distance is divided by 1000, so 5000 becomes 5.0, before the optional mile
                // conversion; several runs on one day add up in the same slot.
                double dis = runRecords.get(i).getDistance() / 1000d;
                if (Config.UserInfo.getUnit() == UserSetting.Unit.BRITISH_SYSTEM) {
                    dis = UnitUtils.km2Mi(dis);
                }
                // Whole days since start, truncated, on the local clock (so a daylight-saving day
                // counts as one). A run 2.5 days after start lands at index 2.
                long time = runRecords.get(i).getStartTime();
                TimeZone zone = TimeZone.getDefault();
                int index = (int) ((time + zone.getOffset(time) - start.getTime() - zone.getOffset(start.getTime())) / oneDayMilliseconds);
                data.set(index, (float) (data.get(index) + dis));
            }
        }
        return data;
    }

    @Override
    protected RunStatisticsView.Type getType() {
        return RunStatisticsView.Type.MONTH;
    }

    @Override
    protected String getDateString(Date date) {

        // A new formatter is made on each call, with its pattern read from a string resource and
        // the device's default locale.
        SimpleDateFormat sdf = new SimpleDateFormat(getString(R.string.yyyy_MM), Locale.getDefault());
        return sdf.format(date);
    }

}
