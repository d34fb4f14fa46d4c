/*
 * Keeps at most one alert dialog on screen through a single shared instance: both public show
 * methods build a dialog and pass it to the private show, which dismisses the current dialog
 * before displaying and storing the new one.
 */
package com.iss.ua.common.component.dialog;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 提示对话框：同一时刻只显示一个，新的对话框替换旧的
 */
public class DialogHelper {

    private static final DialogHelper INSTANCE = new DialogHelper();

    /**
     * The dialog last shown, or null once dismissed.
     */
    private AlertDialog dialog;

    private DialogHelper() {
    }

    public static DialogHelper getInstance() {
        return INSTANCE;
    }

    /**
     * 显示一条提示（无按钮），由调用方dismiss
     *
     * @param title 标题，可为null
     */
    public void show(Context context, String title, String message) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(message));
    }

    /**
     * 显示一条消息，点"确定"关闭
     *
     * @param title 标题，可为null
     */
    public void showMessage(Context context, String title, String message) {
        show(new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton(android.R.string.ok, null));
    }

    private void show(AlertDialog.Builder builder) {
        // Dismissing first is what limits the screen to one dialog.
        dismiss();
        dialog = builder.show();
    }

    /**
     * 关闭当前对话框；没有对话框或其界面已关闭时什么也不做
     */
    public void dismiss() {
        if (dialog != null) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // 界面已销毁，对话框已不在窗口中
            }
            // Cleared even when dismiss threw, so later calls skip the stale dialog.
            dialog = null;
        }
    }
}
