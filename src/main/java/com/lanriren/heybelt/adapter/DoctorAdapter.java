/*
 * Binds each DoctorModel in the caller's list to a card with a title chosen by type, plus the
 * content and time. A model with empty content shows a fixed hint and a blank time instead.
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
import com.lanriren.heybelt.adapter.model.DoctorModel;

import java.util.ArrayList;

/**
 * The doctor rows of the ECG tab: the newest analysis and the newest answer, or a hint when
 * there is none yet.
 */
public class DoctorAdapter extends RecyclerView.Adapter<DoctorAdapter.DoctorViewHolder> {
    private final Context mContext;
    /**
     * Kept by reference, so the caller's changes show after a notify call.
     */
    private final ArrayList<DoctorModel> mModels;

    public DoctorAdapter(Context context, ArrayList<DoctorModel> models) {
        mContext = context;
        mModels = models;
    }

    @Override
    public DoctorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_doctor, parent, false);
        return new DoctorViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DoctorViewHolder holder, int position) {
        DoctorModel model = mModels.get(position);
        // QA models get the question title; every other type gets the analysis title.
        holder.mTvTitle.setText(model.type == DoctorModel.Type.QA
                ? R.string.core_doctor_qa_title : R.string.core_doctor_analyze_title);
        if (TextUtils.isEmpty(model.content)) {
            holder.mTvContent.setText(R.string.core_doctor_empty);
            // The time is cleared explicitly because a recycled holder still shows the text of its
            // earlier row.
            holder.mTvTime.setText("");
        } else {
            holder.mTvContent.setText(model.content);
            holder.mTvTime.setText(model.time);
        }
    }

    @Override
    public int getItemCount() {
        return mModels.size();
    }

    /**
     * Looks up the three text views once per inflated card, so binding does no view search.
     */
    static class DoctorViewHolder extends RecyclerView.ViewHolder {
        final TextView mTvTitle;
        final TextView mTvTime;
        final TextView mTvContent;

        DoctorViewHolder(View itemView) {
            super(itemView);
            mTvTitle = (TextView) itemView.findViewById(R.id.tv_doctor_title);
            mTvTime = (TextView) itemView.findViewById(R.id.tv_doctor_time);
            mTvContent = (TextView) itemView.findViewById(R.id.tv_doctor_content);
        }
    }
}
