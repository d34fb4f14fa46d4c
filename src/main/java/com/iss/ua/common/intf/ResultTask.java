/*
 * A variant of the AsyncTask wrapper whose result is a ResultEntity. Subclasses supply the
 * background work through doWork or requestData and receive the envelope in onResult, then the
 * payload in onSuccess when the call succeeded. A failing doWork becomes a failure envelope
 * instead of an exception. release lets a closing screen cancel the task and suppress any result
 * still in flight, without calling onCancel.
 */
package com.iss.ua.common.intf;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;

/**
 * 使用结果类封装的后台数据处理类
 *
 * @param <E>      具体结果类的数据类
 */
public abstract class ResultTask<E extends Entity, Result extends ResultEntity<E>>
        extends AsyncTask<E, E, Result> {

    /**
     * 界面销毁后不再回调结果
     */
    private volatile boolean released = false;

    private static final String TAG = ResultTask.class.getSimpleName();

    /**
     * 进度回调，默认不处理
     */
    protected void onProgress(E progress) {
    }

    protected abstract void onStart();

    protected abstract void onCancel();

    protected abstract void onResult(Result result);

    /**
     * 后台任务，默认交给 {@link #requestData(Entity)}
     */
    protected Result doWork(E input) {
        // By default the work is requestData, whose base version returns null, so a subclass that
        // overrides neither method makes onResult receive null.
        return requestData(input);
    }

    /**
     * 后台取数据，子类覆盖 doWork 或本方法之一
     */
    protected Result requestData(E input) {
        return null;
    }

    /**
     * 成功结果的数据（returnData），在 onResult 之后回调，默认不处理
     */
    protected void onSuccess(E data) {
    }

    protected Result processInBackground(E... input) {
        E entity = input[0];
        Result result;
        try {
            // As with ConsumingTask, start must receive at least one argument. A null result from
            // doWork is passed on unchanged; ConsumingTask would substitute the input instead.
            result = doWork(input[0]);
            if (entity == null) {
                entity = input[0];
            }
        } catch (Exception e) {
            Logger.error(TAG, e, e.getMessage());

            // 异常时返回失败结果
            result = (Result) new ResultEntity();
            // The failure envelope has returnTag "1", errCode "-9" and no data, so deliverResult
            // calls onResult but not onSuccess.
            result.returnMsg = new ReturnMsg();
            result.returnMsg.errCode = "-9";
            result.returnTag = "1";

        }
        return result;
    }

    @SuppressLint("NewApi")
    public ResultTask<E, Result> start(E... input) {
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
        released = true;
        cancel(true);
    }

    protected void deliverResult(Result result) {
        // Once release has run, the result is dropped even if onPostExecute is still reached.
        if (released) {
            return;
        }
        try {
            onResult(result);
            // onSuccess runs after onResult and only when returnTag equals "0"; a null envelope or
            // any other tag skips it. An exception from either hook is logged and swallowed.
            if (result != null && ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
                onSuccess(result.returnData);
            }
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
