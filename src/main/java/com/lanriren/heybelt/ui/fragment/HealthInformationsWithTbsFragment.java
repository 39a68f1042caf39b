package com.lanriren.heybelt.ui.fragment;

/**
 * The health news tab for API 21 and up. The X5 core is not used (QbSdk reports it missing), so
 * the page runs in the system WebView, as in HealthInformationsFragment.
 */
public class HealthInformationsWithTbsFragment extends HealthInformationsFragment {
}
