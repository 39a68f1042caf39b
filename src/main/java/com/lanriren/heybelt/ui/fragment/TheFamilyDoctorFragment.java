package com.lanriren.heybelt.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanriren.heybelt.R;

/**
 * The family doctor tab: the same web page host and JS bridge as HealthInformationsFragment, on
 * its own bundled page.
 */
public class TheFamilyDoctorFragment extends HealthInformationsFragment {
    private static final String PAGE_URL = "file:///android_asset/webapp/doctor/index.html";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        // The parent has put its WebView into the container and started the headline page; this
        // tab shows the doctor page in that WebView instead.
        ViewGroup webContainer = (ViewGroup) rootView.findViewById(R.id.web_container);
        ((WebView) webContainer.getChildAt(0)).loadUrl(PAGE_URL);
        return rootView;
    }
}
