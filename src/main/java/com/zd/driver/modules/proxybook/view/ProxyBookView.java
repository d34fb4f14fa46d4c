/*
 * Callbacks for ProxyBookPresenter. onProxyBookLoaded receives successful data, and
 * onResultReceived receives every other result.
 */
package com.zd.driver.modules.proxybook.view;

import com.iss.ua.common.entity.ResultEntity;
import com.zd.driver.common.intf.view.ResultView;
import com.zd.zdsdk.proxybook.entity.ProxyBookVo;

public interface ProxyBookView extends ResultView{
    void onResultReceived(ResultEntity resultEntity);
    void onProxyBookLoaded(ProxyBookVo proxyBookVo);
}
