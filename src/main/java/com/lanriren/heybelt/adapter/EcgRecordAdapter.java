/*
 * Turns each EcgHistoryRecord into a recycled list row, formatting all of its fields into strings
 * at bind time. getCount treats a null list as empty, while getItem, getItemId and getView index
 * the list directly. Row ids are the records' start times.
 */
package com.lanriren.heybelt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.common.view.swipemenulistview.BaseSwipListAdapter;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.adapter.model.EcgHistoryRecord;
import com.lanriren.heybelt.global.Constants;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The rows of the ECG record list: start time, auto or manual, doctor status, duration, average
 * heart rate and health index. The list given to setList is shown as it is, so later changes to
 * it show after notifyDataSetChanged.
 */
public class EcgRecordAdapter extends BaseSwipListAdapter {
    private final Context mContext;
    private List<EcgHistoryRecord> mList;

    public EcgRecordAdapter(Context context, List<EcgHistoryRecord> list) {
        mContext = context;
        mList = list;
    }

    public void setList(List<EcgHistoryRecord> list) {
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Records with the same start time share an id.
        return mList.get(position).getStartTime();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated, and its holder stored as the tag, only when there is no view to
        // reuse; every field of a reused row is rewritten below, so no old text survives.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_ecg_record, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EcgHistoryRecord record = mList.get(position);
        // Two-digit month and day plus 24-hour hour and minute, in the device's default locale; a
        // new formatter is built for each bind.
        holder.mTvStartTime.setText(new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault())
                .format(new Date(record.getStartTime())));
        // Only MANUAL gets the manual label; any other type reads as auto.
        holder.mTvType.setText(record.getType() == Constants.ECGType.MANUAL
                ? R.string.core_ecg_type_manual : R.string.core_ecg_type_auto);
        holder.mTvDoctorStatus.setText(getDoctorStatusText(record.mDoctorStatus));
        // The duration is split into quotient and remainder by 60: 135 gives 2 and 15 for the
        // format string.
        holder.mTvDuration.setText(mContext.getString(R.string.core_ecg_record_duration,
                record.getDuration() / 60, record.getDuration() % 60));
        holder.mTvAvgHr.setText(mContext.getString(R.string.core_ecg_record_avg_hr, record.getAvgHr()));
        // A health index of zero or below leaves the field empty.
        holder.mTvHealthIndex.setText(record.getHealthIndex() > 0
                ? mContext.getString(R.string.core_ecg_record_health_index, record.getHealthIndex()) : "");
        return convertView;
    }

    /**
     * Maps the four listed doctor states to their strings; null or any other state gives an empty
     * string, so the field shows nothing.
     */
    private String getDoctorStatusText(Constants.DoctorStatus status) {
        if (status == null) {
            return "";
        }
        switch (status) {
            case onTheData:
                return mContext.getString(R.string.core_doctor_status_on_the_data);
            case askToAnalyze:
                return mContext.getString(R.string.core_doctor_status_ask_to_analyze);
            case waitingForAnalysis:
                return mContext.getString(R.string.core_doctor_status_waiting);
            case askDoctor:
                return mContext.getString(R.string.core_doctor_status_ask_doctor);
            default:
                return "";
        }
    }

    /**
     * Holds the six text views of a row so getView finds them from the tag without searching
     * again.
     */
    static class ViewHolder {
        final TextView mTvStartTime;
        final TextView mTvType;
        final TextView mTvDoctorStatus;
        final TextView mTvDuration;
        final TextView mTvAvgHr;
        final TextView mTvHealthIndex;

        ViewHolder(View view) {
            mTvStartTime = (TextView) view.findViewById(R.id.tv_ecg_record_start_time);
            mTvType = (TextView) view.findViewById(R.id.tv_ecg_record_type);
            mTvDoctorStatus = (TextView) view.findViewById(R.id.tv_ecg_record_doctor_status);
            mTvDuration = (TextView) view.findViewById(R.id.tv_ecg_record_duration);
            mTvAvgHr = (TextView) view.findViewById(R.id.tv_ecg_record_avg_hr);
            mTvHealthIndex = (TextView) view.findViewById(R.id.tv_ecg_record_health_index);
        }
    }
}
