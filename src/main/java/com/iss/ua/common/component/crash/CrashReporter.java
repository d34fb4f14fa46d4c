/*
 * Lets an app report stored crash logs. init installs CrashHandler, which saves crashes to
 * CrashStore, and later calls to showDialog or upload read that store. showDialog asks the user on
 * a background thread whether to send or discard the logs. Sending runs UploadTask, which posts
 * every stored CrashInfo as JSON to the given URL and clears the store only when the server
 * answers code 0. One CrashReporter comes from the holder class and owns one CrashStore.
 */
package com.iss.ua.common.component.crash;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.net.NetRequester;

public class CrashReporter {

    public static final int DEFAULT_LIMIT = 5;
    //默认最多发送5条
    private int sendLimit = DEFAULT_LIMIT;
    private CrashStore store = new CrashStore();

    private CrashReporter() {

    }

    public static CrashReporter getInstance() {
        return SingletonHolder.INSTANCE;
    }


    /**
     * Non-positive limits are ignored, so sendLimit stays at least 1.
     */
    public void setSendLimit(int limit) {
        if (limit > 0) {
            sendLimit = limit;

        }
    }

    public void init(final Context context) {

        CrashHandler.getInstance().init(context);

    }

    /**
     * The data argument is the upload URL, handed to upload when the neutral button is pressed.
     */
    public void showDialog(final Context context, final String data) {

        new Thread() {
            public void run() {
                if (canSend(context)) {
                    // The dialog is built on a new thread with its own Looper, and each button
                    // quits that Looper, so the thread ends once a choice is made. Nothing is
                    // shown when the store has no logs.
                    Looper.prepare();
                    new AlertDialog.Builder(context)
                            .setTitle(
                                    ResourceUtils.getStringId(context, "ua_crashlog_dialog_title"))
                            .setCancelable(false)
                            .setMessage(
                                    ResourceUtils.getStringId(context, "ua_crashlog_dialog_btn_content"))
                            .setNeutralButton(
                                    ResourceUtils.getStringId(context, "ua_crashlog_dialog_btn_ok"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            upload(context, data);
                                            dialog.dismiss();
                                            Looper.myLooper().quit();
                                        }
                                    })
                            .setPositiveButton(
                                    ResourceUtils.getStringId(context, "ua_crashlog_dialog_btn_cannel"),
                                    new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(
                                                DialogInterface dialog, int which) {
                                            // The positive button discards the stored logs without
                                            // sending them.
                                            store.clear(context);
                                            dialog.dismiss();
                                            Looper.myLooper().quit();
                                        }
                                    }).create().show();

                    Looper.loop();
                }
            }
        }.start();

    }

    public int getSendLimit() {
        return sendLimit;
    }

    /**
     * Does nothing when the store is empty; otherwise the post runs on an AsyncTask worker thread.
     */
    public void upload(Context context, String api) {
        if (canSend(context)) {
            new UploadTask(context).execute(api);
        }
    }

    public boolean canSend(Context cx) {
        return this.store.hasLogs(cx);
    }


    class UploadTask extends AsyncTask<String, Integer, Boolean> {
        private Context context;

        public UploadTask(Context context) {
            this.context = context;
        }

        /**
         * The server's code is copied into res, and any exception during the post or the parse
         * sets -9, so doUpload keeps the logs.
         */
        private void post(String url, ApiResponse<CrashInfo> res) {
            try {
                NetRequester netRequester = new NetRequester();
                String str = netRequester.post(url, JSON.toJSONString(res), null);
                ApiResponse<CrashInfo> response = JSON.parseObject(str, new TypeReference<ApiResponse<CrashInfo>>() {
                });
                res.code = response.code;
            } catch (Exception e) {
                res.code = -9;
            }

        }

        protected Boolean doUpload(String... urls) {
            ApiResponse<CrashInfo> res = new ApiResponse<CrashInfo>();
            // All stored logs go out together as the items array in a single request, and only
            // urls[0] is used.
            res.items = store.loadAll(context);
            post(urls[0], res);

            // Stored logs are cleared only on code 0. Any other code, or none, keeps them for a
            // later upload.
            if (res.code != null && res.code == 0) {
                store.clear(context);
                return true;
            } else {
                return false;
            }

        }

        @Override
        protected Boolean doInBackground(String... urls) {
            return doUpload(urls);
        }

    }


    /**
     * The holder class is initialised on the first getInstance call, which creates the instance
     * once.
     */
    private static class SingletonHolder {
        private static CrashReporter INSTANCE = new CrashReporter();
    }

}
