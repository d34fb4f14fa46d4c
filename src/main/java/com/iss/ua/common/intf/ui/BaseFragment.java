/*
 * Fragment base that inflates a shell layout "ua_fragment_base", holding a progress view and a
 * content container, and lets subclasses place their own content view inside it. After the shell
 * is created, onViewCreated locates both views, then calls initView() and initData().
 * setContentView swaps the subclass layout into the container and injects annotated fields through
 * AnnotationUtils. showProgress and hideProgress toggle the progress view, and onDestroyView drops
 * the view references and releases any callbacks a subclass set.
 */
package com.iss.ua.common.intf.ui;

import android.annotation.SuppressLint;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ResultEntityV2;
import com.iss.ua.common.intf.ui.afinal.utils.AnnotationUtils;
import com.iss.ua.common.network.DensityUtil;
import com.iss.ua.common.network.ResourceUtils;

/**
 * Fragment基类
 * 
 * @param <E>
 */
public abstract class BaseFragment<E extends Entity> extends Fragment {
	protected E entity;
	protected EntityCallback<E> presenter;
	protected ResultEntityV2Callback<E, ResultEntityV2<E>> requester;
	protected ResultEntityCallbackAdapter<E, ResultEntity<E>> loader;
	/** 内容，通过setContentView()填充 **/
	private View contentView;
	/** 内容视图的父容器 **/
	private View contentContainer;
	/** 加载条 **/
	private View progressView;
	protected SQLiteDatabase database;

	public BaseFragment() {
		super();
	}

	/**
	 * Only stores the database for subclasses; the no-argument constructor leaves it null.
	 */
	@SuppressLint("ValidFragment")
	public BaseFragment(SQLiteDatabase database) {
		super();
		this.database = database;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with attachToRoot false so the framework attaches the returned root; the layout
		// must contain views with ids "progress_container" and "content_container".
		View root = inflater.inflate(
				ResourceUtils.getLayoutId(getActivity(),"ua_fragment_base"),
				container, false);
		return root;
	}

	@Override
	public void onDestroyView() {
		// References are cleared as the view hierarchy is torn down; ensureViews finds them again
		// if a new view is created.
		contentView = null;
		contentContainer = null;
		progressView = null;
		if (presenter != null) {
			presenter.release();
		}
		if (requester != null) {
			requester.release();
		}
		if (loader != null) {
			loader.release();
		}
		super.onDestroyView();
	}

	protected int dpToPx(float dp) {
		return DensityUtil.dpToPx(getActivity(), dp);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs before initView and initData so that a setContentView call from either finds the
		// container.
		ensureViews();
		initView();
		initData();
	}

	protected abstract void initView();

	/** 初始化控件基本信息 **/
	private void ensureViews() {
		// The lookup runs only while either reference is null, so later calls after a successful
		// lookup skip it.
		if (this.contentContainer == null || progressView == null) {
			View root = getView();
			// getView() is null until onCreateView has returned, for example when setContentView
			// is called from onCreate.
			if (root == null) {
				throw new IllegalStateException("Content view not yet created");
			}
			progressView =
					root.findViewById(ResourceUtils.getViewId(getActivity(), "progress_container"));
			if (progressView == null) {
				throw new RuntimeException("Your content must have a ViewGroup" +
						" whose id attribute is 'R.id.progress_container'");
			}
			contentContainer =
					root.findViewById(ResourceUtils.getViewId(getActivity(), "content_container"));
			if (contentContainer == null) {
				throw new RuntimeException("Your content must have a ViewGroup" +
						" whose id attribute is 'R.id.content_container'");
			}
		}
	}

	/**
	 * 注入需要注入的控件
	 * 
	 * @param handler
	 *            需要注入的类
	 * @param view
	 *            被注入的控件提供者
	 */
	protected void injectViews(Object handler, View view) {
		// A null view skips injection silently.
		if (view != null) {
			AnnotationUtils.inject(handler, view, BaseFragment.class);
		}
	}

	public void setContentView2(int layoutResId) {
		// Inflated without a parent, so the root's layout_ attributes are ignored and the
		// container's default layout params apply when it is added.
		setContentView(LayoutInflater.from(getActivity()).inflate(layoutResId,
				null));
	}

	public void setContentView(int layoutResId) {
		// Routes through setContentView2, which inflates and hands the view to
		// setContentView(View).
		setContentView2(layoutResId);
	}

	protected void showToast(String text) {
		Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}

	protected int pxToDp(float pxValue) {
		return DensityUtil.pxToDp(getActivity(), pxValue);
	}

	protected abstract void initData();

	protected void showToast(int textId) {
		Toast.makeText(getActivity(), textId, Toast.LENGTH_SHORT).show();
	}

	protected int spToPx(float spValue) {
		return DensityUtil.spToPx(getActivity(), spValue);
	}

	public View getContentView() {
		return contentView;
	}

	protected int pxToSp(float pxValue) {
		return DensityUtil.pxToSp(getActivity(), pxValue);
	}

	/**
	 * 使progressView可见
	 */
	protected void showProgress() {
		// Does nothing until ensureViews has found the progress view, or after onDestroyView has
		// cleared it.
		if (this.progressView != null) {
			this.progressView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 隐藏progressView
	 */
	protected void hideProgress() {
		if (this.progressView != null) {
			this.progressView.setVisibility(View.GONE);
		}
	}

	/**
	 * 设置显示的view (fragment)
	 * 
	 * @param view
	 */
	public void setContentView(View view) {
		// Called again here because setContentView may run before onViewCreated's lookup, as long
		// as getView() already exists.
		ensureViews();
		if (view == null) {
			throw new IllegalArgumentException("Content view can't be null");
		}
		if (contentContainer instanceof ViewGroup) {
			ViewGroup contentParent = (ViewGroup) contentContainer;
			if (contentView == null) {
				contentParent.addView(view);
			} else {
				// A replacement goes in at the old view's index; a content view at index 1 is
				// swapped for the new one at index 1, keeping its order among siblings.
				int index = contentParent.indexOfChild(contentView);
				contentParent.removeView(contentView);
				contentParent.addView(view, index);
			}
			this.contentView = view;
			// Injection runs on each replacement, so annotated fields are bound to the newly set
			// view.
			injectViews(this, this.contentView);
		} else {
			throw new IllegalStateException(
					"Can't be used with a custom content view");
		}
	}
}
