/*
 * Opens screens and keeps the login session in step with the app's stored state. The check methods
 * read a background flag and the login state from AppPrefs. After a return from the background
 * they clear the session id and token and may send the user to LoginActivity; when logged out they
 * only clear these; when logged in they re-authenticate once more than sixty seconds have passed
 * since the last saved login time. Re-authentication builds an Account from stored preferences and
 * sends it through a NetRequest; success saves the new token, session id and account data, and any
 * other returned tag falls back to redirectToLogin.
 */
package com.zd.driver.common.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.network.DeviceUtil;
import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.prefs.AppPrefs;
import com.zd.driver.modules.account.ui.LoginActivity;
import com.zd.driver.modules.shorthome.ui.EPSWifiPrintActivity;
import com.zd.driver.modules.shorthome.ui.OrderPrintGoodsSignActivity;
import com.zd.zdsdk.account.AccountPrefs;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.entity.Order;

/**
 * 应用容器导航工具类
 */

public class AppNavigator {

    /**
     * 启动新的Activity并关闭当前Activity
     *
     * @param activity
     * @param target
     */
    public static void replaceWithActivity(Activity activity, Class<?> target) {
        // Starts target, then finishes the calling activity so it leaves the back stack;
        // startActivityAndFinish below runs the same steps.
        Intent intent = new Intent(activity, target);
        activity.startActivity(intent);
        activity.finish();
    }

    /**
     * 跳转到指定Activity并关闭当前Activity
     *
     * @param currentActivity 当前Activity
     * @param targetActivity  目标Activity
     */
    public static void startActivityAndFinish(Activity currentActivity, Class<?> targetActivity) {
        Intent intent = new Intent(currentActivity, targetActivity);
        currentActivity.startActivity(intent);
        currentActivity.finish();
    }

    /**
     * 检查登录状态：从后台返回时清除会话并在非活跃时跳转登录页（关闭当前Activity），
     * 已登录时按间隔刷新登录
     *
     * @param context
     */
    public static synchronized void checkLoginState(Context context) {
        //首先判断activity是否在后台运行
        if (AppPrefs.getBackground(context).equals("1")) {
            //清除jsessionId
            SessionPrefs.clearJsessionId(context);
            //清除token
            SessionPrefs.clearToken(context);
            //修改状态值
            AppPrefs.setBackground(context, "0");//重置为前台状态
            //返回前台的时候，判断当前应用是否还是登录状态;若处于未登录状态，则执行跳转登录动作
            redirectToLoginIfInactive((Activity) context);
        } else {
            // Logged out while in the foreground: the session id and token are cleared and the
            // background flag reset, with no redirect.
            if(!AppPrefs.getLoginState(context)){
                SessionPrefs.clearJsessionId(context);
                //清除token
                SessionPrefs.clearToken(context);
                //修改状态值
                AppPrefs.setBackground(context, "0");//重置为前台状态
            }else {
                // Only a logged-in, foreground state reaches the timed re-login.
                refreshLoginIfExpired(context);
            }
        }
    }

    /**
     * 检查登录状态：从后台返回时清除会话并在非活跃时跳转登录页（不关闭当前页面），
     * 已登录时按间隔刷新登录
     *
     * @param context
     */
    public static synchronized void checkLoginStateWithoutFinish(Context context) {
        // Same three branches as checkLoginState, but the redirect goes through redirectToLogin,
        // which starts LoginActivity without finishing a screen and so needs only a Context.
        if (AppPrefs.getBackground(context).equals("1")) {
            SessionPrefs.clearJsessionId(context);
            SessionPrefs.clearToken(context);
            AppPrefs.setBackground(context, "0");
            redirectToLogin(context);
        } else if (!AppPrefs.getLoginState(context)) {
            SessionPrefs.clearJsessionId(context);
            SessionPrefs.clearToken(context);
            AppPrefs.setBackground(context, "0");
        } else {
            refreshLoginIfExpired(context);
        }
    }

    /**
     * 若当前非活跃状态，跳转到登录页并关闭当前Activity
     *
     * @param context
     */
    public static void redirectToLoginIfInactive(Activity context) {
        // The "is_active" flag is read from a private preferences file of the same name and
        // defaults to false, so a missing value counts as inactive and leads to the redirect.
        SharedPreferences isActivePrefs = context.getSharedPreferences("is_active",
                Context.MODE_PRIVATE);
        boolean isActive = isActivePrefs.getBoolean("is_active", false);
        if (!isActive) {
            SessionPrefs.clearJsessionId(context);
            SessionPrefs.clearToken(context);
            Intent intent = new Intent(context, LoginActivity.class);
            // NEW_TASK together with CLEAR_TASK clears the existing task, so LoginActivity becomes
            // the only activity in it and Back cannot return to the screens behind it.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
            context.finish();
        }
    }

    /**
     * 打印订单
     *
     * @param context
     * @param order
     */
    public static void printWaybill(Context context, Order order) {
        // Delegates to startWaybillPrint with the order's shipment number and its preNumber as the
        // waybill number.
        startWaybillPrint(context, order.shipmentNo, order.preNumber);
    }

    /**
     * 开始运单打印清单
     *
     * @param context
     * @param shipmentNum     派单号
     * @param waybillNum 运单号
     */
    public static void startWaybillPrint(Context context, String shipmentNum, String waybillNum) {
        Intent intent3 = new Intent(context, EPSWifiPrintActivity.class);
        // order_type 1 marks a waybill print; printOrderSign sends 0 to the same activity, and
        // each passes its own pair of button label strings.
        intent3.putExtra("order_type", 1);
        intent3.putExtra("shipment_number", shipmentNum);
        intent3.putExtra("order_number", waybillNum);
        intent3.putExtra("print_waybill_no", context.getString(R.string.btn_print_waybill_start));
        intent3.putExtra("print_order_no", context.getString(R.string.btn_print_waybill));
        context.startActivity(intent3);
    }

    /**
     * 打印货单
     *
     * @param context
     * @param order
     */
    public static void printOrderSign(Context context, Order order) {
        Intent intent = new Intent(context, EPSWifiPrintActivity.class);
        intent.putExtra("order_type", 0);
        intent.putExtra("shipment_number", order.shipmentNo);
        intent.putExtra("order_number", order.orderNo);
        intent.putExtra("print_waybill_no", context.getString(R.string.btn_print_order_start));
        intent.putExtra("print_order_no", context.getString(R.string.btn_print_order));
        context.startActivity(intent);
    }

    /**
     * 若当前非活跃状态，重定向到登录页面
     *
     * @param context
     */
    public static void redirectToLogin(Context context) {
        SharedPreferences isActivePrefs = context.getSharedPreferences("is_active",
                Context.MODE_PRIVATE);
        // Same inactive check and session clearing as redirectToLoginIfInactive, but no activity
        // is finished here; CLEAR_TASK still removes the existing task when LoginActivity starts.
        boolean isActive = isActivePrefs.getBoolean("is_active", false);
        if (!isActive) {
            SessionPrefs.clearJsessionId(context);
            SessionPrefs.clearToken(context);
            Intent intent = new Intent(context, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            context.startActivity(intent);
        }
    }

    /**
     * 打印货物标签
     *
     * @param ctx
     * @param order
     */
    public static void printGoodsSign(Context ctx, Order order) {
        Intent intent = new Intent(ctx, OrderPrintGoodsSignActivity.class);
        intent.putExtra("order_type", order.type);
        intent.putExtra("shipment_number", order.shipmentNo);
        intent.putExtra("order_number", order.orderNo);
        // When the order has no waybill number, its order number is sent as waybill_number
        // instead.
        if(order.waybillNo == null){
            intent.putExtra("waybill_number", order.orderNo);
        }else {
            intent.putExtra("waybill_number", order.waybillNo);
        }
        intent.putExtra("print_goods_label", ctx.getString(R.string.order_print_label));
        intent.putExtra("print_order_type", ctx.getString(R.string.tv_doing_task_delivery_name));
        intent.putExtra("orderRemark", order.remark);
        ctx.startActivity(intent);
    }

    /**
     * 打印单个货物标签
     *
     * @param ctx
     * @param order
     */
    public static void printSingleOrderSign(Context ctx, Order order) {
        Intent intent = new Intent(ctx, OrderPrintGoodsSignActivity.class);
        intent.putExtra("order_type", order.type);
        intent.putExtra("shipment_number", order.shipmentNo);
        intent.putExtra("order_number", order.orderNo);
        // Unlike printGoodsSign, this sends the order number as waybill_number in every case and
        // uses the single-goods label and order-name texts.
        intent.putExtra("waybill_number", order.orderNo);
        intent.putExtra("orderRemark", order.remark);
        intent.putExtra("print_goods_label", ctx.getString(R.string.order_print_goods_single));
        intent.putExtra("print_order_type", ctx.getString(R.string.tv_doing_task_order_name));
        ctx.startActivity(intent);
    }

    /**
     * 距上次登录超过指定间隔时自动重新登录
     *
     * @param context
     */
    private static void refreshLoginIfExpired(Context context) {
        long curTime = TimeUtils.getCurrentTime();//当前系统获得的时间
        long beforeTime = SharedPrefsUtil.getCurTime(context, 0);
        // The times are in milliseconds, so dividing by 1000 gives seconds: a saved time of
        // 1,000,000 and a current time of 1,090,000 give 90, which exceeds REAUTH_INTERVAL_SECONDS
        // and triggers a re-login.
        long stayTime = (curTime - beforeTime) / 1000;//停留时间
        Logger.debug(new String[]{"当前时间：", "时间差是：" + stayTime});//当前时间与上次时间差大于60秒刷新认证
        if (stayTime > REAUTH_INTERVAL_SECONDS) {
            Account loginEntity = new Account();
            // Credentials come from stored preferences: the user name from the "user_spf" file
            // (empty if absent), the password and company from AccountPrefs, and the device id
            // from DeviceUtil.
            loginEntity.userName = context.getSharedPreferences("user_spf", Context.MODE_PRIVATE).getString("userName", "");
            loginEntity.password = AccountPrefs.getPassword(context);
            loginEntity.appType = "APP_03";
            loginEntity.deviceId=DeviceUtil.getDeviceId(context);
            loginEntity.userType=2;
            loginEntity.comName = AccountPrefs.getCompany(context);
            // The flag 401 is passed unchanged to the NetRequest constructor.
            autoLogin(context, loginEntity,401);
        }
    }

    // for refresh access token
    private static NetRequest<Account, ResultEntity<Account>> loginTask;
    /**
     * Seconds that must pass since the last saved login time before refreshLoginIfExpired logs in
     * again; the comparison is strict, so exactly 60 does not trigger it.
     */
    private static final int REAUTH_INTERVAL_SECONDS = 60;
    private static void autoLogin(final Context context, final Account model, final int flag) {
        // Each call replaces the shared loginTask, and the listener sets it back to null once a
        // result arrives.
        loginTask = new NetRequest<Account, ResultEntity<Account>>(context, new ResultListener<Account>() {
            @Override
            public void onFinish() {
            }
            @Override
            public void onResult(ResultEntity<Account> result) {
                loginTask = null;
                // A null result is only logged, and the session and login state stay as they were.
                if (result == null) {
                    Logger.error("LoginActivity", new String[]{"对不起，没有相关数据！"});
                } else if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    Account data = result.returnData;
                    // A success tag without data or without a login token changes nothing. With a
                    // token, the current time is saved first, so the next interval check counts
                    // from this login.
                    if (data != null && !TextUtils.isEmpty(data.loginToken)) {
                        SharedPrefsUtil.saveCurTime(context, TimeUtils.getCurrentTime());
                        AppPrefs.setLoginState(context, true);
                        SessionPrefs.saveToken(context, data.loginToken);//保存当前accessToken
                        SessionPrefs.saveJsessionId(context, data.jsessionId);
                        SessionPrefs.saveBelong(context, data.belong);
                        SessionPrefs.saveAccountId(context, data.id);
                        AccountPrefs.saveAccountInfos(context, data);
                        AccountPrefs.saveLoginName(context, data.userName);
                    }
                } else {
                    // Any non-success tag goes to redirectToLogin, which acts only when the stored
                    // is_active flag is false.
                    redirectToLogin(context);
                }
            }
        }, flag);
        // start sends the Account model, and the result comes back through onResult above.
        loginTask.start(model);
    }

}
