/*
 * Launch screen that first checks for an app update and then picks the next screen. Every
 * non-download outcome of the check ends in navigateNext: no newer version, an ignored version, a
 * failed check, an ignored optional update, or a missing download URL. navigateNext sends a
 * changed version to the guide pages; otherwise it auto-logs in with the stored token or opens
 * login after a delay. The automatic login reads the account's first shipment type to open
 * MainActivity with role 1 or 2. onDestroy releases pending delayed navigation, the account
 * request, the dialog and the version presenter.
 */
package com.zd.driver.modules.account.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import com.iss.ua.common.util.app.AppInfo;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.ResultEntity;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.driver.modules.version.presenter.VersionRequest;
import com.zd.driver.modules.version.prefs.VersionPrefs;
import com.zd.driver.modules.version.ui.VersionDialog;
import com.zd.driver.modules.version.ui.VersionView;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.version.entity.AppVersion;

/**
 * 启动页
 */
public class GuideActivity extends IlsDriverBaseActivity<AppVersion> implements VersionView{


    private static final String TAG = LoginActivity.class.getSimpleName();
    private static final int SPLASH_DELAY_MS = 2000;
    /**
     * Static so that initWindow can report to other classes whether this launch follows a version
     * change; only navigateNext sets it.
     */
    private static boolean firstLaunch = false;
    /**
     * Posts the delayed jumps, and onDestroy clears its whole queue.
     */
    private Handler handler = new Handler();

    /**
     * When posted, it opens targetClass and finishes this activity; it is used for the 2000 ms
     * splash delays.
     */
    private class NavigateRunnable implements Runnable {

        private Class<?> targetClass;

        public NavigateRunnable(Class<?> clazz) {
            this.targetClass = clazz;
        }

        @Override
        public void run() {
            AppNavigator.startActivityAndFinish(GuideActivity.this, targetClass);
        }
    }
    private VersionDialog versionDialog;
    private VersionRequest versionPresenter;
    private NetRequest<Account, ResultEntity<Account>> accountTask;

    /**
     * Requests the account for the stored session and routes by the result. Null data goes to
     * login, success opens MainActivity, and any other result shows an error toast. msgCode is
     * passed unchanged to NetRequest.
     */
    private void inflateContent(int msgCode) {

        accountTask = new NetRequest<Account, ResultEntity<Account>>(context, new
                ResultListener<Account>() {
                    @Override
                    public void onResult(ResultEntity<Account> data) {
                        // Cleared on result so that onDestroy does not cancel a request that has
                        // already answered.
                        accountTask = null;
                        hideProgress();

                        if (data == null) {
                            // 如果没有数据返回，跳转到登录界面
                            AppNavigator.startActivityAndFinish(GuideActivity.this, LoginActivity.class);
                            Logger.error(TAG, getString(R.string.empty_data));
                        } else if (ResultEntity.ResultCodes.SUCCESS.equals(data.returnTag)) {
                            Account account = data.returnData;
                            // 运送类型
                            String[] shipmentType = account.shipmentType;

                            // An empty shipmentType array opens MainActivity with role 1.
                            if (shipmentType.length == 0) {
                                openMainActivity();
                            } else {
                                // The first type opens the main screen: role 2 for codes "02" or
                                // "05", otherwise role 1.
                                for (int i = 0; i < shipmentType.length; i++) {
                                    if (shipmentType[i].equals("02") || shipmentType[i].equals("05")) {
                                        openMainActivityRole2();
                                    } else {
                                        openMainActivity();
                                    }
                                    // The break ends the loop after index 0, so later types never
                                    // matter. For example, {"01","02"} opens role 1 and
                                    // {"05","01"} opens role 2.
                                    break;
                                }
                            }
                        } else {
                            showErrorToast(data);
                            if (data.returnMsg !=null && (!data.returnMsg.errCode.equals("10001")||!data
                                    .returnMsg.errCode.equals("10010"))) {
                                AppNavigator.startActivityAndFinish(GuideActivity.this, LoginActivity.class);
                            }
                            hideProgress();
                        }
                    }

                    @Override
                    public void onFinish() {
                    }
                }, msgCode);

        // A new Account is sent as the request object, with no fields set on it here.
        Account account = new Account();
        accountTask.start(account);
    }

    /**
     * 判断版本更新后的首次启动
     */
    public static boolean initWindow() {
        // Reads false until navigateNext has run, that is, until the version check has reported
        // back.
        return firstLaunch;
    }

    /**
     * 检查版本
     */
    private void checkVersion() {
        // This activity serves as both context and VersionView, so the result comes back through
        // showVersion, showResult or showVersionError.
        versionPresenter = new VersionRequest(this, this);
        versionPresenter.checkVersion();
    }

    private void navigateNext() {
        // A version change takes priority over a stored token, so the guide is shown even when a
        // session exists.
        if (isVersionChanged()) {
            firstLaunch = true;
            Runnable runnable = new NavigateRunnable(GuidanceActivity.class);
            // 延时启动
            handler.postDelayed(runnable, SPLASH_DELAY_MS);
        } else {
            firstLaunch = false;
            // A non-empty token skips the login screen and the splash delay, and the account
            // request then decides the target.
            if (!TextUtils.isEmpty(SessionPrefs.getToken(this))) {
                inflateContent(405);
            } else {
                Runnable runnable = new NavigateRunnable(LoginActivity.class);
                // 延时启动
                handler.postDelayed(runnable, SPLASH_DELAY_MS);
            }
        }
    }

    private Boolean isVersionChanged() {
        String version = AppInfo.getVersionCode(getApplicationContext());
        SharedPreferences sp = getSharedPreferences("sp_vesion_code", Context
                .MODE_PRIVATE);
        // The default "" stands for nothing saved yet, and that counts as changed. For example,
        // stored "12" with current "13" gives true, while stored "13" with current "13" gives
        // false.
        String lastVersion = sp.getString("version_code", "");
        if (lastVersion.equals("") || lastVersion == null || !lastVersion.equals(version)) {
            // 第一次进入APP
            return true;
        } else {
            return false;
        }
    }

    private void openMainActivity() {

        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        // Only this role-1 path sets these flags; openMainActivityRole2 starts MainActivity
        // without them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
        intent.putExtra("DriverRoleType", 1);
        GuideActivity.this.startActivity(intent);
        GuideActivity.this.finish();

    }

    private void openMainActivityRole2() {

        Intent intent = new Intent(GuideActivity.this, MainActivity.class);
        intent.putExtra("DriverRoleType", 2);
        GuideActivity.this.startActivity(intent);
        GuideActivity.this.finish();

    }

    /*-----------------------版本检测的回调--------------------*/
    @Override
    public void showVersion(final AppVersion appVersion) {
        // With no version info or no newer version, startup goes straight on.
        if (appVersion == null || !appVersion.checkHaveNewVersion()) {
            // 不需要更新
            Logger.info(">> 目前App 为最新版本");
            navigateNext();
        } else { // 检测到新版本
            // A version the user ignored earlier, saved by the ignore button in showUpdateDialog,
            // is not offered again.
            if (VersionPrefs.isVersionSame(GuideActivity.this, appVersion.lastAppVersion)) {
                Logger.info(">> 此版本升级已经忽略");
                navigateNext();
            } else {
                showUpdateDialog(appVersion, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Without a download URL nothing can be fetched, so startup continues
                        // instead of staying on the dialog.
                        if (appVersion == null || TextUtils.isEmpty(appVersion.downloadUrl)) {
                            Logger.error(">>下载APK 文件路径为空，下载失败");
                            navigateNext();
                            return;
                        }
                        // versionDialog is assigned in showUpdateDialog before this listener can
                        // be clicked.
                        versionDialog.startDownload(GuideActivity.this, appVersion);
                    }
                });
            }
        }
    }

    private void showUpdateDialog(final AppVersion appVersion, View.OnClickListener listener) {

        // A new dialog is built on each call, and the field keeps it for the button listeners and
        // for onDestroy.
        versionDialog = new VersionDialog(context);
        versionDialog.show();

        // For a forced update, the right button closes the dialog and finishes this activity
        // without calling navigateNext, so startup stops unless the user updates.
        if (appVersion.checkIsForce()) {
            versionDialog.showDoubleButtons(R.string.check_version_force, R.string.cancel);
            versionDialog.doubleLeftButton.setOnClickListener(listener);
            versionDialog.doubleRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    versionDialog.dismiss();
                    finish();
                }
            });
        } else {
            // For an optional update, the right button ignores it: the version is saved so later
            // launches skip the prompt, and startup continues.
            versionDialog.showDoubleButtons(R.string.check_version_force, R.string.check_version_ignore);
            versionDialog.doubleLeftButton.setOnClickListener(listener);
            versionDialog.doubleRightButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    versionDialog.dismiss();
                    Logger.info(">> 此版本用户忽略升级，之后此版本升级不提示");
                    VersionPrefs.saveVersion(GuideActivity.this, appVersion.lastAppVersion);
                    navigateNext();
                }
            });
        }
        // The version details are filled in after both buttons are configured.
        versionDialog.showVersionInfo(appVersion);
    }

    @Override
    public void showResult(ResultEntity resultEntity) {
        // A failed check is treated like having no update, so an error never blocks startup.
        Logger.error("检测版本失败> showExceptionView");
        navigateNext();
    }

    @Override
    public void showVersionError(ResultEntity<AppVersion> resultEntity) {
        Logger.error("检测版本失败> " );
        // Same fallback as showResult: continue startup without update information.
        navigateNext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        hideTitleBar();
        // The version check starts the whole flow, and navigation happens only from its callbacks.
        checkVersion();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Passing null removes every pending NavigateRunnable, so a destroyed activity does not
        // open the next screen.
        handler.removeCallbacksAndMessages(null);

        if (accountTask != null) {
            // Cancels a request that is still running and drops the reference.
            accountTask.cancelTask();
            accountTask = null;
        }

        if (versionDialog != null) {
            versionDialog.dismiss();
        }

        if (versionPresenter != null) {
            // The presenter was given this activity as its view in checkVersion, and that link is
            // ended before the reference is dropped.
            versionPresenter.detachView();
            versionPresenter = null;
        }
    }
}
