/*
 * Presenter that asks the server for the latest app version and routes the reply to a VersionView.
 * checkVersion starts a network request carrying a new AppVersion. The inner listener maps the
 * result code to showVersion, showVersionError or showResult. onDetach cancels the request held in
 * the task field. Each callback checks getView() for null, so replies that arrive after the view
 * is gone are dropped.
 */
package com.zd.driver.modules.version.presenter;

import android.content.Context;

import com.iss.ua.common.entity.ResultEntity;
import com.zd.driver.common.intf.presenter.BasePresenter;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.modules.version.ui.VersionView;
import com.zd.zdsdk.version.entity.AppVersion;

public class VersionRequest extends BasePresenter<VersionView> {

    private NetRequest<AppVersion, ResultEntity<AppVersion>> task;

    public VersionRequest(Context appContext, VersionView view) {
        super(appContext, view);
    }

    public void checkVersion() {
        AppVersion appVersion = new AppVersion();
        // Each call replaces task, so only the most recent request is cancelled on detach.
        task = new NetRequest<>(appContext, new ResponseListener(), 606);
        task.start(appVersion);
    }

    @Override
    protected void onDetach() {
        if (task != null) {
            task.cancelTask();
        }
    }

    private class ResponseListener implements com.zd.driver.common.intf.callback.ResultListener<AppVersion> {

        @Override
        public void onFinish() {
            VersionView view = getView();
            if (view != null) {
                // onFinish calls showLoading here, while onResult calls hideLoading before
                // handling the reply.
                view.showLoading();
            }
        }

        @Override
        public void onResult(ResultEntity<AppVersion> result) {
            VersionView view = getView();
            if (view != null) {
                view.hideLoading();
                if(result != null) {
                    // Success needs a non-null data payload. A success with no data falls through
                    // to showResult, as does any code other than success or failure. A null result
                    // is ignored once loading is hidden.
                    if (ResultEntity.ResultCodes.SUCCESS.equals(result.rcode) &&
                            result.data != null) {
                        view.showVersion(result.data);
                    } else if (ResultEntity.ResultCodes.FAILURE.equals(result.rcode)) {
                        view.showVersionError(result);
                    } else {
                        view.showResult(result);
                    }
                }
            }
        }
    }
}
