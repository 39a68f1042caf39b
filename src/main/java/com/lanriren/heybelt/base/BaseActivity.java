/*
 * Gives every screen the same creation order: register with ActivityCollector, set the layout,
 * bind views, then call the subclass's init. On each resume of a logged-in user, it sends the BLE
 * service an app-visible action. On destroy, it unbinds and unregisters. It also starts other
 * screens with typed intent extras built from a map.
 */
package com.lanriren.heybelt.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.service.OdmBleService;

import java.io.Serializable;
import java.util.Map;

/**
 * Base of the app's screens: sets the layout, binds the views, runs init, and keeps the activity
 * in ActivityCollector while it lives.
 */
public abstract class BaseActivity extends FragmentActivity {

    private Unbinder mUnbinder;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so a later finishAll reaches this screen even while it is still being
        // set up.
        ActivityCollector.addActivity(this);
        setContentView(getLayoutId());
        // Must follow setContentView, since ButterKnife finds views in the content already set,
        // and must precede init so subclasses can use bound fields there.
        mUnbinder = ButterKnife.bind(this);
        init(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Tells the BLE service that the app came to the foreground.
        if (Config.UserInfo.isLogin()) {
            Intent intent = new Intent(this, OdmBleService.class);
            intent.setAction(OdmBleService.ACTION_APP_VISIBLE);
            // startService creates the service if needed and delivers this action to it on every
            // resume.
            startService(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mUnbinder != null) {
            // Cleared so a repeated destroy does not unbind twice and the bound views are
            // released.
            mUnbinder.unbind();
            mUnbinder = null;
        }
        ActivityCollector.removeActivity(this);
    }

    public void openActivity(Class<?> cls) {
        openActivity(cls, null);
    }

    public void openActivity(Class<?> cls, Map<String, Object> extras) {
        Intent intent = new Intent(this, cls);
        putExtras(intent, extras);
        startActivity(intent);
    }

    /**
     * The result comes back to this activity's onActivityResult with the same requestCode.
     */
    public void openActivity(Class<?> cls, Map<String, Object> extras, int requestCode) {
        Intent intent = new Intent(this, cls);
        putExtras(intent, extras);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Puts each map entry into the intent by its runtime type. A null map adds nothing.
     */
    static void putExtras(Intent intent, Map<String, Object> extras) {
        if (extras == null) {
            return;
        }
        for (Map.Entry<String, Object> entry : extras.entrySet()) {
            String key = entry.getKey();
            Object value = entry.getValue();
            if (value instanceof Boolean) {
                intent.putExtra(key, ((Boolean) value).booleanValue());
            } else if (value instanceof Integer) {
                intent.putExtra(key, ((Integer) value).intValue());
            } else if (value instanceof Long) {
                intent.putExtra(key, ((Long) value).longValue());
            } else if (value instanceof String) {
                intent.putExtra(key, (String) value);
            } else if (value instanceof Serializable) {
                intent.putExtra(key, (Serializable) value);
            } else {
                throw new IllegalArgumentException("Unsupported extra " + key + ": " + value);
            }
        }
    }
}
