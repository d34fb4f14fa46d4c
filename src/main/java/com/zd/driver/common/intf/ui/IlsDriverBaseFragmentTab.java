/*
 * Base fragment over BaseFragment that keeps the hosting activity as a Context once
 * setContentView2 runs, forwards request results to ResultHandler, and shows a toast when the
 * permission request with code 2017 is denied.
 */
package com.zd.driver.common.intf.ui;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.BaseFragment;
import com.zd.driver.common.utils.ToastUtil;

/**
 * 所有的Fragment基类
 */
public abstract class IlsDriverBaseFragmentTab<E extends Entity> extends BaseFragment<E> {

	protected Context context = null;

	@Override
	public void setContentView2(int layoutResID) {
		super.setContentView2(layoutResID);
		// context stays null until this runs, and the denial toast below depends on it.
		this.context = getActivity();
	}


	/**
	 * 处理异常结果的通用方法(通用)
	 */
	protected void showResult(ResultEntity resultEntity) {
		// Shows a toast or navigates according to the error code; see ResultHandler.handleResult.
		ResultHandler.handleResult(resultEntity, getActivity());
	}

	/**
	 * 处理异常结果的通用方法(包含图片显示)
	 */
	protected void showResultWithImage(ResultEntity resultEntity, ImageView imageView) {
		ResultHandler.handleResultWithImage(resultEntity, imageView, getActivity());
	}


	/**
	 *  Callback received when a permissions request has been completed.
	 * @param requestCode 返回码 区分是哪种权限申请的请求
	 * @param permissions 权限
	 * @param grantResults 保存权限申请结果的数组
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only request code 2017 is handled; a denial, or an empty result array from an
		// interrupted request, shows a toast asking the user to enable the phone permission in
		// system settings.
		switch (requestCode) {
			// 电话权限请求
			case 2017:
				//（grantResults.length > 0）说明它是跟申请权限相关的结果
				// （grantResults[0] == PackageManager.PERMISSION_GRANTED）说明是第一个权限是允许的
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					// 权限已允许，无需处理
				} else {
					//权限被拒绝
					ToastUtil.showToast(context, "电话权限被拒绝，请到系统设置中设置");
				}
				break;
		}
	}

}
