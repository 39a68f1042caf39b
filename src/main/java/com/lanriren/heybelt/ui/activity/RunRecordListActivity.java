/*
 * Lists the stored runs whose usable flag is true, newest start time first, and shows an
 * empty-state text when there are none. loadRecords queries the Realm opened in init and gives the
 * results to the inner adapter. Each row formats its run through RunRecordDetailsFragment's static
 * helpers and opens RunRecordDetailsActivity by start time. The list is queried again when the
 * details screen returns RESULT_OK, and the Realm stays open while the adapter reads from it.
 */
package com.lanriren.heybelt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.database.model.RunRecord;
import com.lanriren.heybelt.ui.fragment.RunRecordDetailsFragment;

import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Run history: the stored usable runs, newest first. A tap opens the run's details.
 */
public class RunRecordListActivity extends BaseActivity {

    /**
     * Request code sent with the details screen, so onActivityResult can tell that screen's answer
     * apart from others.
     */
    private static final int REQUEST_CODE_DETAILS = 1;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.recyclerview_run_record)
    RecyclerView mRecyclerView;
    @BindView(R.id.tv_run_record_empty)
    TextView mTvEmpty;

    /**
     * Opened in init and closed in onDestroy. The RealmResults held by the adapter belong to it,
     * so rows must not be bound after it is closed.
     */
    private Realm mRealm;
    private final RunRecordAdapter mAdapter = new RunRecordAdapter();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_run_record_list;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setTitle(R.string.run_record_list_title);
        mTitleBar.setLeftClickListener(v -> onBackPressed());
        mRealm = Realm.getDefaultInstance();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.setAdapter(mAdapter);
        loadRecords();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mRealm.close();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The details screen answers RESULT_OK after deleting the run; the deleted run is no
        // longer usable, so reading the list again leaves it out.
        if (requestCode == REQUEST_CODE_DETAILS && resultCode == RESULT_OK) {
            loadRecords();
        }
    }

    private void loadRecords() {
        // Sorted by startTime descending, so a run started at 2000 ms is listed above one started
        // at 1000 ms. Each call runs a fresh query and replaces the adapter's list.
        RealmResults<RunRecord> records = mRealm.where(RunRecord.class)
                .equalTo("usable", true)
                .findAll()
                .sort("startTime", Sort.DESCENDING);
        mAdapter.mRecords = records;
        mAdapter.notifyDataSetChanged();
        // The empty text is shown only when the query finds no usable run, and it is hidden again
        // once one exists.
        mTvEmpty.setVisibility(records.size() == 0 ? View.VISIBLE : View.GONE);
    }

    private void openDetails(long startTime) {
        Map<String, Object> extras = new HashMap<>();
        // Only the start time is passed to identify the run.
        extras.put(RunRecordDetailsActivity.EXTRA_START_TIME, startTime);
        openActivity(RunRecordDetailsActivity.class, extras, REQUEST_CODE_DETAILS);
    }

    private class RunRecordAdapter extends RecyclerView.Adapter<RunRecordHolder> {
        /**
         * Empty until loadRecords sets it, so getItemCount returns 0 rather than failing.
         */
        List<RunRecord> mRecords = Collections.emptyList();
        /**
         * One formatter is reused for every row; it formats in the device's default locale and
         * time zone.
         */
        private final SimpleDateFormat mDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());

        @Override
        public RunRecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RunRecordHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_run_record, parent, false));
        }

        @Override
        public void onBindViewHolder(RunRecordHolder holder, int position) {
            RunRecord runRecord = mRecords.get(position);
            // Captured as a final local so the click listener opens the run this row showed when
            // it was bound, even though holders are reused for other positions.
            final long startTime = runRecord.getStartTime();
            holder.mTvDate.setText(mDateFormat.format(new Date(startTime)));
            // Distance and pace come from the details fragment's helpers followed by a space and
            // their unit, so the list shows the same strings as the details screen.
            holder.mTvDistance.setText(RunRecordDetailsFragment.formatDistance(runRecord.getDistance())
                    + " " + RunRecordDetailsFragment.getDistanceUnit(RunRecordListActivity.this));
            holder.mTvDuration.setText(RunRecordDetailsFragment.formatDuration(runRecord.getDuration()));
            holder.mTvPace.setText(RunRecordDetailsFragment.formatPace(runRecord.getDuration(), runRecord.getDistance())
                    + " " + RunRecordDetailsFragment.getPaceUnit(RunRecordListActivity.this));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDetails(startTime);
                }
            });
        }

        @Override
        public int getItemCount() {
            return mRecords.size();
        }
    }

    /**
     * Looks up its four text views once at creation, so binding does not search the layout again.
     */
    static class RunRecordHolder extends RecyclerView.ViewHolder {
        final TextView mTvDate;
        final TextView mTvDistance;
        final TextView mTvDuration;
        final TextView mTvPace;

        RunRecordHolder(View itemView) {
            super(itemView);
            mTvDate = (TextView) itemView.findViewById(R.id.tv_run_record_date);
            mTvDistance = (TextView) itemView.findViewById(R.id.tv_run_record_distance);
            mTvDuration = (TextView) itemView.findViewById(R.id.tv_run_record_duration);
            mTvPace = (TextView) itemView.findViewById(R.id.tv_run_record_pace);
        }
    }
}
