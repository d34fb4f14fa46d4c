/*
 * Base fragment for MVP tab pages that inflates the subclass layout from getLayoutId, injects
 * annotated views into it and creates the presenter, all within onCreateView. Data loads through
 * loadData when the page is visible: at the end of onCreateView if the visible hint came first, or
 * from setUserVisibleHint once the view exists. onDestroyView clears the initialized flag and
 * detaches the presenter, so later hints wait for the next view.
 */
package com.zd.driver.common.intf.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.iss.ua.common.intf.ui.afinal.utils.AnnotationUtils;
import com.zd.driver.common.intf.presenter.BasePresenter;
import com.zd.driver.common.intf.view.ResultView;

/**
 * 所有的Fragment基类
 */
public abstract class MVPBaseFragmentTab<V extends ResultView, T extends BasePresenter<V>> extends Fragment {

    /**
     * 输入法控制器
     */
    private InputMethodManager inputMethodManager;

    protected boolean userVisible;

    /**
     * True from onCreateView until onDestroyView.
     */
    private boolean initialized = false;


    protected T presenter;

    protected abstract int getLayoutId();

    /**
     * 监听调用过程的方法，这个方法会在Fragment可见时调用一次，同时会在首次载入数据前调用。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        this.userVisible = isVisibleToUser;
        // loadData needs onCreateView to have run. A visible hint that arrives before the view
        // exists is handled when the view is created.
        if (userVisible == true && initialized == true) {
            loadData();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Set here, so hideKeyboard works only once onCreateView has run.
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        View view = inflater.inflate(getLayoutId(), container, false);

        // Views are injected before loadData can run below, so loadData can use them.
        injectViews(this, view);

        presenter = createPresenter();


        initialized = true;
        // loadData runs before the view is returned, so at that point getView() is still null and
        // onViewCreated has not run.
        if (userVisible) {
            loadData();
        }
        return view;
    }

    @Override
    public void onDestroyView() {
        initialized = false;
        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }

    /**
     * 显示 toast
     */
    protected void showToast(int rid) {
        Toast.makeText(getActivity(), rid, android.widget.Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 显示 toast
     */
    protected void showToast(String txt) {
        Toast.makeText(getActivity(), txt, android.widget.Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 隐藏软键盘
     */
    protected void hideKeyboard(View view) {
        if (inputMethodManager.isActive()) {
            inputMethodManager.hideSoftInputFromWindow(view
                    .getApplicationWindowToken(), 0);
        }
    }

    /**
     * 注入界面中的view
     */
    protected void injectViews(Object handler, View view) {
        if (view == null) {
            return;
        }
        // Passes this class to AnnotationUtils, whereas MVPBaseFragment passes BaseFragment.class.
        AnnotationUtils.injectViews(handler, view, MVPBaseFragmentTab.class);
    }


    protected abstract void loadData();

    public abstract T createPresenter();
}
