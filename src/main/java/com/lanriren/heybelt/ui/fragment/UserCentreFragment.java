/*
 * Shows the stored nickname and avatar from Config.UserInfo and opens the profile or device
 * management screen on a tap. showUserInfo runs in init, on every onResume and whenever a local
 * broadcast of UserInfoActivity.ACTION_IMAGE_UPLOAD_OK arrives, so a newly uploaded avatar appears
 * while this tab is open. The receiver is registered in init and unregistered in onDestroyView,
 * next to unbinding the views.
 */
package com.lanriren.heybelt.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseFragment;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.ui.activity.DevicesManagementActivity;
import com.lanriren.heybelt.ui.activity.UserInfoActivity;

import de.hdodenhof.circleimageview.CircleImageView;

/**
 * The user tab: avatar and nickname, and the way to the profile and to the saved belts.
 */
public class UserCentreFragment extends BaseFragment {

    @BindView(R.id.iv_usercentre_avatar) CircleImageView mIvAvatar;
    @BindView(R.id.tv_usercentre_nickname) TextView mTvNickname;
    Unbinder unbinder;

    /**
     * Kept as a field so the instance unregistered in onDestroyView is the one registered in init.
     */
    private final BroadcastReceiver mImageUploadReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showUserInfo();
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_user_centre;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(mImageUploadReceiver,
                new IntentFilter(UserInfoActivity.ACTION_IMAGE_UPLOAD_OK));
        showUserInfo();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The nickname may have been changed in the profile.
        showUserInfo();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistered before unbind() clears the views, so showUserInfo is not run by this
        // receiver afterwards.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(mImageUploadReceiver);
        unbinder.unbind();
    }

    /**
     * Glide loads through the application context, and with the disk cache off a new avatar under
     * the same URL is fetched again.
     */
    private void showUserInfo() {
        mTvNickname.setText(Config.UserInfo.getNickName());
        // as in UserInfoActivity
        Glide.with(getContext().getApplicationContext())
                .load(Config.UserInfo.getAvatarUrl())
                .placeholder(R.drawable.sidebar_default_avatar)
                .dontAnimate()
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .into(mIvAvatar);
    }

    /**
     * The header and the profile row both open the profile screen.
     */
    @OnClick({R.id.rl_usercentre_header, R.id.rl_usercentre_profile})
    void openProfile() {
        openActivity(UserInfoActivity.class);
    }

    @OnClick(R.id.rl_usercentre_devices)
    void openDevices() {
        openActivity(DevicesManagementActivity.class);
    }
}
