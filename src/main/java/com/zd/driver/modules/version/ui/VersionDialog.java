/*
 * A non-cancelable dialog that shows details of an available version. Once startDownload is
 * called, it starts DownloadAppService and switches to a progress view. Every 200 ms, a Timer
 * thread polls the DownloadManager entry whose id is stored under apkEnqueueId in the apkEnqueue
 * preferences, and progress updates go through the activity's UI thread. At 100% the stored id is
 * cleared, the dialog is dismissed and the passed activity finishes. Views are looked up in
 * onCreate, so the show and set methods need the dialog to be created first; onStop stops the
 * polling.
 */
package com.zd.driver.modules.version.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Spanned;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.modules.version.services.DownloadAppService;
import com.zd.zdsdk.version.entity.AppVersion;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 软件版本检查弹窗提示.
 */

public class VersionDialog extends Dialog {

	/**
	 * 状态变更间隔时间.
	 */
	private final static int PROGRESS_PERIOD_MS = 200;

	/**
	 * Used only by hideKeyboard, which the root layout's click listener calls.
	 */
	private InputMethodManager inputMethodManager;

	public TextView titleView;
	public Button singleButton;
	public Button doubleLeftButton;
	public Button doubleRightButton;
	public TextView leftCloseView;
	public TextView rightCloseView;

	private Timer downloadTimer;
	private ProgressBar progressBar;
	private TextView progressText;

	/**
	 * Written on the timer thread and read in the UI runnable; it holds the latest whole percent.
	 */
	private int downloadPercent;

	private LinearLayout buttonsLayout;
	private LinearLayout versionInfoLayout;
	private LinearLayout progressLayout;
	protected LinearLayout contentLayout;
	private LinearLayout doubleButtonsLayout;
	private LinearLayout rootLayout;

	public VersionDialog(Context context) {
		super(context, R.style.CommonDialog);
		inputMethodManager = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	private void showDownloadProgress(final Activity activity) {

		// Hides the version info and buttons and shows the progress area, starting at 0%.
		this.setTitleText(R.string.str_version_update);

		buttonsLayout.setVisibility(View.GONE);
		versionInfoLayout.setVisibility(View.GONE);
		progressLayout.setVisibility(View.VISIBLE);

		String txt = getContext().getString(R.string.check_version_downloading_process, 0);
		progressText.setText(txt);

		// A new Timer is made on each call; the field keeps only the latest one, and both onStop
		// and the completion branch cancel it.
		downloadTimer = new Timer();
		downloadTimer.schedule(new TimerTask() {
			@SuppressLint("NewApi")
			@Override
			public void run() {
				// 读取下载进度

				SharedPreferences enqueue = getContext().getSharedPreferences("apkEnqueue", Context.MODE_PRIVATE);

				// -1 means no download id has been saved yet, so this tick does nothing and
				// polling continues.
				long cId = enqueue.getLong("apkEnqueueId", -1);
				if (cId != -1) {
					// 更新下载进度.
					long sizeFromCacheResponse;
					long totalSize;
					Cursor c = null;

					try {
						// 下载进度.
						DownloadManager.Query query = new DownloadManager.Query();
						query.setFilterById(cId);
						DownloadManager downloadManager = (DownloadManager) getContext().getSystemService(Context.DOWNLOAD_SERVICE);
						c = downloadManager.query(query);
						// Any failure here, such as an empty cursor, is caught below, and the tick
						// is skipped without updating progress.
						c.moveToFirst();
						sizeFromCacheResponse = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
						totalSize = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
						c.close();
					}
					catch (Exception e) {
						// 读取下载Manager的进度失败, 不更新进度.
						Logger.error("读取下载进度失败：" + e.getMessage());
						if (c != null) {
							c.close();
						}
						return;
					}

					// Example: 3,000,000 of 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25%.
					// The multiply runs in long, so it cannot overflow before the divide.
					downloadPercent = (int) ((sizeFromCacheResponse * 100) / totalSize);
					if (downloadPercent >= 100) {
						// 下载完成, 取消定时器.
						Logger.debug(">>下载完成，系统开始安装。");
						// Cancelling stops further ticks, and clearing the preferences removes the
						// id, so a later dialog does not read a finished download.
						downloadTimer.cancel();
						// 清除id
						getContext().getSharedPreferences("apkEnqueue", Context.MODE_PRIVATE).edit().clear().commit();
						// 退出Dialog和Activity.
						dismiss();
						activity.finish();
					} else {
						// 更新进度.
						activity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// A 0% reading leaves the initial text in place.
								if (downloadPercent > 0) {
									progressBar.setProgress(downloadPercent);
									String progressTxt = getContext().getString(R.string.check_version_downloading_process, downloadPercent);
									progressText.setText(progressTxt);
								}
							}
						});
					}
				}
			}
		}, 0, PROGRESS_PERIOD_MS);
	}

	/**
	 * Three overloads set the title from a string resource, a Spanned or a String; each needs
	 * onCreate to have set titleView.
	 */
	public void setTitleText(int titleId) {
		this.titleView.setText(titleId);
	}

	/**
	 * 显示双按钮.
	 *
	 * @param leftRes  左按钮文本
	 * @param rightRes 右按钮文本
	 */
	public void showDoubleButtons(int leftRes, int rightRes) {
		// Shows the two-button row and hides the single button; showSingleButton does the reverse.
		doubleButtonsLayout.setVisibility(View.VISIBLE);
		singleButton.setVisibility(View.GONE);
		doubleLeftButton.setText(leftRes);
		doubleRightButton.setText(rightRes);
	}

	/**
	 * 开始下载APK.
	 *
	 * @param activity 当前Activity
	 */
	public void startDownload(final Activity activity, AppVersion version) {
		// 开始下载服务.

		Intent intent = new Intent(activity, DownloadAppService.class);
		// The service receives the download URL and the latest version name as extras. Progress
		// polling only advances once an id is saved under apkEnqueueId in the apkEnqueue
		// preferences.
		intent.putExtra("apkDownLoadUrl", version.downloadUrl);
		intent.putExtra("apkVersionName", version.lastAppVersion);
		activity.startService(intent);

		// 显示等待进度.
		showDownloadProgress(activity);
	}


	public void setTitleText(Spanned title) {
		this.titleView.setText(title);
	}

	/**
	 * 隐藏键盘.
	 */
	public void hideKeyboard(View v) {
		// isActive guards the call, and v supplies the window token the keyboard is hidden from.
		if (inputMethodManager.isActive()) {
			inputMethodManager.hideSoftInputFromWindow(
					v.getApplicationWindowToken(), 0);
		}
	}

	/**
	 * 显示版本信息.
	 *
	 * @param version 版本更新信息
	 */
	public void showVersionInfo(AppVersion version) {

		versionInfoLayout.setVisibility(View.VISIBLE);
		this.setTitleText(R.string.check_version_title);

		// These views are looked up on each call rather than kept from onCreate.
		TextView versionNoTextView = (TextView) findViewById(R.id.tv_common_dialog_version_no);
		TextView versionSizeTextView = (TextView) findViewById(R.id.tv_common_dialog_version_size);
		TextView versionDescTextView = (TextView) findViewById(R.id.tv_common_dialog_version_desc);

		// Each format string takes one argument, filled from the matching AppVersion field.
		String versionNo = getContext().getString(R.string.check_version_version_no, version.lastAppVersion);
		versionNoTextView.setText(versionNo);

		String versionSize = getContext().getString(R.string.check_version_version_size, version.appSize);
		versionSizeTextView.setText(versionSize);

		String versionDesc = getContext().getString(R.string.check_version_version_desc, version.versionDesc);
		versionDescTextView.setText(versionDesc);
	}


	public void setTitleText(String titleTxt) {
		this.titleView.setText(titleTxt);
	}

	/**
	 * 显示单按钮.
	 *
	 * @param res 按钮文本
	 */
	public void showSingleButton(int res) {
		doubleButtonsLayout.setVisibility(View.GONE);
		singleButton.setVisibility(View.VISIBLE);
		singleButton.setText(res);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Back presses cannot close the dialog; the close views on either side call dismiss
		// instead.
		setCancelable(false);
		setContentView(R.layout.version_dialog_view);
		rootLayout = (LinearLayout) findViewById(R.id.ll_common_dialog_layout);

		leftCloseView = (TextView) this.findViewById(R.id.tv_common_dialog_left_close);
		rightCloseView = (TextView) this.findViewById(R.id.tv_common_dialog_right_close);
		leftCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
		rightCloseView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});

		titleView = (TextView) this.findViewById(R.id.tv_common_dialog_title);
		contentLayout = (LinearLayout) this.findViewById(R.id.ll_common_dialog_content);

		// 单选按钮
		singleButton = (Button) this.findViewById(R.id.btn_common_dialog_single);

		// 双选按钮
		doubleButtonsLayout = (LinearLayout) this.findViewById(R.id.ll_common_dialog_double);
		doubleLeftButton = (Button) this.findViewById(R.id.btn_common_dialog_double_left);
		doubleRightButton = (Button) this.findViewById(R.id.btn_common_dialog_double_right);

		buttonsLayout = (LinearLayout) findViewById(R.id.ll_version_btns);
		versionInfoLayout = (LinearLayout) findViewById(R.id.ll_version_info);
		progressLayout = (LinearLayout) findViewById(R.id.ll_progress_content);
		progressBar = (ProgressBar) findViewById(R.id.pb_download_process);
		progressText = (TextView) findViewById(R.id.tv_download_process);

		// Tapping the dialog's root layout hides the soft keyboard.
		rootLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideKeyboard(v);
			}
		});
	}

	@Override
	protected void onStop() {
		// Stopping the dialog also stops progress polling, so the percent no longer updates or
		// triggers the completion branch.
		super.onStop();

		// 取消下载定时器.
		if (downloadTimer != null) {
			downloadTimer.cancel();
		}
	}
}
