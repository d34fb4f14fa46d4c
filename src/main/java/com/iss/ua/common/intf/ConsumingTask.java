/*
 * Wraps AsyncTask so that subclasses implement doWork on the background thread and onStart,
 * onProgress, onResult and onCancel on the UI thread. start launches the task, and the AsyncTask
 * callbacks forward to these hooks. Exceptions thrown by doWork, onStart or onResult are logged
 * and do not propagate. Input, progress and result all share the entity type E.
 */
package com.iss.ua.common.intf;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.Entity;

/**
 * 后台数据处理类
 */
public abstract class ConsumingTask<E extends Entity> extends
        AsyncTask<E, E, E> {

    private static final String TAG = "ConsumingTask";

    /**
     * 后台执行
     */
    protected abstract E doWork(E input);

    /**
     * 前台执行
     */
    protected abstract void onProgress(E progress);

    /**
     * 执行前UI交互
     */
    protected abstract void onStart();

    /**
     * 取消操作后相关业务处理
     */
    protected abstract void onCancel();

    /**
     * 执行后UI交互
     */
    protected abstract void onResult(E result);

    /**
     * 执行完doWork后返回结果
     */
    protected E processInBackground(E... input) {
        // start must receive at least one argument, because input[0] is read here outside the try.
        // If doWork returns null, the result falls back to this input; if doWork throws, the
        // result is null. So onResult gets null only after a failure or when the input itself was
        // null.
        E result = input[0];
        try {
            result = doWork(input[0]);
            if (result == null) {
                result = input[0];
            }
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());
            result = null;
        }
        return result;
    }

    /**
     * 进度更新UI交互
     */
    protected void handleProgress(E... progress) {
        onProgress(progress[0]);
    }

    /**
     * 执行方法
     */
    @SuppressLint("NewApi")
    public ConsumingTask<E> start(E... input) {
        // From API 11 the task runs on the shared thread pool, so several tasks can run in
        // parallel; earlier versions fall back to execute. As with any AsyncTask, one instance can
        // be started only once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input);
        } else {
            execute(input);
        }
        return this;
    }

    /**
     * 取消方法
     */
    public void cancelTask() {
        // cancel(true) interrupts the worker thread, and AsyncTask then skips onPostExecute, so
        // onResult is not called. onCancel runs at once on the calling thread.
        cancel(true);
        onCancel();
    }

    /**
     * 执行doWork后交付结果
     */
    protected void deliverResult(E result) {
        try {
            onResult(result);
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());
        }
    }

    @Override
    protected E doInBackground(E... params) {
        return processInBackground(params);
    }

    @Override
    protected void onPostExecute(E result) {
        deliverResult(result);
    }

    @Override
    protected void onPreExecute() {
        try {
            onStart();
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());
        }
    }

    @Override
    protected void onProgressUpdate(E... values) {
        handleProgress(values);
    }

}
