/*
 * Resets a forgotten password in two steps that share one account field: first a code is sent,
 * then the code is sent together with a new password. Both buttons validate the account through
 * checkedAccount and choose phone or email with StringUtils.isMobileNum. Each then hands request a
 * Callable that returns the service's ResponseError; request runs it on an io thread and reports
 * on the main thread. A null error means success, and only the second step finishes the screen.
 */
package com.lanriren.heybelt.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.util.HttpUtils;
import com.lanriren.heybelt.util.NetworkUtils;
import com.lanriren.heybelt.util.StringUtils;
import com.lanriren.heybelt.util.ToastUtils;

import java.util.concurrent.Callable;

import prinetia.ResetPasswordParams;
import prinetia.ResponseError;
import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Password reset screen, opened from the login screen's "forgot password": a code is sent to the
 * account's phone or email, then the code and a new password reset it.
 */
public class ResetPasswordActivity extends BaseActivity {

    @BindView(R.id.title_bar) TitleBar mTitleBar;
    @BindView(R.id.et_reset_account) EditText mEtAccount;
    @BindView(R.id.et_reset_code) EditText mEtCode;
    @BindView(R.id.et_reset_password) EditText mEtPassword;

    /**
     * Holds the latest request; it is cancelled in onDestroy so a late reply cannot toast or
     * finish a destroyed screen.
     */
    private Subscription mSubscription;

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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @OnClick(R.id.btn_reset_send_code)
    void sendCode() {
        String account = checkedAccount();
        if (account != null) {
            // A mobile number gets the code by SMS, and anything else that passed checkedAccount
            // gets it by email. close is false so the user stays on the screen to type the code.
            request(() -> StringUtils.isMobileNum(account)
                    ? HttpUtils.newJimClient().sendResetPasswordSms(account).getError()
                    : HttpUtils.newJimClient().sendResetPasswordEmail(account).getError(), R.string.reset_password_code_sent, false);
        }
    }

    @OnClick(R.id.btn_reset_password)
    void resetPassword() {
        String account = checkedAccount();
        // checkedAccount has already shown a toast for this case.
        if (account == null) {
            return;
        }
        String code = mEtCode.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        // The code is only checked for being empty; whether it is correct is left to the service,
        // and request shows its error message.
        if (TextUtils.isEmpty(code)) {
            ToastUtils.show(R.string.reset_password_input_code);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(R.string.login_input_password);
        } else if (!StringUtils.isPass(password)) {
            ToastUtils.show(R.string.password_hint);
        } else {
            ResetPasswordParams params = new ResetPasswordParams();
            if (StringUtils.isMobileNum(account)) {
                params.setPhone(account);
            } else {
                params.setEmail(account);
            }
            params.setCode(code);
            params.setPassword(password);
            request(() -> HttpUtils.newJimClient().sendResetPassword(params).getError(), R.string.reset_password_success, true);
        }
    }

    /**
     * The account, checked as the login screen checks it; null after a toast when it is missing
     * or malformed, or when there is no network.
     */
    private String checkedAccount() {
        String account = mEtAccount.getText().toString().trim();
        // The network check comes first, so without a connection the account is not validated at
        // all.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtils.show(R.string.unavailable_network);
        } else if (TextUtils.isEmpty(account)) {
            ToastUtils.show(R.string.login_input_account);
        } else if (!(StringUtils.isMobileNum(account) || StringUtils.isEmail(account))) {
            ToastUtils.show(R.string.phont_hint);
        } else {
            return account;
        }
        return null;
    }

    /**
     * Calls the service off the main thread and shows its error; without one shows done and, when
     * asked, goes back to the login screen.
     */
    private void request(Callable<ResponseError> call, int done, boolean close) {
        // fromCallable defers the call until subscription, so the request runs on the io
        // scheduler, and a null return passes through as the success case. Thrown exceptions,
        // unlike errors the service reports, go to the last lambda and show a generic failure
        // toast.
        mSubscription = Observable.fromCallable(call)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(error -> {
                    // The service's own message is shown as it is, and the screen stays open for
                    // another try.
                    if (error != null) {
                        ToastUtils.show(error.getMessage());
                    } else {
                        ToastUtils.show(done);
                        if (close) {
                            finish();
                        }
                    }
                }, e -> ToastUtils.show(R.string.reset_password_fail));
    }
}
