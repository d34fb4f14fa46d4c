/*
 * Settings screen: two check boxes show and write back two dialog preferences kept in AppPrefs,
 * and an update row shows whether a newer version exists. On create it lays out the views,
 * attaches the listeners, then starts a VersionRequest with this activity handed in as its
 * VersionView; showVersion caches the result in appVersion and updates the row. Tapping the row
 * (doCheckVersion) reads that cached value, so before any result has arrived it only shows the
 * up-to-date toast. onDestroy dismisses any open dialog and detaches the view from the request.
 */
package com.zd.driver.modules.mine.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.prefs.AppPrefs;
import com.zd.driver.modules.version.presenter.VersionRequest;
import com.zd.driver.modules.version.prefs.VersionPrefs;
import com.zd.driver.modules.version.ui.VersionDialog;
import com.zd.driver.modules.version.ui.VersionView;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.version.entity.AppVersion;

public class MineSettingActivity extends IlsDriverBaseActivity<Account> implements VersionView {
	@ViewInject(id = R.id.ck_bill_dialog_show)
	private CheckBox billDialogCheck;
	@ViewInject(id = R.id.ck_label_dialog_show)
	private CheckBox labelDialogCheck;
	@ViewInject(id = R.id.tv_version_desc)
	private TextView versionDescView;
	@ViewInject(id = R.id.iv_version_arrow)
	private ImageView versionArrowView;
	@ViewInject(id = R.id.ll_version_check, click = "doCheckVersion")
	private LinearLayout versionCheckLayout;
	/**
	 * Replaced by a new dialog each time showVersionDialog runs, so onDestroy dismisses only the
	 * most recent one.
	 */
	private VersionDialog versionDialog;
	/**
	 * Last value passed to showVersion, null until then; doCheckVersion and the download click
	 * listener both read it.
	 */
	private AppVersion appVersion;
	private VersionRequest versionChecker;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews runs before initListeners, so the setChecked calls that load the saved values
		// run while no listener is attached and do not write those values back.
		this.initViews();
		this.initListeners();
		this.initWindow();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The dialog exists only after the update row was tapped while a newer version was known,
		// so it may still be null here.
		if (this.versionDialog != null) {
			this.versionDialog.dismiss();
		}
		if (this.versionChecker != null) {
			this.versionChecker.detachView();
		}
	}

	/**
	 * Builds and shows a fresh dialog each call; the given listener always goes on the left
	 * button, and only the right button's action depends on whether the update is forced.
	 */
	private void showVersionDialog(final AppVersion version, View.OnClickListener listener) {
		this.versionDialog = new VersionDialog(this);
		this.versionDialog.show();
		// 强制升级时，取消即关闭页面
		if (version != null && version.checkIsForce()) {
			this.versionDialog.showDoubleButtons(R.string.check_version_force, R.string.cancel);
			this.versionDialog.doubleLeftButton.setOnClickListener(listener);
			this.versionDialog.doubleRightButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MineSettingActivity.this.versionDialog.dismiss();
					MineSettingActivity.this.finish();
				}
			});
		} else {
			this.versionDialog.showDoubleButtons(R.string.check_version_force, R.string.check_version_ignore);
			this.versionDialog.doubleLeftButton.setOnClickListener(listener);
			this.versionDialog.doubleRightButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MineSettingActivity.this.versionDialog.dismiss();
					Logger.info(">> 此版本用户忽略升级，之后此版本升级不提示");
					// 普通升级的话，这个时候下载取消以后，就不在提示此版本升级
					VersionPrefs.saveVersion(MineSettingActivity.this, version.lastAppVersion);
				}
			});
		}
		this.versionDialog.showVersionInfo(version);
	}

	private void initWindow() {
		// 默认业务流程，检测更新
		this.versionChecker = new VersionRequest(this, this);
		// Starts the check; this activity is passed both as context and as the VersionView that
		// receives showVersion or showVersionError.
		this.versionChecker.checkVersion();
	}

	private void initViews() {
		this.setContentView(R.layout.mine_setting);
		this.setTitleText(this.getString(R.string.me_setting));
		// Both boxes start from the values stored in AppPrefs.
		this.billDialogCheck.setChecked(AppPrefs.getDialogSettingBill(this));
		this.labelDialogCheck.setChecked(AppPrefs.getDialogSettingLabel(this));
	}

	private void initListeners() {
		this.billDialogCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPrefs.setDialogSettingBill(MineSettingActivity.this, isChecked);
			}
		});
		this.labelDialogCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				AppPrefs.setDialogSettingLabel(MineSettingActivity.this, isChecked);
			}
		});
	}

	@Override
	public void showVersion(AppVersion version) {
		this.appVersion = version;
		// 如果有新版本。则显示箭头
		if (version != null && version.checkHaveNewVersion()) {
			this.versionArrowView.setVisibility(View.VISIBLE);
			this.versionDescView.setText(R.string.str_new_version_name);
			// Only the new-version branch sets a text colour; the other branch changes the text
			// but leaves the colour as it was.
			this.versionDescView.setTextColor(getResources().getColor(R.color.c_bg_home_dis_order));
		} else {
			this.versionDescView.setText(R.string.str_is_new_version);
			this.versionArrowView.setVisibility(View.GONE);
		}
	}

	@Override
	public void showVersionError(ResultEntity<AppVersion> result) {
		// Failure only logs; appVersion keeps its earlier value, so the row and the tap behaviour
		// stay as they were, and a first failure leaves taps showing the up-to-date toast.
		Logger.error("检测版本失败");
	}

	/**
	 * 点击检测更新按钮
	 *
	 * @param v
	 */
	public void doCheckVersion(View v) {
		// The dialog opens only when a cached result reports a newer version; otherwise, including
		// before any result, a toast says the app is current.
		if (this.appVersion != null && this.appVersion.checkHaveNewVersion()) {
			this.showVersionDialog(this.appVersion, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Reads appVersion at click time, not the version object that was passed when
					// the dialog opened.
					MineSettingActivity.this.versionDialog.startDownload(MineSettingActivity.this, MineSettingActivity.this.appVersion);
				}
			});
		} else {
			this.showToast(R.string.str_is_new_version);
		}
	}
}
