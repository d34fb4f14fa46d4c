/*
 * Abstract presenter layer that adds nothing and only passes the context and view up to
 * BasePresenter.
 */
package com.zd.driver.common.intf.presenter;

import android.content.Context;

import com.zd.driver.common.intf.view.ResultView;

public abstract class ViewPresenter<T extends ResultView> extends BasePresenter<T> {
    public ViewPresenter(Context context, T view) {
        super(context, view);
    }
}
