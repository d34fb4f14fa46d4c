/*
 * Variant of the paged-list activity built on BaseActivityV2. initList attaches an optional
 * load-more footer and can start the first load, the subclass supplies loadData, and
 * updateFooterState sets the footer from a result code. Footer changes here do not depend on
 * whether the footer was attached, so the button and loading views are updated even when addFooter
 * was false. The activity also finishes itself when it receives a new intent carrying the exit
 * flag.
 */
package com.iss.ua.common.intf.ui;

import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.common.entity.NetEntity;

public abstract class BaseListActivityV2<E extends NetEntity, Adapter extends BaseAdapter> extends BaseActivityV2<E> {
	protected ListView listView;

	protected Adapter adapter;
	protected View footerView;

	protected View loadingView;
	protected Button moreButton;

	public void initList(int listViewId, Adapter adapter, boolean loadFirst) {
		initList(listViewId, adapter, loadFirst, true);
	}

	public void initList(int listViewId, Adapter adapter, boolean loadFirst, boolean addFooter) {
		this.adapter = adapter;
		listView = (ListView) findViewById(listViewId);
		footerView = View.inflate(this,
				ResourceUtils.getLayoutId(this, "ua_baselistactivity_list_footer"), null);
		loadingView = footerView.findViewById(ResourceUtils.getViewId(this, "ll_list_footer_view_loading"));
		moreButton = (Button) footerView.findViewById(ResourceUtils.getViewId(this, "btn_list_footer_more"));
		moreButton.setOnClickListener(moreClickListener);
		listView.setCacheColorHint(0);
		if (addFooter) {
			listView.addFooterView(footerView);
		}
		listView.setAdapter(adapter);
		if (loadFirst) {
			loadData();
		}
	}

	View.OnClickListener moreClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			moreButton.setVisibility(View.GONE);
			loadingView.setVisibility(View.VISIBLE);
			loadData();
		}
	};

	protected abstract void loadData();

	/**
	 * 更新list底部状态布局
	 */
	protected void updateFooterState(int errorId) {
		switch (errorId) {
			// 加载成功
			case 0:
				if (!this.entity.hasNextPage()) {
					moreButton.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
				} else {
					moreButton.setText(ResourceUtils.getStringId(this, "list_footer_more"));
					moreButton.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;
			// 没有数据
			case 3:
				moreButton.setText(ResourceUtils.getStringId(this, "list_footer_nodata"));
				moreButton.setVisibility(View.VISIBLE);
				loadingView.setVisibility(View.GONE);
				adapter.notifyDataSetChanged();
				break;
			// 加载失败
			case -1:
			case -9: {
				// 之前加载过的情况下是有数据的,只是没有下一页而已
				if (!this.entity.hasNextPage()
						&& adapter.getCount() <= 0) {
					moreButton.setVisibility(View.GONE);
					loadingView.setVisibility(View.GONE);
				} else {
					moreButton.setText(ResourceUtils.getStringId(this, "list_footer_reload"));
					moreButton.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
				}
				// The page number drops by one here, for example from 3 to 2, and the adapter is
				// not notified in this branch.
				this.entity.pageNum -= 1;
				break;
			}
			default:
				break;
		}
	}

	/**
	 * onNewIntent runs when this running activity receives a new intent. An "exit" extra of
	 * exactly "1" closes it; any other or missing value is ignored.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String exit = intent.getStringExtra("exit");
		if (exit != null && exit.equals("1")) {
			finish();
		}
	}
}
