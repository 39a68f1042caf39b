/*
 * Checks that a fresh launch lands on LoginActivity, with the register text, the account and
 * password fields and the login button all showing.
 */
package com.lanriren.heybelt;

import android.app.Activity;

import com.lanriren.heybelt.ui.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void a_new_user_starts_on_the_login_screen() {
        Activity top = AppStart.start();

        assertTrue(top instanceof LoginActivity);
        List<String> texts = AppStart.visibleTexts(top.getWindow().getDecorView());
        // Every assertion carries the screen's visible texts as its failure message, so a failing
        // run shows what was actually displayed.
        assertTrue(texts.toString(), texts.contains(top.getString(R.string.login_register)));
        assertTrue(texts.toString(), top.findViewById(R.id.et_account).isShown());
        assertTrue(texts.toString(), top.findViewById(R.id.et_password).isShown());
        assertTrue(texts.toString(), top.findViewById(R.id.btn_login).isShown());
    }
}
