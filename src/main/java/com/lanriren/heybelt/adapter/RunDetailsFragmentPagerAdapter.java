package com.lanriren.heybelt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * The pages of a run's details: track (outdoor runs only), details and chart.
 */
public class RunDetailsFragmentPagerAdapter extends FragmentAdapter {

    public RunDetailsFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm, fragments);
    }
}
