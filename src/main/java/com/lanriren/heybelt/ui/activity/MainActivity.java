/*
 * Runs the app's main tabbed screen: a RecyclerView grid of tabs sits above a ViewPager of
 * fragments, and the set and order of those fragments depend on LanguageUtil.isZh(). Tab clicks
 * and page swipes both write mSelectIndex, and that index drives the tab highlight, the title bar
 * and back handling. On init the screen may start the sync service, opens the notification
 * listener settings if access is off, and starts a background thread. That thread loads news
 * digests into a shared list and then broadcasts ACTION_LOAD_COVER_DATA. Web-based fragments
 * report entry and exit through a listener that slides the tab bar out and back in.
 */
package com.lanriren.heybelt.ui.activity;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;

import com.lanriren.common.view.TitleBar;
import com.lanriren.heybelt.ApplicationContext;
import com.lanriren.heybelt.R;
import com.lanriren.heybelt.adapter.FragmentAdapter;
import com.lanriren.heybelt.adapter.RecyclerItemClickListener;
import com.lanriren.heybelt.adapter.TabAdapter;
import com.lanriren.heybelt.base.ActivityCollector;
import com.lanriren.heybelt.base.BaseActivity;
import com.lanriren.heybelt.base.WebFragmentInterface;
import com.lanriren.heybelt.global.Config;
import com.lanriren.heybelt.global.Constants;
import com.lanriren.heybelt.global.GlobalData;
import com.lanriren.heybelt.http.bean.GetUserBalance;
import com.lanriren.heybelt.service.EcgNetWorkService;
import com.lanriren.heybelt.ui.fragment.EcgFragment;
import com.lanriren.heybelt.ui.fragment.HealthInformationsFragment;
import com.lanriren.heybelt.ui.fragment.HealthInformationsWithTbsFragment;
import com.lanriren.heybelt.ui.fragment.RunFragment;
import com.lanriren.heybelt.ui.fragment.TheFamilyDoctorFragment;
import com.lanriren.heybelt.ui.fragment.TheFamilyDoctorWithTbsFragment;
import com.lanriren.heybelt.ui.fragment.UserCentreFragment;
import com.lanriren.heybelt.util.AppUtils;
import com.lanriren.heybelt.util.EcgNetWorkUtils;
import com.lanriren.heybelt.util.HttpUtils;
import com.lanriren.heybelt.util.LanguageUtil;
import com.lanriren.heybelt.util.NewsUtils;
import com.lanriren.heybelt.util.ToastUtils;
import com.socks.library.KLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import prinetia.Client;
import prinetia.NewsDigest;
import prinetia.NewsDigestCollection;
import prinetia.NewsDigestParams;
import prinetia.NewsDigestResponse;

public class MainActivity extends BaseActivity {
    /**
     * Action of the broadcast sent once the digest thread has refilled
     * GlobalData.sNewsDigestFromNetWork.
     */
    public final static String ACTION_LOAD_COVER_DATA = "ACTION_LOAD_COVER_DATA";
    private static final String TAG_RUN_FRAGMENT = "TAG_RUN_FRAGMENT";
    private static final String TAG_ECG_MONITOR_FRAGMENT = "TAG_ECG_MONITOR_FRAGMENT";
    private static final String TAG_DEVICES_MANAGEMENT = "TAG_DEVICES_MANAGEMENT";
    private static final String TAG_ABOUT_FRAGMENT = "TAG_ABOUT_FRAGMENT";
    private static final String TAG_HELP_FRAGMENT = "TAG_HELP_FRAGMENT";

    /**
     * Static, so every instance shares it; exitByDoubleClick sets it and a Timer clears it.
     */
    private static Boolean mIsExit = false;

    private static final String COOKIE_LOGIN = "cookie_login";
    /**
     * Span counts equal the fragment counts built in initViewPager: five tabs when isZh() is true,
     * three otherwise.
     */
    private static int SPAN_COUNT_ZH = 5;
    private static int SPAN_COUNT_NOT_ZH = 3;
    /**
     * Page index of RunFragment in each list: index 2 of the five-item list and index 1 of the
     * three-item list.
     */
    private static int DEFAULT_SELECT_ZH = 2;
    private static int DEFAULT_SELECT_NOT_ZH = 1;

    @BindView(R.id.title_bar)
    TitleBar mTitleBar;

    private ArrayList<Fragment> mFragments;
    @BindView(R.id.tab)
    RecyclerView tab;
    @BindView(R.id.tab_viewpager)
    ViewPager tabViewpager;

    private boolean isCookieLogin;

    private TabAdapter mTabAdapter;
    private ImageView mIvHistory;

    /**
     * Starts this activity with COOKIE_LOGIN set to true, so init skips the syncData call.
     */
    public static void cookieLogin(Context context) {
        Intent mainIntent = new Intent(context, MainActivity.class);
        mainIntent.putExtra(COOKIE_LOGIN, true);
        context.startActivity(mainIntent);
    }

    /**
     * Callbacks may come from any thread, so each one posts its animation through runOnUiThread.
     */
    private final WebFragmentInterface.ScreenListener mScreenListener = new WebFragmentInterface.ScreenListener() {
        @Override
        public void onEntry() {
            KLog.i("Zero", "Thread: " + Thread.currentThread().getName());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Slides the tab bar down by its own height over 200 ms, moving it out of
                    // view.
                    ObjectAnimator translation = ObjectAnimator.ofFloat(tab, View.TRANSLATION_Y, 0, tab.getHeight());
                    translation.setStartDelay(0);
                    translation.setDuration(200);
                    translation.start();
                }
            });
        }

        @Override
        public void onExit() {
            KLog.i("Zero", "Thread: " + Thread.currentThread().getName());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reverses onEntry by moving the tab bar from its height offset back to 0.
                    ObjectAnimator translation = ObjectAnimator.ofFloat(tab, View.TRANSLATION_Y, tab.getHeight(), 0);
                    translation.setStartDelay(0);
                    translation.setDuration(200);
                    translation.start();
                }
            });
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    /**
     * Both start at the isZh() default; initViewPager resets them to the value for the current
     * language.
     */
    private int mSelectIndex = DEFAULT_SELECT_ZH;
    private int mDefaultSelectIndex = DEFAULT_SELECT_ZH;
    /**
     * Matches the title initTitleBar sets, so the history action starts out opening run records.
     */
    private int mTitleId = R.string.tabbar_run_title;

    @Override
    public void init(Bundle savedInstanceState) {
        long start = System.currentTimeMillis();
        // A launch without the extra counts as a normal launch and starts the sync service once; a
        // cookieLogin launch skips it.
        isCookieLogin = getIntent().getBooleanExtra(COOKIE_LOGIN, false);
        if (!isCookieLogin) {
            isCookieLogin = true;
            syncData();
        }

        /*
         * 判断通知栏监听服务是否开启,没开启引导开启
         */
        if (!AppUtils.isNotificationListenerEnabled(this)) {
            // Opens the notification listener settings screen so the user can grant access; init
            // then keeps going.
            Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
            startActivity(intent);
        }

        // The digest fetch does network work, so it runs on its own thread; onDestroy interrupts
        // it and drops the references.
        mGetNewDigestThread = new Thread(mNewDigestRunnable);
        mGetNewDigestThread.start();
        initTitleBar();
        initViewPager();
        // Logs how many milliseconds init took.
        KLog.i("Zero", "diff: " + (System.currentTimeMillis() - start));
    }

    private void syncData() {
        KLog.i("Zero", "");
        Intent ecgIntent = new Intent(this, EcgNetWorkService.class);
        // Command 0 is the only command value this class sends to EcgNetWorkService; this method
        // is called both from init and from the digest thread.
        ecgIntent.putExtra("ecg_command", 0);
        this.startService(ecgIntent);
    }

    private Fragment getFamilyDoctor() {
        Fragment fragment;
        // API 21 and above gets the Tbs variant. initViewPager casts either result to
        // WebFragmentInterface, so both classes must implement it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment = new TheFamilyDoctorWithTbsFragment();
        } else {
            fragment = new TheFamilyDoctorFragment();
        }
        return fragment;
    }

    private Fragment getHealthInformations() {
        Fragment fragment;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            fragment = new HealthInformationsWithTbsFragment();
        } else {
            fragment = new HealthInformationsFragment();
        }
        return fragment;
    }

    private void initViewPager() {
        // Returns early if view binding has not filled these fields, which leaves mFragments
        // unset.
        if (tab == null || tabViewpager == null) {
            return;
        }

        // Each call builds new fragments and new adapters. onConfigurationChanged relies on this
        // to rebuild for a new language.
        mFragments = new ArrayList<>();
        int spanCount;
        if (LanguageUtil.isZh()) {
            spanCount = SPAN_COUNT_ZH;
            mSelectIndex = DEFAULT_SELECT_ZH;
            mDefaultSelectIndex = DEFAULT_SELECT_ZH;

            mFragments.clear();
            Fragment familyDoctorFragment = getFamilyDoctor();
            ((WebFragmentInterface) familyDoctorFragment).setInitListener(mScreenListener);
            mFragments.add(familyDoctorFragment);
            Fragment healthInfoFragment = getHealthInformations();
            ((WebFragmentInterface) healthInfoFragment).setInitListener(mScreenListener);
            mFragments.add(healthInfoFragment);
            Fragment runFragment = new RunFragment();
            mFragments.add(runFragment);
            Fragment ecgFragment = new EcgFragment();
            mFragments.add(ecgFragment);
            Fragment userCentreFragment = new UserCentreFragment();
            mFragments.add(userCentreFragment);
        } else {
            spanCount = SPAN_COUNT_NOT_ZH;
            mSelectIndex = DEFAULT_SELECT_NOT_ZH;
            mDefaultSelectIndex = DEFAULT_SELECT_NOT_ZH;

            mFragments.clear();
            Fragment userCentreFragment = new UserCentreFragment();
            mFragments.add(userCentreFragment);
            Fragment runFragment = new RunFragment();
            mFragments.add(runFragment);
            Fragment ecgFragment = new EcgFragment();
            mFragments.add(ecgFragment);
        }

        GridLayoutManager layoutManager = new GridLayoutManager(this, spanCount);
        tab.setLayoutManager(layoutManager);

        mTabAdapter = new TabAdapter(this);
        tab.setAdapter(mTabAdapter);
        tab.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A tab position maps to page position + 1. With isZh() true, tapping position 1
                // while on page 2 (the default) opens RunSettingActivity, and the page stays 2.
                if ((position + 1) == mSelectIndex && mSelectIndex == mDefaultSelectIndex) {
                    openActivity(RunSettingActivity.class);
                }
                // Tab clicks store the page index as position + 1, while onPageSelected below
                // stores the page position as is.
                mSelectIndex = position + 1;
                mTabAdapter.setSelect(mSelectIndex);
                if (tabViewpager != null) {
                    tabViewpager.setCurrentItem(mSelectIndex, true);
                }
            }
        }));

        FragmentAdapter adapter = new FragmentAdapter(getSupportFragmentManager(), mFragments);
        tabViewpager.setAdapter(adapter);
        // Shows the default page first: RunFragment in either language.
        tabViewpager.setCurrentItem(mSelectIndex, true);
        tabViewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // This handles swipes as well as setCurrentItem calls, so tab highlight and title
                // follow the page in both cases.
                mSelectIndex = position;
                if (mTabAdapter != null) {
                    mTabAdapter.setSelect(mSelectIndex);
                }
                changeTitleBar();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Rebuilds tabs and pages so the fragment list and span count match the current language.
        initViewPager();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mGetNewDigestThread != null) {
            mGetNewDigestThread.interrupt();
            mNewDigestRunnable = null;
            mGetNewDigestThread = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        KLog.i("Zero", "gotoRunning: " + Config.getCanRunService());
        if (Config.getCanRunService()) {
            Intent gotoRunning = new Intent(MainActivity.this, RunningActivity.class);
            startActivity(gotoRunning);
        }
    }

    @Override
    public void onBackPressed() {
        // mSelectIndex is used as an index into mFragments. A web fragment that can go back gets
        // the press first; any other case moves on to the exit check.
        if (mFragments.get(mSelectIndex) instanceof WebFragmentInterface) {
            WebFragmentInterface currentFragment = (WebFragmentInterface) mFragments.get(mSelectIndex);
            if (currentFragment.canGoBack()) {
                currentFragment.onBackPressed();
            } else {
                exitByDoubleClick();
            }
        } else {
            exitByDoubleClick();
        }
    }

    private void initTitleBar() {
        // Resets the title to the run title before the history action is added.
        mTitleId = R.string.tabbar_run_title;
        mTitleBar.setTitle(mTitleId);
        // The history icon's target depends on mTitleId when it is clicked: run records or ECG
        // records. Any other title makes the click do nothing.
        mIvHistory = (ImageView) mTitleBar.addAction(new TitleBar.ImageAction(R.drawable.sl_history) {
            @Override
            public void performAction(View view) {
                if (R.string.tabbar_run_title == mTitleId) {
                    openActivity(RunRecordListActivity.class);
                } else if (R.string.tabbar_ecg_title == mTitleId) {
                    openActivity(EcgRecordListActivity.class);
                }
            }
        });
    }

    private void changeTitleBar() {
        if (mTabAdapter == null || mTitleBar == null) {
            return;
        }
        // The title comes from the tab adapter for the current page index, for example the run
        // title for index 2 when isZh() is true.
        mTitleId = mTabAdapter.getSelectTitleId(mSelectIndex);
        mTitleBar.setTitle(mTitleId);

        switch (mTitleId) {
            case R.string.tabbar_health_title:
            case R.string.tabbar_news_title:
                // Health and news pages hide the whole title bar. The web fragments shown there
                // have no title bar above them.
                mTitleBar.setVisibility(View.GONE);
                break;
            case R.string.tabbar_ecg_title:
            case R.string.tabbar_run_title:
                // The history icon is shown only for run and ECG, the two titles its action
                // handles.
                mIvHistory.setVisibility(View.VISIBLE);
                mTitleBar.setVisibility(View.VISIBLE);
                break;
            case R.string.tabbar_userinfo_title:
                mIvHistory.setVisibility(View.GONE);
                mTitleBar.setVisibility(View.VISIBLE);
                // A title that matches no case leaves the bar's visibility as it was.
                break;
        }
    }

    private void exitByDoubleClick() {
        // The first press only arms the flag and shows a hint. A Timer thread clears the flag
        // after 2000 ms, then ends. A second press inside that window finishes every activity and
        // ends the process. The flag is static, so all instances share it.
        if (!mIsExit) {
            mIsExit = true;
            ToastUtils.show(R.string.double_click_back_button_hint);
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mIsExit = false;
                    timer.cancel();
                }
            }, 2000);
        } else {
            ActivityCollector.finishAll();
            // After every collected activity is finished, this ends the whole process instead of
            // only leaving the task.
            System.exit(0);
        }
    }

    private Thread mGetNewDigestThread;
    /**
     * Runs on mGetNewDigestThread. It fetches up to three digests from page 0 in the device
     * language, refreshes the shared list, broadcasts, then checks the user balance.
     */
    private Runnable mNewDigestRunnable = new Runnable() {
        @Override
        public void run() {
            KLog.i("Zero", "Thread: " + Thread.currentThread().getName());
            // If no client is made, the request and the second syncData call are skipped, and the
            // cached digests are used below.
            Client jimClient = HttpUtils.newJimClient();
            KLog.i("Zero", "client: " + jimClient);

            List<NewsDigest> itemList = new ArrayList<>();
            if (jimClient != null){
                NewsDigestParams params = new NewsDigestParams();
                params.setAppID(Constants.AppInfo.APP_ID);
                params.setFromPage(0L);
                params.setPageSize(3L);
                params.setLanguage(ApplicationContext.getInstance().getResources().getConfiguration().locale.getLanguage());
                NewsDigestResponse newsDigestResponse = jimClient.sendNewsDigest(params);
                KLog.i("Zero", "response: " + newsDigestResponse);
                if (newsDigestResponse != null) {
                    NewsDigestCollection response = newsDigestResponse.getCollection();
                    // Logs 0 when the response holds no collection.
                    KLog.i("Zero", "collection: " + (response != null ? response.getSize() : 0));
                    if (response != null) {
                        for (int i = 0; i < response.getSize(); i++) {
                            itemList.add(response.getItemAt(i));
                        }
                    }
                }
                // Starts the sync service again from this background thread, but only when a
                // client was made.
                syncData();
            }
            KLog.i("Zero", "list: " + itemList);
            // The network list replaces the shared list and is cached. When it is empty, the
            // cached digests replace it instead.
            if (itemList.size() > 0) {
                GlobalData.sNewsDigestFromNetWork.clear();
                GlobalData.sNewsDigestFromNetWork.addAll(itemList);
                NewsUtils.cacheList(itemList);
            }else {
                GlobalData.sNewsDigestFromNetWork.clear();
                GlobalData.sNewsDigestFromNetWork.addAll(NewsUtils.getNewsDigest());
            }
            Intent intent = new Intent(ACTION_LOAD_COVER_DATA);
            // Receivers of this action can read the refreshed GlobalData list once it arrives.
            sendBroadcast(intent);

            GetUserBalance balance = EcgNetWorkUtils.getUserBalance();
            // A 401 status on the balance call sends the user to the login screen.
            if (balance.status == 401) {
                AppUtils.jump2Login(MainActivity.this);
            }
        }
    };

    @Override
    public void finish() {
        super.finish();
        // Passing 0 for both animations turns off the window transition when this activity closes.
        overridePendingTransition(0, 0);
    }
}
