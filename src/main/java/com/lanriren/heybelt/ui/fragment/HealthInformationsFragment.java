/*
 * Hosts a bundled web app from assets in a WebView and passes JSON messages in both directions.
 * The page calls dispatchMessage through the "androidWeb" bridge. An "init" request is answered
 * with a "ready" config message and, for the headline app, the news list. Other request ids drive
 * fullscreen through the ScreenListener, open sharing, or set the back-handling flag. Outgoing
 * messages all go through sendJsMessage and are triggered by news broadcasts, EventBus font and
 * refresh events, and back presses; onCreateView sets up the container, registrations and WebView,
 * and onDestroyView undoes them.
 */
package com.lanriren.heybelt.ui.fragment;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.base.WebFragmentInterface;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.global.GlobalData;
import com.lanriren.heybelt.jscontrol.JSEntity;
import com.lanriren.heybelt.jscontrol.JSFontEntity;
import com.lanriren.heybelt.jscontrol.JSGoBackEntity;
import com.lanriren.heybelt.jscontrol.JSNewsEntity;
import com.lanriren.heybelt.jscontrol.JSRefreshEntity;
import com.lanriren.heybelt.jscontrol.JSShareEntity;
import com.lanriren.heybelt.ui.activity.MainActivity;
import com.lanriren.heybelt.ui.activity.SharedActivity;
import com.lanriren.heybelt.util.FontSettingEvent;
import com.lanriren.heybelt.util.HttpUtils;
import com.lanriren.heybelt.util.RefreshInfoEvent;
import com.socks.library.KLog;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Field;
import java.util.ArrayList;

import prinetia.NewsDigest;

public class HealthInformationsFragment extends Fragment implements WebFragmentInterface {

    /**
     * The layout must hold a LinearLayout with id web_container, since onCreateView casts that
     * view to one.
     */
    protected int getLayoutId() {
        return R.layout.fragment_webview;
    }

    /**
     * Picks the asset folder webapp/<name>/index.html, is sent to the page as app_name, and
     * decides through listsNews whether news is handled.
     */
    protected String getAppName() {
        return "headline";
    }

    private boolean mNeedDestroy = true; //是否需要销毁
    /**
     * Returned by canGoBack. It is set true when the page enters fullscreen and then overwritten
     * by each go_back message's is_exit value.
     */
    private boolean mCanGoBack = false;
    private LinearLayout mContainer;
    private WebView mWebView;
    private WebFragmentInterface.ScreenListener mListener;
    // MainActivity announces freshly fetched news digests; the headline page is handed them again.
    private final BroadcastReceiver mNewsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            sendNews();
        }
    };

    /**
     * init and onDestroyView both ask this, so the receiver is registered and unregistered as a
     * pair as long as getAppName returns the same value.
     */
    private boolean listsNews() {
        return "headline".equals(getAppName());
    }

    protected void init(Bundle savedInstanceState) {
        // Enables the two onEventMainThread handlers. The matching unregister is in onDestroyView,
        // so each created view registers once.
        EventBus.getDefault().register(this);
        if (listsNews()) {
            getContext().registerReceiver(mNewsReceiver, new IntentFilter(MainActivity.ACTION_LOAD_COVER_DATA));
        }
        initWebView();
    }

    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        LinearLayout.LayoutParams webviewLP = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mWebView = new WebView(getContext());
        mWebView.setLayoutParams(webviewLP);
        // mContainer must already be set, which onCreateView does before it calls init.
        mContainer.addView(mWebView);
        // Only methods marked @JavascriptInterface are reachable from the page under this name.
        // Added before the first load, so the first page sees it.
        mWebView.addJavascriptInterface(this, "androidWeb");
        initWebViewSettings();
    }

    private void initWebViewSettings() {
        WebSettings webSetting = mWebView.getSettings();
        webSetting.setAllowFileAccess(true);
        webSetting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false); //设置不新建窗口
        webSetting.setAppCacheEnabled(true);
        webSetting.setDatabaseEnabled(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setJavaScriptEnabled(true);
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true); //支持通过JS打开新窗口
        webSetting.setLoadsImagesAutomatically(true); //支持自动加载图片
        webSetting.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache and database files go in the app's private directories.
        webSetting.setAppCachePath(this.getContext().getDir("appcache", Context.MODE_PRIVATE).getPath());
        webSetting.setDatabasePath(this.getContext().getDir("databases", Context.MODE_PRIVATE).getPath());
        webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);

        mWebView.loadUrl("file:///android_asset/webapp/" + getAppName() + "/index.html");
    }


    @JavascriptInterface
    public void dispatchMessage(String json) {
        KLog.i("Zero", "json: " + json);
        if (json != null) {
            JSEntity jsEntity = new Gson().fromJson(json, JSEntity.class);
            if ("init".equalsIgnoreCase(jsEntity.request_id)) {
                JSEntity readyEntity = new JSEntity();
                readyEntity.request_id = "ready";
                readyEntity.data.api_url = HttpUtils.getBaseUrlH5();
                readyEntity.data.app_name = getAppName();
                readyEntity.data.jim_app_id = Constants.AppInfo.JIM_APP_ID;
                readyEntity.data.jim_app_secret = Constants.AppInfo.JIM_APP_SECRET;
                readyEntity.data.delta_t = 0;
                readyEntity.data.app_id = Constants.AppInfo.APP_ID;

                readyEntity.data.device = "ios";
                readyEntity.data.skin = "green";
                try {
                    String readyString = new Gson().toJson(readyEntity);
                    sendJsMessage(readyString);
                } catch (Exception e) {

                }
                // The news list is sent right after the ready reply so the page has it at start;
                // later updates arrive through mNewsReceiver.
                if (listsNews()) {
                    sendNews();
                }
            } else if ("exit_fullscreen".equalsIgnoreCase(jsEntity.request_id)) {
                // mListener must be set through setInitListener before the page sends fullscreen
                // requests.
                mListener.onExit();
            } else if ("fullscreen".equalsIgnoreCase(jsEntity.request_id)) {
                mCanGoBack = true;
                mListener.onEntry();
            } else if ("share_action".equalsIgnoreCase(jsEntity.request_id)) {
                mNeedDestroy = false;
                JSShareEntity jsShareEntity = new Gson().fromJson(json, JSShareEntity.class);
                SharedActivity.showShareActivity(getContext(), jsShareEntity);
            } else if ("go_back".equalsIgnoreCase(jsEntity.request_id)) {
                mCanGoBack = jsEntity.data.is_exit;
            }
        }
    }

    /**
     * Hands the news digests that MainActivity fetched (GlobalData) to the page, in a "news" message.
     */
    private void sendNews() {
        JSNewsEntity newsEntity = new JSNewsEntity();
        newsEntity.request_id = "news";
        // Loops over a copy of the static list rather than over the shared list itself.
        for (NewsDigest digest : new ArrayList<>(GlobalData.sNewsDigestFromNetWork)) {
            JSShareEntity.Data item = new JSShareEntity.Data();
            item.title = digest.getTitle();
            item.url = digest.getArticleURL();
            item.image_url = digest.getThumbURL();
            newsEntity.data.news.add(item);
        }
        sendJsMessage(new Gson().toJson(newsEntity));
    }

    @Override
    public void setInitListener(ScreenListener listener) {
        mListener = listener;
    }

    /**
     * WebView must be driven from the UI thread, so the call is posted there. The JSON goes in
     * unquoted as the argument of wApp.dispatcher, so the page receives it as an object literal.
     */
    private void sendJsMessage(final String json) {
        KLog.i("Zero", "json: " + json);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // mWebView is null after onDestroyView, so a message posted late is dropped.
                if (mWebView != null)
                    mWebView.loadUrl("javascript:wApp.dispatcher(" + json + ")");
            }
        });

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container only supplies layout params.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        mContainer = (LinearLayout) rootView.findViewById(R.id.web_container);
        init(savedInstanceState);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        releaseAllWebViewCallback();
        if (mWebView != null) {
            // Teardown: the page is replaced by a blank one and its history cleared, then the
            // WebView is detached from its parent and destroyed. The field is nulled so later
            // sendJsMessage calls do nothing.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            ((ViewGroup) mWebView.getParent()).removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        EventBus.getDefault().unregister(this);
        if (listsNews()) {
            getContext().unregisterReceiver(mNewsReceiver);
        }
    }


    @Override
    public boolean canGoBack() {
        return mCanGoBack;
    }

    @Override
    public void onBackPressed() {
        JSGoBackEntity jsEntity = new JSGoBackEntity();
        jsEntity.request_id = "go_back";
        try {
            String readyString = new Gson().toJson(jsEntity);
            KLog.i("Zero", "readyString: " + readyString);
            sendJsMessage(readyString);
        } catch (Exception e) {

        }

    }

    /**
     * EventBus calls this on the main thread for each posted FontSettingEvent. An empty size or
     * weight leaves that field at JSFontEntity's default.
     */
    public void onEventMainThread(FontSettingEvent e) {
        JSFontEntity jsFontEntity = new JSFontEntity();
        jsFontEntity.request_id = "font_style";
        if (!TextUtils.isEmpty(e.fontSize)) {
            jsFontEntity.data.font_size = e.fontSize;
        }
        if (!TextUtils.isEmpty(e.fontBolder)) {
            jsFontEntity.data.font_weight = e.fontBolder;
        }
        try {
            String fontString = new Gson().toJson(jsFontEntity);
            sendJsMessage(fontString);
        } catch (Exception exception) {

        }
    }

    /**
     * A RefreshInfoEvent becomes a "reload" message to the page.
     */
    public void onEventMainThread(RefreshInfoEvent e) {
        JSRefreshEntity refreshEntity = new JSRefreshEntity();
        refreshEntity.request_id = "reload";
        try {
            String fontString = new Gson().toJson(refreshEntity);
            sendJsMessage(fontString);
        } catch (Exception exception) {

        }
    }

    /*******globalCallback泄露代码*****************/
    public void releaseAllWebViewCallback() {
        // Clears the static sConfigCallback field of the WebView frame class by reflection;
        // set(null, null) targets a static field. Before Jelly Bean the field is reached by
        // walking field types from WebView.mWebViewCore through mBrowserFrame. From Jelly Bean on,
        // it is found by loading android.webkit.BrowserFrame by name. If a field or class is
        // absent, the exception is printed and teardown continues.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            try {
                Field field = WebView.class.getDeclaredField("mWebViewCore");
                field = field.getType().getDeclaredField("mBrowserFrame");
                field = field.getType().getDeclaredField("sConfigCallback");
                field.setAccessible(true);
                field.set(null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            try {
                Class<?> sConfigCallback = Class.forName("android.webkit.BrowserFrame");
                Field sConfigCallbackField = sConfigCallback.getDeclaredField("sConfigCallback");
                if (sConfigCallbackField != null) {
                    sConfigCallbackField.setAccessible(true);
                    sConfigCallbackField.set(null, null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
