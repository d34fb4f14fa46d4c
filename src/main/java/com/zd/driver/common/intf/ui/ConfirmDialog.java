/*
 * Shows a confirm/cancel prompt in an Android Dialog with an optional title, message and button
 * labels, and reports taps and dismissals to a DialogCallback. The constructors only store values.
 * Each show() call builds a fresh Dialog from the dialog_confirm layout, fills in only the
 * non-empty texts and sizes the window to 90% of the screen width. Both buttons close the dialog
 * through dismiss() before calling the callback. The dialog field, shared by show() and dismiss(),
 * refers to the most recently built Dialog.
 */
package com.zd.driver.common.intf.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.zd.driver.R;

/**
 * 消息提醒对话框
 */
public class ConfirmDialog {

    private static final String TAG = ConfirmDialog.class.getSimpleName();

    /**
     * Most recent Dialog from show(); it is null until show() runs, so dismiss() does nothing
     * before that.
     */
    private Dialog dialog;

    private Activity activity;

    private String title;

    private String message;

    /**
     * May be null; every callback site checks for null before calling it.
     */
    private DialogCallback listener;

    private String confirmText;

    private String cancelText;


    public ConfirmDialog(Activity activity, String message, DialogCallback listener) {
        // Passes null for the title and button labels, so show() leaves the layout's own texts in
        // place for them.
        this(activity, null, message, null, null, listener);
    }

    public ConfirmDialog(Activity activity, String title, String message, String confirmText, String cancelText, DialogCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.title = title;
        this.message = message;

        this.confirmText = confirmText;
        this.cancelText = cancelText;
    }


    /**
     * 创建Content的View
     */
    private View createContentView() {
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View rootView = inflater.inflate(R.layout.dialog_confirm, null);

        Button confirmBtn = (Button) rootView.findViewById(R.id.btn_dialog_confirm_btn);
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismissing here also triggers the dismiss listener set in show(), so onDismiss2
                // is reported as well as onConfirm.
                dismiss();

                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });

        Button cancelBtn = (Button) rootView.findViewById(R.id.btn_dialog_cancel_btn);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();

                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        return rootView;
    }


    public Dialog show() {
        if (dialog != null) {
            // A previous dialog is dismissed only while it is still showing; otherwise it is
            // simply replaced below.
            if (dialog.isShowing()) {
                dialog.dismiss();

                dialog = null;
            }
        }

        // Built before the isFinishing check, so a Dialog is returned even when nothing is shown.
        dialog = new Dialog(activity, R.style.CommonDialogStyle);

        if (activity.isFinishing()) {
            // When the activity is finishing, the returned Dialog has no content view and was
            // never shown.
            return dialog;
        }

        View rootView = createContentView();

        // The back key can close the dialog, but taps outside it cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setContentView(rootView);

        // A null or empty string leaves the layout's default text for that view.
        if (!TextUtils.isEmpty(title)) {
            TextView titleTv = (TextView) rootView.findViewById(R.id.tv_confirm_dialog_hint);
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(message)) {
            TextView messageTv = (TextView) rootView.findViewById(R.id.tv_confirm_dialog_msg);
            messageTv.setText(message);
        }
        if (!TextUtils.isEmpty(confirmText)) {
            TextView confirmBtn = (TextView) rootView.findViewById(R.id.btn_dialog_confirm_btn);
            confirmBtn.setText(confirmText);
        }
        if (!TextUtils.isEmpty(cancelText)) {
            TextView cancelBtn = (TextView) rootView.findViewById(R.id.btn_dialog_cancel_btn);
            cancelBtn.setText(cancelText);
        }


        //调整dialog背景大小
        WindowManager m = activity.getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        DisplayMetrics dm = new DisplayMetrics();
        d.getMetrics(dm);

        android.view.WindowManager.LayoutParams p = dialog.getWindow().getAttributes();  //获取对话框当前的参数值
        // For example, a 1080-pixel-wide screen gives 1080 * 0.9 = 972 pixels after the cast to
        // int.
        p.width = (int) (dm.widthPixels * 0.9); //宽度为屏幕宽度的90%
        dialog.getWindow().setAttributes(p);
        dialog.getWindow().setBackgroundDrawable(null);

        dialog.show();
        // Registered after show(), so it covers every later dismissal: button taps, the back key
        // and dismiss().
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {


            @Override
            public void onDismiss(DialogInterface dialogInterface) {

                if (listener != null) {
                    listener.onDismiss2();
                }
            }

        });
        return dialog;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }


    /**
     * 对话框操作回调
     */
    public interface DialogCallback {

        /**
         * 确定
         */
        public void onConfirm();

        /**
         * 取消
         */
        public void onCancel();


        /**
         * dismiss时回调
         */
        public void onDismiss2();
    }

}
