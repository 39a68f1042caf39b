package com.lanriren.heybelt.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * The pages of a run's details: track (outdoor runs only), details and chart.
 */
public class RunDetailsFragmentPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> mFragments;

    public RunDetailsFragmentPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
