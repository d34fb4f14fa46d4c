/*
 * Base activity that wraps every screen in the shared common_main layout: a title bar with back,
 * left and right buttons, plus a content container. Subclasses call setContentView as usual. The
 * override installs common_main, tints the status bar, binds the title views and then places the
 * subclass layout or view into the container so that it fills it. The class also implements
 * ResultView by mapping loading to the inherited progress calls and results to ResultHandler, and
 * it cancels inherited tasks on destroy.
 */
package com.zd.driver.common.intf.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.BaseActivityV2;
import com.iss.ua.common.intf.ui.afinal.FinalActivity;
import com.iss.ua.common.intf.ui.afinal.utils.AnnotationUtils;
import com.iss.ua.common.network.StatusBarUtils;
import com.zd.driver.R;
import com.zd.driver.common.intf.view.ResultView;
import com.zd.driver.common.utils.ToastUtil;
import com.zd.zdsdk.account.SessionPrefs;

public abstract class IlsDriverBaseActivity<E extends Entity> extends BaseActivityV2<E> implements ResultView {
  protected RelativeLayout titleBar;
  protected Button backButton;
  protected Button leftButton;
  protected TextView titleText;
  protected Button rightButton;
  protected LinearLayout contentLayout;

  /**
   * Set to this activity in initWindow; it is null until setContentView runs.
   */
  protected Context context;

  /**
   * Assigned only in setContent, so hideKeyboard needs setContentView to have run first.
   */
  private InputMethodManager inputMethodManager;

  private void setContent(View contentView) {
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    contentLayout.addView(contentView);
    // Reading the params only after addView matters: a view inflated with a null root has none,
    // and addView gives it the container's default params, which are then widened to MATCH_PARENT
    // in both directions.
    ViewGroup.LayoutParams params = contentView.getLayoutParams();
    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    contentView.setLayoutParams(params);
    // Injection runs last, once the subclass content is inside the container.
    AnnotationUtils.inject(this, FinalActivity.class);
  }

  private void inflateContent(int contentId) {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    setContent(inflater.inflate(contentId, null));
  }

  private void initWindow() {
        StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.app_main_color));
        context = this;
        initViews();
  }

  private void initViews() {
    titleBar = (RelativeLayout) findViewById(R.id.common_rl_title);
    backButton = (Button) findViewById(R.id.common_btn_back);
    leftButton = (Button) findViewById(R.id.common_btn_left);
    titleText = (TextView) findViewById(R.id.common_tv_title);
    rightButton = (Button) findViewById(R.id.common_btn_right);
    contentLayout = (LinearLayout) findViewById(R.id.common_ll_content);

    // The back button only finishes the activity, unless a subclass overrides finishActivity.
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finishActivity();
      }
    });

    contentLayout.setOnTouchListener(new View.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // Consuming ACTION_DOWN is what makes Android deliver the following ACTION_UP to this
        // listener. The UP then hides the keyboard and is left unconsumed.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
          return true;
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
          hideKeyboard(v);
        }
        return false;
      }
    });
  }

  protected void hideKeyboard(View view) {
    if (inputMethodManager.isActive()) {
      inputMethodManager.hideSoftInputFromWindow(view.getApplicationWindowToken(),
          InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
  }

  /**
   * 显示错误提示信息
   * 
   * @param result Entity
   */
  public void showErrorToast(ResultEntity result) {
    ResultHandler.handleResult(result, this);
  }


  public void showErrorWithImage(ResultEntity result, ImageView imageView) {
    ResultHandler.handleResultWithImage(result, imageView, this);

  }

  @Override
  public void showResult(ResultEntity result) {
    showErrorToast(result);
  }

  /*
   * =============================================================================================
   * 子类可以重写的方法
   * =============================================================================================
   */

  public void finishActivity() {
    finish();
  }

  /*
   * =============================================================================================
   * 对外提供的共用接口
   * =============================================================================================
   */
  public void setTitleText(int titleId) {
    titleText.setText(titleId);
  }

  public void setTitleText(String title) {
    // A null title is shown as an empty string rather than passed to the TextView.
    if (title == null) {
      title = "";
    }
    titleText.setText(title);
  }

  public void hideTitleBar() {
    titleBar.setVisibility(View.GONE);
  }

  @Override
  public void showLoading() {
    showProgressContainer();
  }

  @Override
  public void hideLoading() {
    hideProgress();
  }

  protected boolean hasSessionToken() {
    // Returns true only for a non-null, non-empty token; TextUtils.isEmpty covers both cases.
    String token = SessionPrefs.getToken(this);
    return !TextUtils.isEmpty(token);
  }

  /*
   * =============================================================================================
   * 系统回调方法
   * =============================================================================================
   */

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Cancellation follows super.onDestroy, and each inherited task is cancelled only if it was
    // created.
    if (requester != null) requester.cancelTask();
    if (loader != null) loader.cancelTask();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 2017:
        // An empty grant array counts as a denial, as does a first result other than granted. Only
        // the first permission is checked.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          ToastUtil.showToast(context, "电话权限被拒绝，请到系统设置中设置");
        }
        break;
      default:
        break;
    }
  }


  /*
   * =============================================================================================
   * 对外提供的set方法
   * =============================================================================================
   */

  @Override
  public void setContentView(int layoutId) {
    // The requested layout never becomes the window content directly; common_main does. layoutId
    // is inflated into common_main's content container after the title views are bound, so
    // setContentView(R.layout.x) yields the title bar over x.
    super.setContentView(R.layout.common_main);
    initWindow();
    inflateContent(layoutId);
  }

  @Override
  public void setContentView(View contentView) {
    // Same order as the int overload, but the given view is added instead of an inflated one.
    super.setContentView(R.layout.common_main);
    initWindow();
    setContent(contentView);
  }
}
