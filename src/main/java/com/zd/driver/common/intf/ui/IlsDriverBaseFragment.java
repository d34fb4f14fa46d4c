/*
 * Fragment counterpart of the base activity. setContentView2 loads common_main into the fragment
 * and binds the title bar, the settings/message bar and the content container from it. It then
 * inflates the subclass layout into the container at full size and runs injectViews on it. The
 * title-bar setters toggle the back and left buttons so that only one of them shows, while the
 * right-side setters leave visibility alone. Errors carried by a ResultEntity are mapped by code
 * to toasts, login navigation or an error image, and the keyboard helpers rely on the input
 * manager set during setContentView2.
 */
package com.zd.driver.common.intf.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.BaseFragment;
import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.common.intf.view.ResultView;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.ToastUtil;
import com.zd.zdsdk.account.SessionPrefs;

/**
 * 基础 Fragment
 */
public abstract class IlsDriverBaseFragment<E extends Entity> extends BaseFragment<E> implements ResultView {

  protected RelativeLayout titleBar;
  protected Button backButton;
  protected Button leftButton;
  protected TextView titleText;
  protected Button rightButton;
  protected LinearLayout contentLayout;
  protected LinearLayout settingLayout;
  protected Button settingButton;
  protected Button messageButton;

  /**
   * Holds the host activity, set in setContentView2, and is used for resources and toasts.
   */
  protected Context context;
  /**
   * Assigned only in setContent, so both keyboard helpers need setContentView2 to have run.
   */
  private InputMethodManager inputMethodManager;

  private void setContent(View contentView) {
    inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context
            .INPUT_METHOD_SERVICE);
    contentLayout.addView(contentView);
    // addView comes first because a view inflated with a null root has no layout params until its
    // parent supplies defaults. Those defaults are then widened to MATCH_PARENT.
    ViewGroup.LayoutParams params = contentView.getLayoutParams();
    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    contentView.setLayoutParams(params);
    // Injection runs against the subclass content view, after that view is in place.
    injectViews(this, contentView);
  }

  /**
   * All lookups go through getContentView(), so they find common_main's views only after
   * setContentView2 has loaded it.
   */
  private void initViews() {
 // 获取titlebar容器
    titleBar = (RelativeLayout) getContentView().findViewById(R.id.common_rl_title);
    // 获取back控件
    backButton = (Button) getContentView().findViewById(R.id.common_btn_back);
    // 获取left控件
    leftButton = (Button) getContentView().findViewById(R.id.common_btn_left);
    // 获取title控件
    titleText = (TextView) getContentView().findViewById(R.id.common_tv_title);
    // 获取right控件
    rightButton = (Button) getContentView().findViewById(R.id.common_btn_right);
    // 获取content容器
    contentLayout = (LinearLayout) getContentView().findViewById(R.id.common_ll_content);
    // The settings/message bar is fetched here and is made visible by ensureViews.
    settingLayout = (LinearLayout) getContentView().findViewById(R.id.ll_common_setting_and_message);
    settingButton = (Button) getContentView().findViewById(R.id.iv_common_setting);
    messageButton = (Button) getContentView().findViewById(R.id.iv_common_message);
  }

  private void inflateContent(int contentId) {
    LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context
            .LAYOUT_INFLATER_SERVICE);
    setContent(inflater.inflate(contentId, null));
  }

  @Override
  public void setContentView2(int layoutId) {
    super.setContentView2(R.layout.common_main);
    // context must be set before inflateContent because the error helpers and toasts use it.
    // initViews must also come before inflation, because setContent adds into contentLayout.
    context = this.getActivity();
    initViews();
    inflateContent(layoutId);
  }

  /**
   * 设置back按钮四周的图片，同时隐藏left按钮
   *
   * @param leftDrawableId  back按钮左边背景id
   * @param topDrawableId   back按钮上边背景id
   * @param rightDrawableId back按钮右边背景id
   * @param bottomDrawable  back按钮下边背景id
   */
  public void setBackDrawables(int leftDrawableId, int topDrawableId, int rightDrawableId,
                               int bottomDrawable) {
    // The back and left buttons share the slot: showing the back button hides the left one.
    leftButton.setVisibility(View.GONE);
    backButton.setVisibility(View.VISIBLE);
    backButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, topDrawableId,
            rightDrawableId, bottomDrawable);
  }

  /**
   * 隐藏软键盘
   *
   * @param tokenView 令牌view
   */
  protected void hideKeyboard(View tokenView) {
    if (inputMethodManager.isActive()) {
      inputMethodManager.hideSoftInputFromWindow(tokenView.getApplicationWindowToken(),
              InputMethodManager.RESULT_UNCHANGED_SHOWN);
    }
  }

  /**
   * 显示软键盘
   *
   */
  protected void focusAndShowKeyboard(EditText editText) {
    // Focus and full selection come first, so typing replaces the current text once the keyboard
    // appears.
    editText.requestFocus();
    editText.setSelectAllOnFocus(true);
    editText.selectAll();
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

    protected void showErrorWithImage(ResultEntity result, ImageView imageView) {
        // result, its returnMsg and errCode must all be non-null, because a switch on a null
        // String throws NullPointerException.
        String errCode = result.returnMsg.errCode;
        String errMsg = result.returnMsg.errMsg;
        // Codes with an image case set ic_no_data or ic_net_error on imageView. The login codes
        // navigate, and the remaining listed codes only toast, leaving the image as it was.
        switch (errCode) {
            case "40001":
                imageView.setImageResource(R.drawable.ic_no_data);
                Logger.error(context.getResources().getString(R.string.error_server_error));
                break;
            case "10001":
                AppNavigator.checkLoginStateWithoutFinish(getActivity());
                break;
            case "10010":
                showToast(context.getResources().getString(R.string.server_error));
                break;
            case "10003":
                AppNavigator.redirectToLogin(getActivity());
                break;
            case "50004":
                showToast(R.string.error_newest_version);
                break;
            case "20009":
                imageView.setImageResource(R.drawable.ic_net_error);
                break;
            default:
                // Any unlisted code falls here. For example, code "99999" with errMsg "x" sets the
                // no-data image, logs "x" and toasts "x"; an empty errMsg is replaced by
                // R.string.server_error.
                imageView.setImageResource(R.drawable.ic_no_data);
                if (TextUtils.isEmpty(errMsg)) {
                    Logger.error(context.getResources().getString(R.string.server_error));
                    showToast(context.getResources().getString(R.string.server_error));
                } else {
                    Logger.error(errMsg);
                    showToast(errMsg);
                }
                break;
        }
    }

  public void openActivity(Class<?> aClass) {
    // Starts the activity from the host activity's context, with no extras.
    Intent target = new Intent(getActivity(), aClass);
    startActivity(target);
  }

    protected void showError(ResultEntity result) {
        String errCode = result.returnMsg.errCode;
        String errMsg = result.returnMsg.errMsg;
        // Same preconditions as showErrorWithImage. This variant never touches an image and only
        // toasts or navigates; unlisted codes show errMsg, or R.string.server_error when errMsg is
        // empty.
        switch (errCode) {

            // 数据不存在或过期
            case "30003":
                showToast(R.string.error_data_not_exists);
                break;
            // 网络错误
            case "20009":
                showToast(R.string.net_error);
                break;
            // 服务器错误
            case "40001":
                showToast(R.string.error_server_error);
                break;
            // 认证未通过
            case "10001":
                AppNavigator.checkLoginStateWithoutFinish(getActivity());
                break;
            // 不是最新版本
            case "50004":
                showToast(R.string.error_newest_version);
                break;
            // 登录过期
            case "10003":
                AppNavigator.redirectToLogin(getActivity());
                break;
            case "10010":
                showToast(getString(R.string.error_server_error));
                break;
            // 其他错误
            default:
                if (TextUtils.isEmpty(errMsg)) {
                    showToast(R.string.server_error);
                } else {
                    showToast(errMsg);
                }
                break;
        }
    }

  /**
   * 设置title左侧控件背景
   *
   * @param leftDrawableId   left控件背景
   * @param rightDrawableId  left控件右边背景id
   * @param topDrawableId    left控件上边背景id
   * @param bottomDrawableId left控件下边背景id
   */
  public void setLeftDrawables(int leftDrawableId, int topDrawableId, int rightDrawableId,
                               int bottomDrawableId) {
    // Mirror of setBackDrawables: the left button takes the place of the back button.
    backButton.setVisibility(View.GONE);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, topDrawableId,
            rightDrawableId, bottomDrawableId);
  }

  @Override
  public void showResult(ResultEntity result) {
    // Every ResultView result is routed through the code mapping in showError.
    showError(result);
  }

  /**
   * 设置标题
   *
   * @param titleId
   */
  public void setTitleText(int titleId) {
    titleText.setText(titleId);
  }


  /*
   * =============================================================================================
   * 对外提供的共用接口
   * =============================================================================================
   */

  /**
   * 设置标题
   *
   * @param title
   */
  public void setTitleText(String title) {
    // Null becomes an empty string before it reaches the TextView.
    if (title == null) {
      title = "";
    }
    titleText.setText(title);
  }

  /**
   * 设置title右侧控件背景
   *
   * @param leftDrawableId   right控件左边背景id
   * @param rightDrawableId  right控件右边背景id
   * @param topDrawableId    right控件上边背景id
   * @param bottomDrawableId right控件下边背景id
   */
  public void setRightDrawables(int leftDrawableId, int topDrawableId, int rightDrawableId,
                                int bottomDrawableId) {
    // Only the drawables change; the right button's visibility is left as it is.
    rightButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, topDrawableId,
            rightDrawableId, bottomDrawableId);
  }

  /**
   * 设置back按钮text
   *
   * @param backText back按钮文本
   */
  public void setBackText(String backText) {
    // Showing back text also hides the left button, so only one of the two is visible.
    leftButton.setVisibility(View.GONE);
    backButton.setVisibility(View.VISIBLE);
    backButton.setText(backText);
  }

  /**
   * 设置back按钮text
   *
   * @param backTextId back按钮文本id
   */
  public void setBackText(int backTextId) {
    leftButton.setVisibility(View.GONE);
    backButton.setVisibility(View.VISIBLE);
    backButton.setText(backTextId);
  }

  /**
   * 设置title左侧文字
   *
   * @param leftText left控件文字
   */
  public void setLeftText(String leftText) {
    backButton.setVisibility(View.GONE);
    leftButton.setVisibility(View.VISIBLE);
    // A null label is replaced by an empty string.
    if (leftText == null) {
      leftText = "";
    }
    leftButton.setText(leftText);
  }

  @Override
  public void showLoading() {
    // Loading maps to the inherited showProgress.
    showProgress();
  }

  /**
   * 设置title左侧文字
   *
   * @param leftTextId left控件文字id
   */
  public void setLeftText(int leftTextId) {
    backButton.setVisibility(View.GONE);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setText(leftTextId);
  }

  /**
   * 设置title右侧文字
   *
   * @param rightText title右侧控件文本
   */
  public void setRightText(String rightText) {
    // Null is treated as empty text.
    if (rightText == null) {
      rightText = "";
    }
    rightButton.setText(rightText);
  }

  /**
   * 设置title右侧文字
   *
   * @param rightTextId title右侧控件文本id
   */
  public void setRightText(int rightTextId) {
    rightButton.setText(rightTextId);
  }

  @Override
  public void hideLoading() {
    hideProgress();
  }

  public void ensureViews() {
    // Only reveals the settings/message bar; nothing here hides it again.
    settingLayout.setVisibility(View.VISIBLE);
  }

  /**
   * 设置titlebar右边控件背景
   *
   * @param drawableId
   */
  public void setRightDrawable(int drawableId) {
    // Places the drawable on the right side only; passing 0 leaves the other sides without a
    // drawable.
    rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
  }

  /*
   * =============================================================================================
   * Fragment 具体实现方法
   * =============================================================================================
   */

  /**
   * 设置titlebar左边控件背景
   *
   * @param drawableId
   */
  public void setLeftDrawable(int drawableId) {
    backButton.setVisibility(View.GONE);
    leftButton.setVisibility(View.VISIBLE);
    // Puts the drawable on the left edge only, and 0 clears the other three sides.
    leftButton.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
  }

  protected boolean hasSessionToken() {
    // Reads the token through the host activity and returns true only when it is non-empty.
    String token = SessionPrefs.getToken(getActivity());
    return !TextUtils.isEmpty(token);
  }

  /**
   * 隐藏时调用 onPause，显示时调用 onResume
   *
   * @param hidden
   */
  @Override
  public void onHiddenChanged(boolean hidden) {
    // The lifecycle callbacks run before super.onHiddenChanged, so hiding this fragment runs
    // onPause and then the base handling.
    if (hidden) {
      onPause();
    } else {
      onResume();
    }
    super.onHiddenChanged(hidden);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels the inherited tasks after super.onDestroy, each only when it exists.
    if (requester != null) requester.cancelTask();
    if (loader != null) loader.cancelTask();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 2017:
        // No grant results, or a first result that is not granted, both count as refusal and
        // trigger the toast.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          ToastUtil.showToast(context, "电话权限被拒绝，请到系统设置中设置");
        }
        break;
      default:
        break;
    }
  }
}
