/*
 * Shows each RunSetting of a list as a card with a title and a value, and sends taps on the time
 * or distance card to a listener. The caller owns the list. setText changes the goal text in place
 * and redraws the matching cards. The bind step reads that text again, so a later redraw always
 * shows the newest goal. A NORMAL entry shows fixed text and ignores taps.
 */
package com.lanriren.heybelt.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanriren.heybelt.R;
import com.lanriren.heybelt.adapter.model.RunSetting;
import com.lanriren.heybelt.global.Config;

import java.util.List;

/**
 * The run modes of the settings carousel. Tapping the time or distance card asks the listener to
 * let the user set that goal.
 */
public class RunSettingAdapter extends RecyclerView.Adapter<RunSettingAdapter.SettingViewHolder> {

    public interface OnSettingClickListener {
        void onSetTime();

        void onSetDistance();
    }

    private final Context mContext;
    private final List<RunSetting> mList;
    private final OnSettingClickListener mListener;

    public RunSettingAdapter(Context context, List<RunSetting> list, OnSettingClickListener listener) {
        mContext = context;
        mList = list;
        mListener = listener;
    }

    /**
     * Returns the live list, not a copy; a caller that changes it must notify the adapter itself.
     */
    public List<RunSetting> getList() {
        return mList;
    }

    /**
     * Changes the text of the entry of this type.
     */
    public void setText(String text, RunSetting.RunType type) {
        // Every entry of the given type is updated and redrawn, so duplicates all change; if no
        // entry matches, nothing happens.
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).getType() == type) {
                mList.get(i).setText(text);
                notifyItemChanged(i);
            }
        }
    }

    @Override
    public SettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_run_setting, parent, false);
        return new SettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(SettingViewHolder holder, int position) {
        final RunSetting setting = mList.get(position);
        String text = setting.getText();
        // NORMAL has no case of its own and lands in default, which ignores the stored text.
        switch (setting.getType()) {
            case TIME:
                holder.mTvTitle.setText(R.string.core_run_setting_time);
                // An empty or null goal text shows the tap-to-set prompt instead.
                holder.mTvValue.setText(TextUtils.isEmpty(text)
                        ? mContext.getString(R.string.core_run_setting_tap_to_set) : text);
                break;
            case DISTANCE:
                holder.mTvTitle.setText(R.string.core_run_setting_distance);
                // The unit string is chosen from Config.UserInfo.isBritish() at bind time, so a
                // unit change shows only after the card is bound again; e.g. text "5.00" shows as
                // "5.00", a space, then the unit.
                holder.mTvValue.setText(TextUtils.isEmpty(text)
                        ? mContext.getString(R.string.core_run_setting_tap_to_set)
                        : text + " " + mContext.getString(Config.UserInfo.isBritish()
                        ? R.string.dialog_mileage_foot : R.string.dialog_mileage));
                break;
            default:
                holder.mTvTitle.setText(R.string.core_run_setting_normal);
                holder.mTvValue.setText(R.string.core_run_setting_normal_desc);
                break;
        }
        // Holders are reused, so the listener is set on every bind; the captured final setting
        // makes a tap act on the entry bound at that moment.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener, taps are ignored.
                if (mListener == null) {
                    return;
                }
                if (setting.getType() == RunSetting.RunType.TIME) {
                    mListener.onSetTime();
                } else if (setting.getType() == RunSetting.RunType.DISTANCE) {
                    mListener.onSetDistance();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    /**
     * Looks its two TextViews up once per holder, so binding does no view search.
     */
    static class SettingViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvTitle;
        final TextView mTvValue;

        SettingViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_run_setting_title);
            mTvValue = (TextView) itemView.findViewById(R.id.tv_run_setting_value);
        }
    }
}
