/*
 * Base fragment for MVP screens that wraps each subclass layout in a shared frame holding a
 * progress container and a content container, both looked up by resource name through
 * ResourceUtils. onCreateView inflates the frame and creates the presenter. onViewCreated finds
 * the two containers and then calls initViews, initInputMethod and loadData in that order.
 * onDestroyView clears the cached views and detaches the presenter. Subclasses put their own
 * layout into the content container with setContentLayout or setContentView, which also injects
 * annotated views, and the initialized and userVisible flags let setUserVisibleHint reload data
 * while a view exists.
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

import com.iss.ua.common.intf.ui.BaseFragment;
import com.iss.ua.common.intf.ui.afinal.utils.AnnotationUtils;
import com.iss.ua.common.network.ResourceUtils;
import com.zd.driver.common.intf.presenter.BasePresenter;
import com.zd.driver.common.intf.view.ResultView;

/**
 * 所有的Fragment基类
 */
public abstract class MVPBaseFragment<V extends ResultView, T extends BasePresenter<V>> extends Fragment {

    /**
     * 输入法控制器
     */
    private InputMethodManager inputMethodManager;

    /**
     * Last value passed to setUserVisibleHint; subclasses can read it.
     */
    protected boolean userVisible;

    /**
     * True from onCreateView until onDestroyView; it keeps setUserVisibleHint from calling
     * loadData when no view exists.
     */
    private boolean initialized = false;

    /**
     * The subclass view currently inside contentContainer, or null before the first setContentView
     * and after onDestroyView.
     */
    private View contentView;

    private View contentContainer;
    private View progressContainer;

    protected T presenter;


    /**
     * 监听调用过程的方法，这个方法会在Fragment可见时调用一次，同时会在首次载入数据前调用。
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        userVisible = isVisibleToUser;
        // loadData also runs from onViewCreated regardless of visibility, so a visible hint after
        // creation can load data again.
        if (userVisible == true && initialized == true) {
            loadData();
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(ResourceUtils.getLayoutId(getActivity(),
                "ua_fragment_base"), container, false);

        // A new presenter is created each time the view is rebuilt.
        presenter = createPresenter();


        initialized = true;
        return view;
    }

    @Override
    public void onDestroyView() {
        // Clearing the cached views makes ensureViews look them up again in the next view, and
        // lets setContentView add its view to the new container instead of replacing one.
        contentView = null;
        contentContainer = null;
        progressContainer = null;
        initialized = false;

        if (presenter != null) {
            presenter.detachView();
        }
        super.onDestroyView();
    }


    private void ensureViews() {
        // Lookups are cached. Both containers must be found in the view returned from
        // onCreateView, or an exception is thrown.
        if (contentContainer == null || progressContainer == null) {
            View root = getView();
            // Thrown when called while onCreateView is still running, for example from
            // setContentView inside onCreateView.
            if (root == null) {
                throw new IllegalStateException(
                        "Content view not yet created");
            }
            progressContainer = root.findViewById(ResourceUtils
                    .getViewId(getActivity(), "progress_container"));
            if (progressContainer == null) {
                throw new RuntimeException(
                        "Your content must have a ViewGroup whose id attribute is "
                                + "'R.id.progress_container'");
            }
            contentContainer = root.findViewById(ResourceUtils.getViewId(
                    getActivity(), "content_container"));
            if (contentContainer == null) {
                throw new RuntimeException(
                        "Your content must have a ViewGroup whose id attribute is "
                                + "'R.id.content_container'");
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // 确保 root 已经被初始化
        ensureViews();

        // inputMethodManager stays null until initInputMethod runs, so hideKeyboard can be used
        // only after this point; loadData comes last so the views exist when data arrives.
        initViews();
        initInputMethod(view, savedInstanceState);

        loadData();
    }


    /**
     * 为 Fragment 设置内容 layout。
     *
     * @param layoutResID layout resource identifier to setContentLayout as content view
     */
    public void setContentLayout(int layoutResID) {
        setContentView(LayoutInflater.from(getActivity()).inflate(layoutResID,
                null, false));
    }

    /**
     * 为 Fragment 设置内容 view。
     *
     * @param view The desired content to display.
     */
    public void setContentView(View view) {
        ensureViews();
        if (view == null) {
            throw new IllegalArgumentException("Content view can't be null");
        }
        if (contentContainer instanceof ViewGroup == false) {
            throw new IllegalStateException(
                    "Can't be used with a custom content view");
        }
        ViewGroup localContentContainer = (ViewGroup) contentContainer;
        if (contentView == null) {
            localContentContainer.addView(view);
        } else {
            // Replacing keeps the new view at the old view's index, so its position among any
            // sibling views in the container does not change.
            int index = localContentContainer.indexOfChild(contentView);
            localContentContainer.removeView(contentView);
            localContentContainer.addView(view, index);
        }
        contentView = view;
        // Injects into this fragment, using the new view as the root for lookups.
        injectViews(this, contentView);
    }

    /**
     * 获得 contentView
     */
    public View getContentView() {
        return this.contentView;
    }

    /**
     * 显示Progress,如果没有设置 progressContainer ，不会有任何效果。
     *
     */
    protected void showProgress() {
        // progressContainer is null before ensureViews runs and after onDestroyView; in those
        // cases nothing happens.
        if (progressContainer != null) {
            progressContainer.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏Progress,如果没有设置 progressContainer ，不会有任何效果。
     *
     */
    protected void hideProgress() {
        if (progressContainer != null) {
            progressContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 显示 toast
     */
    protected void showToast(int rid) {
        if (getActivity() == null) {
            return;
        }
        Toast.makeText(getActivity(), rid, android.widget.Toast.LENGTH_SHORT)
                .show();
    }

    /**
     * 显示 toast
     */
    protected void showToast(String txt) {
        if (getActivity() == null) {
            return;
        }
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
     * 输入法控制器初始化
     */
    protected void initInputMethod(View contentView, Bundle savedInstanceState) {
        inputMethodManager = (InputMethodManager) getActivity()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * 注入界面中的view
     */
    protected void injectViews(Object handler, View view) {
        if (view == null) {
            return;
        }
        AnnotationUtils.injectViews(handler, view, BaseFragment.class);
    }

    protected abstract void initViews();

    protected abstract void loadData();

    public abstract T createPresenter();
}
