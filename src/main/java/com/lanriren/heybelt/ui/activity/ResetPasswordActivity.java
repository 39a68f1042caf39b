package com.lanriren.heybelt.ui.activity;

import android.os.Bundle;

import butterknife.BindView;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;

/**
 * Password reset screen, opened from the login screen's "forgot password".
 */
public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.title_bar) TitleBar mTitleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_reset_password;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.reset_password_title);
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setLeftClickListener(v -> onBackPressed());
    }
}
