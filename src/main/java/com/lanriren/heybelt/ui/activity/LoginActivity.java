/*
 * Runs the login screen: on start it requests manifest permissions and sets up a transparent title
 * bar with a register action. If the stored user info already says logged in, it starts the BLE
 * service, hands off to MainActivity.cookieLogin and finishes. Otherwise, edits to the account and
 * password fields are combined to recolour the login button and flag invalid input. Tapping login
 * starts a worker thread that checks the input again and subscribes to a one-shot login
 * observable. A successful response is written to Config.UserInfo by saveInfo, then every
 * collected activity is closed and MainActivity opens.
 */
package com.lanriren.heybelt.ui.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.jakewharton.rxbinding.widget.RxTextView;
import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.ActivityCollector;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.ble.BleHelper;
import com.lanriren.heybelt.database.RealmHelper;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.global.UserSetting;
import com.lanriren.heybelt.util.AppUtils;
import com.lanriren.heybelt.util.DateUtils;
import com.lanriren.heybelt.util.FileUtils;
import com.lanriren.heybelt.util.HttpUtils;
import com.lanriren.heybelt.util.NetworkUtils;
import com.lanriren.heybelt.util.StringUtils;
import com.lanriren.heybelt.util.ToastUtils;
import com.socks.library.KLog;

import prinetia.Prinetia;
import prinetia.LoginParams;
import prinetia.ResponseError;
import prinetia.UserInfoResponse;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity {

    @BindView(R.id.btn_login)
    Button mBtnLogin;
    @BindView(R.id.title_bar)
    TitleBar mTitleBar;
    @BindView(R.id.et_account)
    EditText mEtAccount;
    @BindView(R.id.et_password)
    EditText mEtPassword;
    private Observable<CharSequence> mNumberObservable;
    private Observable<CharSequence> mPwObservable;
    /**
     * Written from the worker thread in login() and read on the main thread in onDestroy, hence
     * volatile; it holds the in-flight login request so it can be cancelled.
     */
    private volatile Subscription mSubscription;
    /**
     * Created on the main thread, so its posted runnables run there; it clears the password error
     * after a delay and is nulled in onDestroy.
     */
    private Handler mHandler = new Handler();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        AppUtils.requestAllManifestPermissionsIfNecessary(this);
        initTitleBar();
        // When the stored flag is already set no credentials are needed; the session is left to
        // MainActivity.cookieLogin and this screen finishes.
        if (isLogin()) {
            BleHelper.startBleService(this);
            MainActivity.cookieLogin(this);
            finish();
        }
        monitorLoginState();
    }

    private boolean isLogin() {
        // The directories are created before the login flag is read, so this runs on every start,
        // logged in or not.
        FileUtils.mkDirs();
        return Config.UserInfo.isLogin();
    }

    private void initTitleBar() {
        mTitleBar.setBackgroundColor(Color.TRANSPARENT);
        mTitleBar.setActionTextColor(Color.WHITE);
        mTitleBar.addAction(new TitleBar.TextAction(getResources().getString(R.string.login_register)) {
            @Override
            public void performAction(View view) {
                Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * 监听用户名和密码
     */
    private void monitorLoginState() {
        // 跳过初始的空文本
        mNumberObservable = RxTextView.textChanges(mEtAccount).skip(1);
        mPwObservable = RxTextView.textChanges(mEtPassword).skip(1);

        // The button stays clickable whatever the input; the combined stream below only changes
        // its colours, and login() repeats every check before sending.
        mBtnLogin.setEnabled(true);
        // combineLatest emits only once both fields have changed at least once, because each
        // source skips its initial value; after that, each keystroke in either field re-runs the
        // checks on the latest pair. For example, typing only into the account field leaves the
        // button unchanged until the password field is edited.
        Observable.combineLatest(mNumberObservable, mPwObservable,
                (number, pw) -> {
                    boolean isAccountValid = false;
                    if (StringUtils.isMobileNum(number.toString()) || StringUtils.isEmail(number.toString())) {
                        isAccountValid = true;
                    }
                    if (!isAccountValid) {
                        mEtAccount.setError(getString(R.string.phont_hint));
                    }
                    boolean isPwValid = StringUtils.isPass(pw.toString());
                    if (!isPwValid) {
                        mEtPassword.setError(getString(R.string.password_hint));
                        // The password error is removed 3000 ms later on the main thread;
                        // onDestroy drops this runnable if it is still pending.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mEtPassword.setError(null);
                            }
                        }, 3000);
                    }
                    if (!isAccountValid || !isPwValid) {
                        return false;
                    } else {
                        return true;
                    }
                })
                .subscribe(aBoolean -> {
                    // true only when the account is a mobile number or an email and the password
                    // passes isPass; the drawables change appearance, not clickability.
                    if (aBoolean) {
                        mBtnLogin.setBackground(getResources().getDrawable(R.drawable.bg_enabled));
                        mBtnLogin.setTextColor(Color.WHITE);
                    } else {
                        mBtnLogin.setBackground(getResources().getDrawable(R.drawable.bg_disabled));
                        mBtnLogin.setTextColor(getResources().getColor(R.color.common_font_999999));
                    }

                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mHandler != null) {
            // Removes the delayed password-error reset so it cannot run after destroy.
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mSubscription != null) {
            // Cancelling the login subscription keeps onNext from writing settings or opening
            // MainActivity after this screen is gone.
            mSubscription.unsubscribe();
        }
    }

    @OnClick({R.id.btn_login, R.id.tv_forget_password, R.id.iv_login_wechat, R.id.iv_login_weibo, R.id.iv_login_qq})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_forget_password:
                forgetPassword();
                break;
            case R.id.btn_login:
                try {
                    // login() checks the network and builds the request off the main thread; its
                    // exceptions are logged inside run and never reach the outer catch, which only
                    // covers starting the thread.
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                login();
                            } catch (Exception e) {
                                e.printStackTrace();
                                KLog.e("Zero", e.getMessage());
                            }
                        }
                    }.start();
                } catch (Exception e) {
                    ToastUtils.show(R.string.login_fail);
                    e.printStackTrace();
                }
                break;
            case R.id.iv_login_qq:
                loginWithQq();
                break;
            case R.id.iv_login_weibo:
                loginWithWeibo();
                break;
            case R.id.iv_login_wechat:
                loginWithWechat();
                break;
            default:
                break;
        }
    }

    private void forgetPassword() {
        openActivity(ResetPasswordActivity.class);
    }

    private void loginWithWechat() {
    }

    private void loginWithWeibo() {
    }

    private void loginWithQq() {
    }

    /**
     * 捕获登录请求，耗时操作放到新线程
     */
    private void login() {
        KLog.e("Zero", "");
        KLog.e("Zero", "isNetworkConnected: " + NetworkUtils.isNetworkConnected(getApplicationContext()));
        // With no network the toast is posted to the UI thread and no request is built.
        if (!NetworkUtils.isNetworkConnected(getApplicationContext())) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtils.show(R.string.unavailable_network);
                }
            });
        } else {
            String account = mEtAccount.getText().toString().trim();
            String password = mEtPassword.getText().toString().trim();

            // The checks run in order and stop at the first failure: empty account, empty
            // password, account neither mobile number nor email, then password rejected by isPass.
            // Both values are trimmed first.
            if (TextUtils.isEmpty(account)) {
                ToastUtils.show(R.string.login_input_account);
            } else if (TextUtils.isEmpty(password)) {
                ToastUtils.show(R.string.login_input_password);
            } else if (!(StringUtils.isMobileNum(account) || StringUtils.isEmail(account))) {
                ToastUtils.show(R.string.phont_hint);
            } else if (!StringUtils.isPass(password)) {
                ToastUtils.show(R.string.password_hint);
            } else {
                KLog.i("Zero", "account: " + account);
                LoginParams params = Prinetia.newLoginParams();
                KLog.i("Zero", "params: " + params);
                // An account matching the mobile pattern is sent as phone; any other account
                // reaching here has passed isEmail and is sent as email.
                if (StringUtils.isMobileNum(account)) {
                    params.setPhone(account);
                } else {
                    params.setEmail(account);
                }
                params.setPassword(password);
                // The request runs on a new thread and its result is delivered on the main thread,
                // so the callbacks below may touch views and start activities.
                mSubscription = createLoginObservable(params)
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Subscriber<UserInfoResponse>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {
                                // Exceptions thrown by sendLogin arrive here and get a generic
                                // failure message.
                                ToastUtils.show(R.string.login_fail);
                            }

                            @Override
                            public void onNext(UserInfoResponse userInfoResponse) {
                                ResponseError error = userInfoResponse.getError();
                                // A response can carry a server error instead of user data; only
                                // its message is shown and nothing is stored.
                                if (error != null) {
                                    ToastUtils.show(error.getMessage());
                                } else {
                                    // The password is stored before saveInfo marks the user as
                                    // logged in; finishAll closes every collected activity before
                                    // MainActivity opens, and then this one finishes too.
                                    Config.UserInfo.setPassword(password);
                                    saveInfo(LoginActivity.this, userInfoResponse);
                                    ActivityCollector.finishAll();
                                    openActivity(MainActivity.class);
                                    finish();
                                }
                            }
                        });
            }
        }
    }

    /**
     * Copies a successful UserInfoResponse into Config.UserInfo, marks the user logged in, opens
     * Realm and starts the BLE service; a response with an error only shows its message. The
     * context is used only to start the service.
     */
    static void saveInfo(android.content.Context context, UserInfoResponse userInfoResponse) {
        if (userInfoResponse.getError() != null) {
            ToastUtils.show(userInfoResponse.getError().getMessage());
        } else {
            KLog.i("Zero", "userInfoResponse: " + userInfoResponse);
            Config.UserInfo.setId(userInfoResponse.getID());
            Config.UserInfo.setRegisterTime(userInfoResponse.getRegisterTime());
            Config.UserInfo.setNickName(userInfoResponse.getInfoNickname());

            // Gender code 0 maps to MALE and 1 to FEMALE; any other code, such as 2, keeps this
            // MALE default.
            UserSetting.Gender gender = UserSetting.Gender.MALE;
            int genderCode = (int) userInfoResponse.getInfoGender();
            switch (genderCode) {
                case 0:
                    gender = UserSetting.Gender.MALE;
                    break;
                case 1:
                    gender = UserSetting.Gender.FEMALE;
                    break;
            }
            Config.UserInfo.setPhone(userInfoResponse.getPhone());
            Config.UserInfo.setEmail(userInfoResponse.getEmail());
            Config.UserInfo.setGender(gender);
            String birthday = userInfoResponse.getInfoBirthday();
            Config.UserInfo.setBirthday(birthday);
            // Age is computed from the birthday string rather than taken from the response.
            Config.UserInfo.setAge(DateUtils.getAgeByBirthday(birthday));
            Config.UserInfo.setAvatarUrl(userInfoResponse.getAvatarURL());
            Config.UserInfo.setHeight(userInfoResponse.getInfoHeight());
            Config.UserInfo.setWeight(userInfoResponse.getInfoWeight());
            // The login flag is written only after all profile fields, and it is what isLogin()
            // checks on the next start.
            Config.UserInfo.setLogin(true);
            RealmHelper.getRealm();
            BleHelper.startBleService(context);
        }
    }

    /**
     * Builds a cold observable: nothing is sent until subscription, then sendLogin blocks on the
     * subscribing thread, and the observable emits one response and completes, or passes any
     * exception to onError.
     */
    private Observable<UserInfoResponse> createLoginObservable(final LoginParams params) {
        return Observable.create(new Observable.OnSubscribe<UserInfoResponse>() {
            @Override
            public void call(Subscriber<? super UserInfoResponse> subscriber) {
                try {
                    UserInfoResponse userInfoResponse = HttpUtils.newJimClient().sendLogin(params);
                    subscriber.onNext(userInfoResponse);
                    subscriber.onCompleted();
                    KLog.i("Zero", "");
                } catch (Exception e) {
                    KLog.e("Zero", e.getMessage());
                    subscriber.onError(e);
                }
            }
        });
    }
}
