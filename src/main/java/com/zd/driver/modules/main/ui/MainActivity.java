/*
 * Hosts the driver's main screen, where a bottom tab bar switches between a home page and a
 * personal page, and a third tab opens a web page in an external app. The home page is chosen by
 * the driver role passed in the launch Intent. onCreate sets the layout and fragmentManager before
 * initViews reads the role and changeTab shows the home tab, because changeTab relies on
 * driverRoleType and switchFragment relies on fragmentManager. Fragments are created lazily, kept
 * in fields and hidden or shown rather than replaced, with currentFragment tracking the visible
 * one. Back must be pressed twice within three seconds to leave.
 */
package com.zd.driver.modules.main.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.igexin.sdk.PushManager;
import com.iss.ua.common.network.StatusBarUtils;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.bdservice.LocationServiceManager;
import com.zd.driver.common.intf.ui.IlsDriverBaseFragmentActivity;
import com.zd.driver.modules.linehome.ui.LineHomeFragment;
import com.zd.driver.modules.mine.ui.MineFragment;
import com.zd.driver.modules.shorthome.ui.ShortHomeFragment;
import com.zd.zdsdk.account.AccountPrefs;

/**
 * 主界面Activity
 */
public class MainActivity extends IlsDriverBaseFragmentActivity {

    /**
     * Intent extra key for the driver role: 1 selects ShortHomeFragment and 2 selects
     * LineHomeFragment.
     */
    public static final String DRIVER_ROLE_TYPE_KEY = "DriverRoleType";
    /**
     * 上一次返回时间
     */
    private long lastBackPressTime = 0;
    /**
     * 最短退出间隔
     */
    private static final long BACK_EXIT_INTERVAL_MS = 3000;

    /**
     * 顺风(短线)首页Fragment
     */
    private ShortHomeFragment shortHomeFragment;
    /**
     * 整车(长途)首页Fragment
     */
    private LineHomeFragment lineHomeFragment;
    /**
     * 我的Fragment
     */
    private MineFragment mineFragment;
    /**
     * 当前显示的Fragment
     */
    private Fragment currentFragment;
    /**
     * FragmentManager对象，用于管理各个Fragment。
     */
    private FragmentManager fragmentManager;
    /**
     * 司机角色类型，有长途和短途之分。
     */
    private int driverRoleType;
    /**
     * 首页按钮
     */
    @ViewInject(id = R.id.tv_main_tab_home, click = "changeTab")
    private TextView tabHome;
    /**
     * O2O按钮
     */
    @ViewInject(id = R.id.tv_main_tab_o2o, click = "changeTab")
    private TextView tabO2o;
    /**
     * 我的按钮
     */
    @ViewInject(id = R.id.tv_main_tab_me, click = "changeTab")
    private TextView tabMe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_fragment_tabs);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.app_main_color));
        // 隐藏顶部标题栏
        titleBar.setVisibility(View.GONE);

        fragmentManager = getSupportFragmentManager();
        initViews();
        // Runs the home-tab click path once so a home fragment is shown at start; it must follow
        // initViews, which sets driverRoleType.
        changeTab(tabHome);

        // 开启个推推送
        PushManager.getInstance().turnOnPush(getApplicationContext());

        // 启动百度服务
        LocationServiceManager.getInstance().startIotService(getApplicationContext());
    }

    /**
     * 初始化页面视图
     */
    private void initViews() {
        // A missing extra defaults to role 1. Any role other than 1 or 2 saves no shipment type
        // here, and the home tab then switches to no fragment.
        driverRoleType = this.getIntent().getIntExtra(DRIVER_ROLE_TYPE_KEY, 1);
        if (driverRoleType == 1) {
            // 顺风版
            AccountPrefs.saveShipmentType(context, false);
            tabO2o.setVisibility(View.VISIBLE);
        } else if (driverRoleType == 2) {
            // 整车版
            AccountPrefs.saveShipmentType(context, true);
            tabO2o.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 切换Tab
     *
     * @param view
     */
    public void changeTab(View view) {
        // All three tab views reach this handler through their ViewInject click bindings. The home
        // and personal cases set all three selected flags by hand so that only the chosen tab
        // looks selected, while the web tab changes neither selection nor fragment.
        switch (view.getId()) {
            case R.id.tv_main_tab_home:
                tabO2o.setSelected(false);
                tabHome.setSelected(true);
                tabMe.setSelected(false);
                if (1 == driverRoleType) {
                    if (shortHomeFragment == null) {
                        shortHomeFragment = new ShortHomeFragment();
                    }
                    switchFragment(shortHomeFragment);
                } else if (2 == driverRoleType) {
                    if (lineHomeFragment == null) {
                        lineHomeFragment = new LineHomeFragment();
                    }
                    switchFragment(lineHomeFragment);
                }
                break;
            case R.id.tv_main_tab_o2o:
                //打开网页版o2o
                Intent intent = new Intent(Intent.ACTION_VIEW);
                // Opens the page in whatever app handles ACTION_VIEW for this URI; the current
                // fragment stays in place.
                intent.setData(Uri.parse("https://m.nuomi.com/?cid=YOUR_CHANNEL_ID&orderSource=YOUR_ORDER_SOURCE&customui=46"));
                startActivity(intent);
                break;
            case R.id.tv_main_tab_me:
                tabO2o.setSelected(false);
                tabHome.setSelected(false);
                tabMe.setSelected(true);
                if (mineFragment == null) {
                    mineFragment = new MineFragment();
                }
                switchFragment(mineFragment);
                break;
        }
    }

    /**
     * 动态切换Fragment。
     *
     * @param targetFragment
     */
    private void switchFragment(Fragment targetFragment) {
        // The first call adds the fragment into the content container without hiding anything,
        // since nothing is shown yet.
        if (currentFragment == null) {
            // 当前currentFragment为空则说明是首次打开界面
            fragmentManager.beginTransaction().add(R.id.fl_main_content, targetFragment).commit();
            // 加载targetFragment
            currentFragment = targetFragment;
        } else {
            // Selecting the tab already shown does nothing. Otherwise the current fragment is
            // hidden, not removed, so its views and state survive a later switch back.
            if (currentFragment != targetFragment) {
                FragmentTransaction transaction = fragmentManager.beginTransaction();
                // A fragment must be added once before it can be shown; later switches only toggle
                // visibility.
                if (!targetFragment.isAdded()) {
                    // 如果targetFragment没有被创建则添加
                    transaction.hide(currentFragment).add(R.id.fl_main_content, targetFragment).commit();
                } else {
                    transaction.hide(currentFragment).show(targetFragment).commit();
                }
                currentFragment = targetFragment;
            }
        }
    }

    @Override
    public void onBackPressed() {
        long time = System.currentTimeMillis();
        // Example: a press at time T only stores T and shows the exit hint. A second press at
        // T+2000 is under 3000 ms and exits, while one at T+3500 is not, so it restarts the
        // window. Because lastBackPressTime starts at 0, the very first press always shows the
        // hint.
        if (time - lastBackPressTime < BACK_EXIT_INTERVAL_MS) { //当当前时间减去上次时间的结果小于了间隔时间时执行if块里代码，当超过间隔时间时执行else块里代码
            super.onBackPressed();
            finish();
        } else {
            lastBackPressTime = time;
            showToast(R.string.exit_hint);
        }
    }
}
