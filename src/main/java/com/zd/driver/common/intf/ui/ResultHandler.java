/*
 * Turns a failed ResultEntity into user feedback. It takes the error code and message from
 * returnMsg when that has an errCode, and otherwise from rcode and resultMsg. handleResult
 * responds to each code with a toast or a login navigation. handleResultWithImage does the same
 * but shows a network-error or no-data image for some codes and logs the message. Both show a
 * generic server-error toast and return when neither code source is present.
 */
package com.zd.driver.common.intf.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.common.utils.AppNavigator;

/**
 * ResultHandler
 */
public class ResultHandler {

    /**
     * Toast 提示
     */
    private static void showToast(Context context, int errorMsgID) {
        Toast.makeText(context, errorMsgID, Toast.LENGTH_SHORT).show();
    }

    /**
     * Toast 提示
     */
    private static void showToast(Context context, String errorMsg) {
        Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
    }

    /**
     * (只用于只有文本提示的异常结果处理)
     *
     * @param resultEntity 待处理的请求返回结果
     * @param context      Context
     */
    public static void handleResult(ResultEntity resultEntity, final Context context) {

        // returnMsg 与 rcode 均缺少错误码时为异常
        if (hasMissingReturnMsg(resultEntity) && hasMissingRcode(resultEntity)) {
            // Reached when the entity is null or has neither returnMsg.errCode nor rcode; both
            // checks also log, so this path writes the error to the log three times.
            Logger.error("返回数据无错误返回码", new String[0]);
            showToast(context, R.string.server_error);
            return;
        }

        // 缺少 returnMsg 错误码时改用 rcode
        String code;
        String message;
        // After the check above, code is never null: with no errCode, rcode must be present. For
        // example, a null returnMsg with rcode 10003 selects rcode and redirects to login.
        if (hasMissingReturnMsg(resultEntity)) {
            code = resultEntity.rcode;
            message = resultEntity.resultMsg;
        } else {
            code = resultEntity.returnMsg.errCode;
            message = resultEntity.returnMsg.errMsg;
        }

        // Codes are compared as strings; any code not listed falls to default.
        switch (code) {

            case "20009":
                showToast(context, R.string.net_error);
                break;
            case "40001":
                showToast(context, R.string.error_server_error);
                break;
            case "10001":
                // 10001 and 10003 show no toast here; they hand off to AppNavigator instead.
                AppNavigator.checkLoginStateWithoutFinish(context);
                break;
            case "10003":
                AppNavigator.redirectToLogin(context);
                break;
            case "10010":
                // Shows the same server_error text as the id overload, resolved to a string first.
                showToast(context, context.getResources().getString(R.string.server_error));
                break;
            case "30003":
                //数据取不到
                showToast(context, R.string.error_data_not_exists);
                break;
            case "90001":
                //server返回的错误信息
                showToast(context, message);
                break;
            default:
                // A null or empty message falls back to the server_error string.
                if (TextUtils.isEmpty(message)) {
                    showToast(context, R.string.server_error);
                } else {
                    showToast(context, message);
                }
                break;
        }

    }

    /**
     * (包含图片显示的异常处理)
     *
     * @param resultEntity 待处理的请求返回结果
     * @param context      Context
     * @param imageView    用于显示异常状态的图片
     */
    public static void handleResultWithImage(ResultEntity resultEntity, ImageView imageView, final Context context) {

        // returnMsg 与 rcode 均缺少错误码时为异常
        if (hasMissingReturnMsg(resultEntity) && hasMissingRcode(resultEntity)) {
            Logger.error("返回数据无错误返回码", new String[0]);
            showToast(context, R.string.server_error);
            return;
        }

        // 缺少 returnMsg 错误码时改用 rcode
        String code;
        String message;
        if (hasMissingReturnMsg(resultEntity)) {
            code = resultEntity.rcode;
            message = resultEntity.resultMsg;
        } else {
            code = resultEntity.returnMsg.errCode;
            message = resultEntity.returnMsg.errMsg;
        }

        // Unlike handleResult, this switch has no case for 30003, so that code reaches default and
        // sets the no-data image.
        switch (code) {

            case "20009":
                // Only 20009, 40001 and default change the image; the login codes, 10010 and 90001
                // leave it as it was.
                imageView.setImageResource(R.drawable.ic_net_error);
                break;
            case "40001":
                imageView.setImageResource(R.drawable.ic_no_data);
                // For 40001 the message is only logged; no toast is shown.
                Logger.error(new String[]{context.getResources().getString(R.string.error_server_error)});
                break;
            case "10001":
                AppNavigator.checkLoginStateWithoutFinish(context);
                break;
            case "10003":
                AppNavigator.redirectToLogin(context);
                break;
            case "10010":
                showToast(context, context.getResources().getString(R.string.server_error));
                break;
            case "90001":
                //server返回的错误信息
                showToast(context, message);
                break;
            default:
                imageView.setImageResource(R.drawable.ic_no_data);
                if (TextUtils.isEmpty(message)) {
                    showToast(context, context.getResources().getString(R.string.server_error));
                    Logger.error(new String[]{context.getResources().getString(R.string.server_error)});
                } else {
                    showToast(context, message);
                    Logger.error(new String[]{message});
                }
                break;
        }

    }

    /**
     * 校验实体中是否缺少 returnMsg 错误码
     *
     * @return 缺少 true, 否则false
     */
    private static boolean hasMissingReturnMsg(ResultEntity resultEntity) {
        // Logs an error each time it returns true, including repeated calls for the same entity.
        if (resultEntity == null || resultEntity.returnMsg == null || resultEntity.returnMsg.errCode == null) {
            Logger.error("返回数据无错误返回码", new String[0]);
            return true;
        }
        return false;
    }

    /**
     * 校验实体中是否缺少 rcode 返回码
     *
     * @return 缺少 true, 否则false
     */
    private static boolean hasMissingRcode(ResultEntity resultEntity) {
        // Only null counts as missing; an empty rcode is accepted and reaches the switch as an
        // empty string.
        if (resultEntity == null || resultEntity.rcode == null) {
            Logger.error("返回数据无错误返回码", new String[0]);
            return true;
        }
        return false;
    }

}
