package com.lanriren.heybelt.ui.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.database.model.FiveKmBest;
import com.lanriren.heybelt.database.model.HalfMarathonBest;
import com.lanriren.heybelt.database.model.MarathonBest;
import com.lanriren.heybelt.database.model.OneKmBest;
import com.lanriren.heybelt.database.model.RunBest;
import com.lanriren.heybelt.database.model.TenKmBest;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.ui.fragment.RunRecordDetailsFragment;

import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.Arrays;
import java.util.List;

/**
 * The runner's medals: one per standard distance, earned by a run at least that long, with the
 * best time over that distance.
 */
public class RunnerMetalsActivity extends BaseActivity {

    /**
     * The medals in order of distance: the distance in metres, the table of best times, the art,
     * the distance's name and the runner title it gives.
     */
    public static final int[] DISTANCES = {Constants.RUN_1KM, Constants.RUN_5KM, Constants.RUN_10KM,
            Constants.RUN_HALF_MARATHON, Constants.RUN_FULL_MARATHON};
    public static final List<Class<? extends RealmObject>> BEST_TABLES = Arrays.<Class<? extends RealmObject>>asList(
            OneKmBest.class, FiveKmBest.class, TenKmBest.class, HalfMarathonBest.class, MarathonBest.class);
    public static final int[] MEDALS = {R.drawable.run_medal_1km, R.drawable.run_medal_5km,
            R.drawable.run_medal_10km, R.drawable.run_medal_half, R.drawable.run_medal_full};
    public static final int[] NAMES = {R.string.run_medal_1km, R.string.run_medal_5km,
            R.string.run_medal_10km, R.string.run_medal_half, R.string.run_medal_full};
    public static final int[] TITLES = {R.string.run_title_1km, R.string.run_title_5km,
            R.string.run_title_10km, R.string.run_title_half, R.string.run_title_full};

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.ll_runner_metals)
    LinearLayout mLlMetals;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_runner_metals;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setTitle(R.string.run_metals_title);
        mTitleBar.setLeftClickListener(v -> onBackPressed());

        Realm realm = Realm.getDefaultInstance();
        LayoutInflater inflater = LayoutInflater.from(this);
        for (int i = 0; i < DISTANCES.length; i++) {
            View item = inflater.inflate(R.layout.item_runner_metal, mLlMetals, false);
            ImageView ivMetal = (ImageView) item.findViewById(R.id.iv_runner_metal);
            TextView tvName = (TextView) item.findViewById(R.id.tv_runner_metal_name);
            TextView tvBest = (TextView) item.findViewById(R.id.tv_runner_metal_best);
            long best = getBestDuration(realm, i);
            tvName.setText(NAMES[i]);
            if (best > 0) {
                ivMetal.setImageResource(MEDALS[i]);
                tvBest.setText(getString(R.string.run_metal_best, RunRecordDetailsFragment.formatDuration(best)));
            } else {
                ivMetal.setImageResource(R.drawable.run_medal_none);
                tvBest.setText(R.string.run_metal_not_earned);
            }
            mLlMetals.addView(item);
        }
        realm.close();
    }

    /**
     * The fastest stored time, in seconds, over the medal's distance; 0 when no run earned it.
     */
    public static long getBestDuration(Realm realm, int medal) {
        RealmResults<? extends RealmObject> bests = realm.where(BEST_TABLES.get(medal))
                .findAllSorted("duration", Sort.ASCENDING);
        for (RealmObject best : bests) {
            // A best of 0 means the run was too short for the distance after all.
            if (((RunBest) best).getDuration() > 0) {
                return ((RunBest) best).getDuration();
            }
        }
        return 0;
    }

    /**
     * The index of the longest medal earned, or -1 for none.
     */
    public static int getCurrentMedal(Realm realm) {
        for (int i = DISTANCES.length - 1; i >= 0; i--) {
            if (getBestDuration(realm, i) > 0) {
                return i;
            }
        }
        return -1;
    }
}
