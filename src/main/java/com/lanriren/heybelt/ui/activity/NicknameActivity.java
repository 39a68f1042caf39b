/*
 * Lets the user edit the nickname: the field is prefilled from Config.UserInfo, and Save hands the
 * trimmed text back through the activity result without storing it here, so the caller must read
 * EXTRA_NICKNAME when the result is RESULT_OK.
 */
package com.lanriren.heybelt.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.util.ToastUtils;

/**
 * Edits the nickname and returns it to the caller in EXTRA_NICKNAME with RESULT_OK.
 */
public class NicknameActivity extends BaseActivity {
    /**
     * Prefixed with the class name, so the key reads
     * com.lanriren.heybelt.ui.activity.NicknameActivity.extra.NICKNAME and cannot clash with other
     * extras in the result Intent.
     */
    public static final String EXTRA_NICKNAME = NicknameActivity.class.getName() + ".extra.NICKNAME";

    @BindView(R.id.title_bar) TitleBar mTitleBar;
    @BindView(R.id.et_nickname) EditText mEtNickname;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.user_nickname);
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setLeftClickListener(v -> onBackPressed());
        String nickname = Config.UserInfo.getNickName();
        if (!TextUtils.isEmpty(nickname)) {
            mEtNickname.setText(nickname);
            // Puts the cursor after the last character, so typing appends to the current nickname.
            mEtNickname.setSelection(nickname.length());
        }
    }

    @OnClick(R.id.tv_nickname_save)
    void doSave() {
        // Trimmed before the check, so an input of only spaces counts as empty and keeps the
        // screen open with a toast.
        String nickname = mEtNickname.getText().toString().trim();
        if (TextUtils.isEmpty(nickname)) {
            ToastUtils.show(R.string.nickname_empty);
            return;
        }
        Intent data = new Intent();
        data.putExtra(EXTRA_NICKNAME, nickname);
        setResult(RESULT_OK, data);
        finish();
    }
}
