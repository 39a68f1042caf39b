/*
 * Shares what a web page asked for and closes at once. showShareActivity puts the entity into an
 * intent extra; init reads it back, joins the text and URL, and opens the share panel.
 */
package com.lanriren.heybelt.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.jscontrol.JSShareEntity;

/**
 * Shares what a web page asked to share (its "share_action" message) through the share panel,
 * then closes.
 */
public class SharedActivity extends BaseActivity {
    /**
     * The key is prefixed with the class name, so it cannot clash with other extras.
     */
    private static final String EXTRA_SHARE_ENTITY = SharedActivity.class.getName() + ".extra.SHARE_ENTITY";

    /**
     * Called from the page's JS bridge thread; starting an activity is allowed from there.
     */
    public static void showShareActivity(Context context, JSShareEntity entity) {
        Intent intent = new Intent(context, SharedActivity.class);
        intent.putExtra(EXTRA_SHARE_ENTITY, entity);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shared;
    }

    @Override
    protected void init(Bundle savedInstanceState) {
        JSShareEntity entity = (JSShareEntity) getIntent().getSerializableExtra(EXTRA_SHARE_ENTITY);
        // Without an entity or its data, nothing is shared and the screen just closes.
        if (entity != null && entity.data != null) {
            String text = entity.data.text;
            if (!TextUtils.isEmpty(entity.data.url)) {
                // Text and URL are joined by a newline. With no text the URL alone is shared, and
                // with no URL the text alone, which may be null.
                text = TextUtils.isEmpty(text) ? entity.data.url : text + "\n" + entity.data.url;
            }
            // The share SDK is initialised before the panel is built.
            ShareSDK.initSDK(this);
            OnekeyShare oks = new OnekeyShare();
            oks.disableSSOWhenAuthorize();
            oks.setTitle(entity.data.title);
            oks.setText(text);
            oks.show(this);
        }
        // finish() runs right after show() returns, also when nothing was shared.
        finish();
    }
}
