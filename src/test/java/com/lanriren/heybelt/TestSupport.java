package com.lanriren.heybelt;

import android.widget.EditText;

import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.ui.activity.LoginActivity;
import com.lanriren.heybelt.util.HttpUtils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.Callable;

import prinetia.RegisterParams;

import static org.junit.Assert.fail;

/** What several tests share: waiting for the app's worker threads, and a logged-in user. */
public final class TestSupport {

    /** Runs the main looper (where the app's worker threads post their results) until the condition holds. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (condition.call()) {
                return;
            }
            Thread.sleep(10);
        }
        fail("timed out");
    }

    /** Creates an account on the cloud service, then logs in with it on the login screen, as a user does. */
    public static LoginActivity loginNewUser(String account, String password) throws Exception {
        RegisterParams params = new RegisterParams();
        params.setPhone(account);
        params.setPassword(password);
        HttpUtils.newJimClient().sendRegister(params);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
        waitFor(Config.UserInfo::isLogin);
        return login;
    }
}
