/*
 * The same AsyncTask wrapper as ResultTask, but for ResultEntityV2 envelopes. Subclasses must
 * implement doWork and all the UI hooks, and there is no onSuccess step. An exception in doWork
 * becomes a ResultEntityV2 built with -9, which onResult receives like any other result. release
 * suppresses later delivery, while cancelTask also calls onCancel.
 */
package com.iss.ua.common.intf;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntityV2;

public abstract class ResultV2Task<E extends Entity, Result extends ResultEntityV2<E>>
        extends AsyncTask<E, E, Result> {

    /**
     * 界面销毁后不再回调结果
     */
    private volatile boolean released = false;

    private static final String TAG = ResultV2Task.class.getSimpleName();

    protected abstract void onProgress(E progress);

    protected abstract void onStart();

    protected abstract void onCancel();

    protected abstract void onResult(Result result);

    protected abstract Result doWork(E input);

    protected Result processInBackground(E... input) {
        // input[0] is read before the try, so start needs at least one argument; a null from
        // doWork is delivered as it is.
        E entity = input[0];
        Result result;
        try {
            result = doWork(input[0]);
            if (entity == null) {
                entity = input[0];
            }
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());

            // 异常时返回失败结果
            result = (Result) new ResultEntityV2(-9);

        }
        return result;
    }

    @SuppressLint("NewApi")
    public ResultV2Task<E, Result> start(E... input) {
        // Uses the parallel thread pool from API 11 and the serial execute before it, and returns
        // this so the caller can keep the task for cancelTask or release.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, input);
        } else {
            execute(input);
        }
        return this;
    }

    public void cancelTask() {
        cancel(true);
        onCancel();
    }

    /**
     * 取消任务并丢弃之后的回调
     */
    public void release() {
        // Unlike cancelTask, this does not call onCancel; the flag makes deliverResult return
        // early if a result still arrives.
        released = true;
        cancel(true);
    }

    protected void deliverResult(Result result) {
        if (released) {
            return;
        }
        try {
            // Exceptions thrown by onResult are logged instead of reaching the UI thread's caller.
            onResult(result);
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());
        }
    }

    @Override
    protected Result doInBackground(E... params) {
        return processInBackground(params);
    }

    @Override
    protected void onPostExecute(Result result) {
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

    protected void handleProgress(E... progress) {
        onProgress(progress[0]);
    }

    @Override
    protected void onProgressUpdate(E... values) {
        handleProgress(values);
    }

}
