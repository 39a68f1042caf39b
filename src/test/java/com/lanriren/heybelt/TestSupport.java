package com.lanriren.heybelt;

import android.support.v4.content.FileProvider;
import android.widget.EditText;

import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.ui.activity.LoginActivity;
import com.lanriren.heybelt.ui.activity.MainActivity;
import com.lanriren.heybelt.util.FileUtils;
import com.lanriren.heybelt.util.HttpUtils;
import com.lanriren.nble.base.SimulatedBelt;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Map;
import java.util.concurrent.Callable;

import prinetia.RegisterParams;

import static org.junit.Assert.fail;
import static org.robolectric.util.ReflectionHelpers.getStaticField;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

/** What several tests share: waiting for the app's worker threads, and a logged-in user. */
public final class TestSupport {

    /**
     * A phone runs the app in one process with one files dir; Robolectric gives every test a new app in the same JVM.
     * Resets what a process keeps: the belt, the cached cloud client (its cookie path), a back press, ButterKnife's
     * click debounce, and the files roots (FileUtils and FileProvider fix them once per process).
     */
    public static void newProcess() {
        SimulatedBelt.get().reset();
        setStaticField(HttpUtils.class, "client", null);
        setStaticField(MainActivity.class, "mIsExit", false);
        setStaticField(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        setStaticField(ShadowEnvironment.class, "EXTERNAL_FILES_DIR",
                new File(FileUtils.EXTERNAL_ROOT_PATH).getParentFile().getParentFile().getParentFile().toPath());
        ((Map<?, ?>) getStaticField(FileProvider.class, "sCache")).clear();
    }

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
