/*
 * Registers a new account: the input is checked locally, a RegisterParams request is sent on an io
 * thread, and the reply is handled on the main thread. A reply carrying a ResponseError is shown
 * as a toast. A reply without one stores the password, passes the response to
 * LoginActivity.saveInfo, calls ActivityCollector.finishAll and opens UserInfoActivity flagged as
 * coming from registration. The running request is kept in mSubscription so onDestroy can cancel
 * it.
 */
package com.lanriren.heybelt.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.ActivityCollector;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.util.HttpUtils;
import com.lanriren.heybelt.util.NetworkUtils;
import com.lanriren.heybelt.util.StringUtils;
import com.lanriren.heybelt.util.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import prinetia.RegisterParams;
import prinetia.ResponseError;
import prinetia.UserInfoResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * Creates an account with a phone number or an email and a password, then continues with the
 * profile (UserInfoActivity in registration mode).
 */
public class RegisterActivity extends BaseActivity {

    @BindView(R.id.title_bar) TitleBar mTitleBar;
    @BindView(R.id.et_register_account) EditText mEtAccount;
    @BindView(R.id.et_register_password) EditText mEtPassword;

    private Subscription mSubscription;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        mTitleBar.setTitle(R.string.login_register);
        mTitleBar.setLeftImageResource(R.drawable.sl_back);
        mTitleBar.setLeftClickListener(v -> onBackPressed());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unsubscribing stops a reply that arrives after the screen is destroyed from showing
        // toasts or opening the profile screen.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }

    @OnClick(R.id.btn_register)
    void doRegister() {
        // Checked before the fields are read, so with no network none of the input hints are
        // shown.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            ToastUtils.show(R.string.unavailable_network);
            return;
        }
        String account = mEtAccount.getText().toString().trim();
        String password = mEtPassword.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtils.show(R.string.login_input_account);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtils.show(R.string.login_input_password);
        } else if (!(StringUtils.isMobileNum(account) || StringUtils.isEmail(account))) {
            ToastUtils.show(R.string.phont_hint);
        } else if (!StringUtils.isPass(password)) {
            ToastUtils.show(R.string.password_hint);
        } else {
            RegisterParams params = new RegisterParams();
            // isMobileNum is tested first, so only an account it rejects is sent as an email, and
            // exactly one of phone or email is set on the params.
            if (StringUtils.isMobileNum(account)) {
                params.setPhone(account);
            } else {
                params.setEmail(account);
            }
            params.setPassword(password);
            mSubscription = createRegisterObservable(params)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Subscriber<UserInfoResponse>() {
                        @Override
                        public void onCompleted() {
                        }

                        @Override
                        public void onError(Throwable e) {
                            // Only exceptions thrown by the call land here, such as a failed
                            // connection; errors that the server reports arrive in onNext with a
                            // non-null ResponseError.
                            ToastUtils.show(R.string.register_fail);
                        }

                        @Override
                        public void onNext(UserInfoResponse response) {
                            ResponseError error = response.getError();
                            if (error != null) {
                                // e.g. the account exists already
                                ToastUtils.show(error.getMessage());
                            } else {
                                Config.UserInfo.setPassword(password);
                                LoginActivity.saveInfo(RegisterActivity.this, response);
                                ActivityCollector.finishAll();
                                Map<String, Object> extras = new HashMap<>();
                                // Tells UserInfoActivity to run in registration mode, because it
                                // is opened right after the account was created.
                                extras.put(UserInfoActivity.EXTRA_FROM_REGISTER, true);
                                openActivity(UserInfoActivity.class, extras);
                                finish();
                            }
                        }
                    });
        }
    }

    private Observable<UserInfoResponse> createRegisterObservable(RegisterParams params) {
        // Wraps the blocking sendRegister call so it runs on the scheduler chosen by subscribeOn,
        // io here. The work starts only on subscribe, and any exception is passed to onError
        // instead of being thrown to the caller.
        return Observable.create(new Observable.OnSubscribe<UserInfoResponse>() {
            @Override
            public void call(Subscriber<? super UserInfoResponse> subscriber) {
                try {
                    subscriber.onNext(HttpUtils.newJimClient().sendRegister(params));
                    subscriber.onCompleted();
                } catch (Exception e) {
                    subscriber.onError(e);
                }
            }
        });
    }
}
