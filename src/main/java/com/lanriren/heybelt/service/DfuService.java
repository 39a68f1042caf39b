package com.lanriren.heybelt.service;

import android.app.Activity;

import com.lanriren.heybelt.ui.activity.DeviceDetailInfoActivity;

import no.nordicsemi.android.dfu.DfuBaseService;

/**
 * Firmware update of the belt over Nordic DFU; its notification leads back to the device screen.
 */
public class DfuService extends DfuBaseService {

    @Override
    protected Class<? extends Activity> getNotificationTarget() {
        return DeviceDetailInfoActivity.class;
    }
}
