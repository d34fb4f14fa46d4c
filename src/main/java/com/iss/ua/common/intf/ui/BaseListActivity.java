/*
 * Base activity that shows a paged list with a footer holding a load-more button and a loading
 * indicator. A subclass calls initList once its layout is set and supplies loadData, which fetches
 * the next page into its entity and adapter. It then reports the outcome through
 * updateFooterState, which sets the footer's label and visibility and refreshes the adapter. The
 * entity inherited from BaseActivity says whether another page exists, and its page number is
 * lowered after a failed load.
 */
package com.iss.ua.common.intf.ui;

import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.common.entity.NetEntity;

public abstract class BaseListActivity<E extends NetEntity, Adapter extends BaseAdapter> extends BaseActivity<E> {
	protected ListView listView;
	protected View footerView;

	protected Adapter adapter;

	protected View loadingView;

	protected Button moreButton;

	/**
	 * Set by initList. When false, no footer is attached, and both the click handler and
	 * updateFooterState leave the footer views untouched.
	 */
	private boolean loadMoreEnabled;

	public void initList(int listViewId, Adapter adapter, boolean loadFirst) {
		initList(listViewId, adapter, loadFirst, true);
	}

	public void initList(int listViewId, Adapter adapter, boolean loadFirst, boolean loadMore) {
		this.adapter = adapter;
		this.loadMoreEnabled = loadMore;
		listView = (ListView) findViewById(listViewId);
		footerView = View.inflate(this,
				ResourceUtils.getLayoutId(this, "ua_baselistactivity_list_footer"), null);
		loadingView = footerView.findViewById(ResourceUtils.getViewId(this, "ll_list_footer_view_loading"));
		moreButton = (Button) footerView.findViewById(ResourceUtils.getViewId(this, "btn_list_footer_more"));
		moreButton.setOnClickListener(moreClickListener);
		listView.setCacheColorHint(0);
		// The footer is added before setAdapter because older ListView versions accept footers
		// only before an adapter is set.
		if (loadMore) {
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
			// A click swaps the button for the loading view only when the footer is in use, but
			// loadData runs either way.
			if (loadMoreEnabled) {
				moreButton.setVisibility(View.GONE);
				loadingView.setVisibility(View.VISIBLE);
			}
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
				if (loadMoreEnabled) {
					if (!this.entity.hasNextPage()) {
						moreButton.setVisibility(View.GONE);
						loadingView.setVisibility(View.GONE);
					} else {
						moreButton.setText(ResourceUtils.getStringId(this, "list_footer_more"));
						moreButton.setVisibility(View.VISIBLE);
						loadingView.setVisibility(View.GONE);
					}
				}
				adapter.notifyDataSetChanged();
				break;
			// 没有数据
			case 3:
				if (loadMoreEnabled) {
					moreButton.setText(ResourceUtils.getStringId(this, "list_footer_nodata"));
					moreButton.setVisibility(View.VISIBLE);
					loadingView.setVisibility(View.GONE);
				}
				adapter.notifyDataSetChanged();
				break;
			// 加载失败
			case -1:
			case -9:
				if (loadMoreEnabled) {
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
				}
				// On failure the page number drops by one, for example from 3 to 2, and the
				// adapter is not notified in this branch.
				this.entity.pageNum -= 1;
				break;
			default:
				break;
		}
	}
}
