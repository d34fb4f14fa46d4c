/*
 * Shows a version number and a description passed in the starting Intent and, when the update
 * button is tapped, opens the passed download URL with an ACTION_VIEW intent. The three public
 * keys name the String extras a caller puts on that Intent.
 */
package com.zd.driver.modules.mine.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.zdsdk.entity.Account;

/**
 * 类功能描述：版本更新提示页面
 */
public class VersionUpdateActivity extends IlsDriverBaseActivity<Account> implements View.OnClickListener {

	/**
	 * Keys for the extras read in initWindow: the number and describes extras go to the text
	 * views, and the url extra goes to downloadUrl.
	 */
	public static final String VERSION_NUMBER_KEY = "getVersionNumber";
	public static final String VERSION_URL_KEY = "getVersionUrl";
	public static final String VERSION_DESCRIBES_KEY = "getVersionDescribes";

	@ViewInject(id = R.id.tv_update_version_number)
	private TextView versionNumberView;

	@ViewInject(id = R.id.tv_update_version_content)
	private TextView versionContentView;

	@ViewInject(id = R.id.btn_update_version)
	private TextView updateButton;

	private String versionName;
	private String versionDescribes;
	private String downloadUrl;

	/**
	 * 功能描述：打开网址
	 *
	 * @param url
	 */
	private void openUrl(String url) {
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		// ACTION_VIEW lets the system choose the app that handles the URI, usually a browser for a
		// web address.
		VersionUpdateActivity.this.startActivity(intent);
	}

	private void initWindow() {
		this.setContentView(R.layout.mine_version_update);
		this.setTitleText(R.string.version_update);
		// With no Intent, the text views keep their layout values and downloadUrl stays null.
		Intent intent = getIntent();
		if (intent != null) {
			String versionNumber = intent.getStringExtra(VersionUpdateActivity.VERSION_NUMBER_KEY);
			this.versionNumberView.setText(versionNumber);
			String versionContent = intent.getStringExtra(VersionUpdateActivity.VERSION_DESCRIBES_KEY);
			this.versionContentView.setText(versionContent);
			this.downloadUrl = intent.getStringExtra(VersionUpdateActivity.VERSION_URL_KEY);
		}
	}

	private void initViews() {
		this.updateButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_update_version:
				Logger.debug("前往更新 url = " + this.downloadUrl);
				this.openUrl(this.downloadUrl);
				break;
			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initWindow calls setContentView, and it runs before initViews attaches the click
		// listener to updateButton.
		this.initWindow();
		this.initViews();
	}
}
