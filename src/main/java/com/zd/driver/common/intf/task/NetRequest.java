/*
 * Adapts a callback-driven request to RequestDispatcher and reports the outcome to a
 * ResultListener. requestData casts the incoming params to E and dispatches them together with
 * pageNo. The finished flag lets onResult and onCancel together deliver to the listener at most
 * once. onSuccess hands the result to the overridable doWork hook, which does nothing by default.
 */
package com.zd.driver.common.intf.task;

import android.content.Context;

import com.iss.ua.common.entity.BaseNetEntity;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.ResultEntityCallbackAdapter;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.zdsdk.request.RequestDispatcher;

public class NetRequest<E extends BaseNetEntity, Result extends ResultEntity<E>> extends
        ResultEntityCallbackAdapter {
    protected RequestDispatcher dataManager;

    protected ResultListener<E> listener;


    public int pageNo;

    // 保证结果只回调一次
    private boolean finished = false;

    public NetRequest(Context context, ResultListener<E> listener, int pageNo) {
        dataManager = RequestDispatcher.getInstance(context);
        this.listener = listener;
        this.pageNo = pageNo;
    }

    @Override
    protected ResultEntity requestData(Entity params) {
        return onProgress((E) params);
    }

    @Override
    protected void onStart() {
        if (listener != null) {
            listener.onFinish();
        }
    }

    protected void doWork(E result) {

    }

    @Override
    protected void onResult(ResultEntity result) {
        if (listener != null && !finished) {
            listener.onResult(result);
        }
        finished = true;
    }

    protected ResultEntity<E> onProgress(E params) {
        return dataManager.dispatch(params, pageNo);
    }

    @Override
    protected void onSuccess(Entity results) {
        doWork((E) results);
    }

    @Override
    protected void onCancel() {
        // A cancel reports a null result, so listeners must accept null. If a result has already
        // gone out, nothing more is sent: for example, onResult followed by onCancel yields
        // exactly one callback.
        if (listener != null && !finished) {
            listener.onResult(null);
        }
        finished = true;
    }

}
