/*
 * Base fragment-host activity that uses the same common_main frame as the plain base activity.
 * setContentView installs common_main, binds the title bar and content container, then inflates or
 * adds the subclass content at full size and runs annotation injection. The title-bar setters
 * toggle the back and left buttons, error results are mapped by code to toasts, login navigation
 * or an error image, and inherited tasks are cancelled on destroy. It does not implement
 * ResultView, so callers use showError or showErrorWithImage directly.
 */
package com.zd.driver.common.intf.ui;

import android.content.Context;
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
import com.iss.ua.common.intf.ui.BaseFragmentActivityV2;
import com.iss.ua.common.intf.ui.afinal.FinalActivity;
import com.iss.ua.common.intf.ui.afinal.utils.AnnotationUtils;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.network.StatusBarUtils;
import com.zd.driver.R;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.ToastUtil;

public abstract class IlsDriverBaseFragmentActivity<E extends Entity> extends BaseFragmentActivityV2<E> {
  protected RelativeLayout titleBar;
  protected Button backButton;
  protected Button leftButton;
  protected TextView titleText;
  protected Button rightButton;
  protected LinearLayout contentLayout;

  /**
   * Set to this activity by both setContentView overloads; it is null until then.
   */
  protected Context context;

  /**
   * Assigned only in setContent, so the keyboard helpers need setContentView to have run first.
   */
  private InputMethodManager inputMethodManager;

  private void setContent(View contentView) {
    inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    contentLayout.addView(contentView);
    // Params are read after addView, because only then does a view inflated with a null root have
    // the container's default params to widen.
    ViewGroup.LayoutParams params = contentView.getLayoutParams();
    params.height = ViewGroup.LayoutParams.MATCH_PARENT;
    params.width = ViewGroup.LayoutParams.MATCH_PARENT;
    contentView.setLayoutParams(params);
    // Injection runs last, once the content is inside the container.
    AnnotationUtils.inject(this, FinalActivity.class);
  }

  private void initViews() {
    titleBar = (RelativeLayout) findViewById(R.id.common_rl_title);
    backButton = (Button) findViewById(R.id.common_btn_back);
    leftButton = (Button) findViewById(R.id.common_btn_left);
    titleText = (TextView) findViewById(R.id.common_tv_title);
    rightButton = (Button) findViewById(R.id.common_btn_right);
    contentLayout = (LinearLayout) findViewById(R.id.common_ll_content);

    // The back button's only action is finishActivity, which subclasses can override.
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        finishActivity();
      }
    });
  }

  private void inflateContent(int contentId) {
    LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    setContent(inflater.inflate(contentId, null));
  }

  public void setBackDrawables(int leftDrawableId, int topDrawableId, int rightDrawableId,
                               int bottomDrawable) {
    // Showing the back button hides the left one, so this call never leaves both visible.
    leftButton.setVisibility(View.GONE);
    backButton.setVisibility(View.VISIBLE);
    backButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, topDrawableId,
            rightDrawableId, bottomDrawable);
  }

  /**
   * 隐藏软键盘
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
    // Focus and select-all happen before the keyboard is requested, so typed text replaces the
    // current value.
    editText.requestFocus();
    editText.setSelectAllOnFocus(true);
    editText.selectAll();
    inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
  }

  protected void showError(ResultEntity result) {
    // result, returnMsg and errCode must all be non-null, because the switch dereferences errCode.
    String errCode = result.returnMsg.errCode;
    String errMsg = result.returnMsg.errMsg;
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
      // 不是最新版本
      case "50004":
        showToast(R.string.error_newest_version);
        break;
      // 认证未通过
      case "10001":
        // Login-related codes navigate through AppNavigator with this activity instead of showing
        // a toast.
        AppNavigator.checkLoginState(this);
        break;
      // 登录过期
      case "10003":
        AppNavigator.redirectToLoginIfInactive(this);
        break;
      case "10010":
        showToast(context.getResources().getString(R.string.server_error));
        break;
      // 其他错误
      default:
        // Unlisted codes show errMsg, or R.string.server_error when errMsg is null or empty. For
        // example, code "99999" with errMsg "x" toasts "x".
        if (TextUtils.isEmpty(errMsg)) {
          showToast(R.string.server_error);
        } else {
          showToast(errMsg);
        }
        break;
    }
  }


  protected void showErrorWithImage(ResultEntity result, ImageView imageView) {
    String errCode = result.returnMsg.errCode;
    String errMsg = result.returnMsg.errMsg;
    // Only 20009, 40001 and unlisted codes change imageView. 10001 and 10003 navigate, and 50004
    // and 10010 only toast, leaving the image untouched.
    switch (errCode) {
      case "10001":
        AppNavigator.checkLoginState(this);
        break;
      case "50004":
        showToast(R.string.error_newest_version);
        break;
      case "20009":
        imageView.setImageResource(R.drawable.ic_net_error);
        break;
      // 服务器错误
      case "40001":
        imageView.setImageResource(R.drawable.ic_no_data);
        Logger.error(context.getResources().getString(R.string.error_server_error));
        break;
      case "10010":
        showToast(context.getResources().getString(R.string.server_error));
        break;
      case "10003":
        AppNavigator.redirectToLoginIfInactive(this);
        break;
      default:
        // The default case sets the no-data image and both toasts and logs the message, falling
        // back to R.string.server_error when errMsg is empty.
        imageView.setImageResource(R.drawable.ic_no_data);
        if (TextUtils.isEmpty(errMsg)) {
          showToast(context.getResources().getString(R.string.server_error));
          Logger.error(context.getResources().getString(R.string.server_error));
        } else {
          showToast(errMsg);
          Logger.error(errMsg);
        }
        break;
    }
  }

  public void setTitleText(int titleId) {
    titleText.setText(titleId);
  }


  public void setLeftDrawables(int leftDrawableId, int topDrawableId, int rightDrawableId,
                               int bottomDrawableId) {
    backButton.setVisibility(View.GONE);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, topDrawableId,
            rightDrawableId, bottomDrawableId);
  }

  public void setTitleText(String title) {
    // Null titles become empty text.
    if (title == null) {
      title = "";
    }
    titleText.setText(title);
  }

  public void finishActivity() {
    finish();
  }

  public void setRightDrawables(int leftDrawableId, int topDrawableId, int rightDrawableId,
                                int bottomDrawableId) {
    // Only the drawables change; the right button's visibility stays as it is.
    rightButton.setCompoundDrawablesWithIntrinsicBounds(leftDrawableId, topDrawableId,
            rightDrawableId, bottomDrawableId);
  }

  public void setBackText(String backText) {
    leftButton.setVisibility(View.GONE);
    backButton.setVisibility(View.VISIBLE);
    backButton.setText(backText);
  }

  public void setBackText(int backTextId) {
    leftButton.setVisibility(View.GONE);
    backButton.setVisibility(View.VISIBLE);
    backButton.setText(backTextId);
  }


  public void setLeftText(String leftText) {
    backButton.setVisibility(View.GONE);
    leftButton.setVisibility(View.VISIBLE);
    // Null becomes an empty label.
    if (leftText == null) {
      leftText = "";
    }
    leftButton.setText(leftText);
  }

  public void setLeftText(int leftTextId) {
    // Unlike the String overload, this one sets only the text and leaves back and left visibility
    // unchanged.
    leftButton.setText(leftTextId);
  }

  /**
   * 设置title右侧文字
   *
   * @param rightText title右侧控件文本
   */
  public void setRightText(String rightText) {
    if (rightText == null) {
      rightText = "";
    }
    rightButton.setText(rightText);
  }

  public void setRightText(int rightTextId) {
    rightButton.setText(rightTextId);
  }

  /**
   * 设置titlebar右边控件背景
   *
   * @param drawableId
   */
  public void setRightDrawable(int drawableId) {
    // Passing 0 leaves the left, top and bottom sides without a drawable.
    rightButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableId, 0);
  }

  /**
   * 设置titlebar左边控件背景
   *
   * @param drawableId
   */
  public void setLeftDrawable(int drawableId) {
    // The left and back buttons share the slot, so setting a left drawable hides the back button.
    backButton.setVisibility(View.GONE);
    leftButton.setVisibility(View.VISIBLE);
    leftButton.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    // Runs after super.onDestroy; each inherited task is cancelled only if it exists.
    if (requester != null) requester.cancelTask();
    if (loader != null) loader.cancelTask();

  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode) {
      case 2017:
        // An empty grantResults array is treated like a denial, and only the first entry is
        // checked.
        if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
          ToastUtil.showToast(context, "电话权限被拒绝，请到系统设置中设置");
        }
        break;
      default:
        break;
    }
  }

  @Override
  public void setContentView(int layoutId) {
    // common_main becomes the window content and layoutId is inflated into its container. context
    // is set and the views are bound first, because setContent uses contentLayout.
    super.setContentView(R.layout.common_main);
    context = this;
    initViews();
    inflateContent(layoutId);
  }

  @Override
  public void setContentView(View contentView) {
    super.setContentView(R.layout.common_main);
    context = this;
    // The status bar tint is applied in this overload; the int overload sets no color itself.
    StatusBarUtils.setStatusBarColor(this,getResources().getColor(R.color.app_main_color));
    initViews();
    setContent(contentView);
  }
}
