/*
 * Base for presenters that reach a ResultView screen only through a weak reference and keep just
 * the application context, so a presenter never keeps its screen alive. Because of this, callers
 * must tolerate getView returning null once the view is detached or collected. detachView drops
 * the reference and then always runs the subclass hook onDetach.
 */
package com.zd.driver.common.intf.presenter;

import android.content.Context;

import com.zd.driver.common.intf.view.ResultView;

import java.lang.ref.WeakReference;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class BasePresenter<T extends ResultView> {

    protected Context appContext;
    private WeakReference<T> viewRef;

    public BasePresenter(Context context, T view) {
        attachView(view);
        this.appContext = context.getApplicationContext();
    }

    protected void attachView(T view) {
        viewRef = new WeakReference<T>(view);
    }

    public T getView() {
        return viewRef != null ? viewRef.get() : null;
    }

    /**
     * When the referent has already been collected, the reference is left in place, but getView
     * still yields null.
     */
    public void detachView() {
        if (viewRef != null && viewRef.get() != null) {
            viewRef.clear();
            viewRef = null;
        }
        onDetach();
    }

    protected abstract void onDetach();


    private class ViewInvocationHandler implements InvocationHandler {
        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws IllegalAccessException, InvocationTargetException {
            // 如果持有的 View 的弱引用为空,则 View 层的方法都自动忽略调用
            return viewRef != null && viewRef.get() != null ? method.invoke(viewRef.get(), args) : null;
        }
    }


}
