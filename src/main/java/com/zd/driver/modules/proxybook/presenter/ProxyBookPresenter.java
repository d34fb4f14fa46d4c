/*
 * Requests proxy-book data for an encrypted string and routes the answer to the attached
 * ProxyBookView. loadProxyBook wraps the string in a ProxyBookVo and starts a NetRequest with this
 * presenter as its listener. onResult hides loading, then sends successful data to
 * onProxyBookLoaded and any other result to onResultReceived. onDetach cancels the pending task so
 * that no result reaches a view that has gone.
 */
package com.zd.driver.modules.proxybook.presenter;

import android.content.Context;

import com.iss.ua.common.entity.ResultEntity;
import com.zd.driver.common.intf.presenter.BasePresenter;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.modules.proxybook.view.ProxyBookView;
import com.zd.zdsdk.proxybook.entity.ProxyBookVo;

public class ProxyBookPresenter extends BasePresenter<ProxyBookView> implements ResultListener<ProxyBookVo> {
    /**
     * Holds only the newest request. A second loadProxyBook call replaces this reference without
     * cancelling the earlier task, so onDetach cancels only the latest one.
     */
    private NetRequest<ProxyBookVo,ResultEntity<ProxyBookVo>> requestTask;
    public ProxyBookPresenter(Context appContext, ProxyBookView view) {
        super(appContext, view);
    }

    @Override
    public void onFinish() {
        ProxyBookView view=getView();
        if (view!=null){
            view.showLoading();
        }
    }

    @Override
    public void onResult(ResultEntity<ProxyBookVo> result) {
        ProxyBookView view=getView();
        if (view!=null){
            view.hideLoading();
        }
        // The view may already be detached when the result arrives, and a cancelled request
        // delivers null; such results are dropped.
        if (view!=null&&result!=null){
            // Success needs both the SUCCESS tag and non-null returnData. A success tag with null
            // data goes to onResultReceived, the same as a failure.
            if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)&&result.returnData!=null){
                view.onProxyBookLoaded(result.returnData);
            }else {
                view.onResultReceived(result);
            }
        }
    }

    /**
     *
     * 方法名称: loadProxyBook
     * 功能描述: 根据加密数据请求代办单信息
     *
     *
     * @param encdata
     */
    public void loadProxyBook(String encdata){
        ProxyBookVo proxyBookVo=new ProxyBookVo();
        proxyBookVo.encData=encdata;
        requestTask=new NetRequest<ProxyBookVo,ResultEntity<ProxyBookVo>>(appContext,this,607);
        requestTask.start(proxyBookVo);
    }

    @Override
    protected void onDetach() {
        if (requestTask!=null){
            requestTask.cancelTask();
            // Clearing the field makes a repeated onDetach skip the cancel.
            requestTask=null;
        }
    }
}
