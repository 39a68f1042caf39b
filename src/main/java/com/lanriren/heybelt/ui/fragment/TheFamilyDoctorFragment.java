package com.lanriren.heybelt.ui.fragment;

/**
 * The family doctor tab: the same web page host and JS bridge as HealthInformationsFragment, on
 * its own bundled page.
 */
public class TheFamilyDoctorFragment extends HealthInformationsFragment {

    @Override
    protected String getAppName() {
        return "doctor";
    }
}
