/*
 * Fragment counterpart of the paged-list screen. initList finds the ListView inside the fragment's
 * content view, inflates the shared footer and wires its button, and updateFooterState later
 * adjusts that footer from a result code and the entity's paging state. Pressing the footer button
 * shows the loading view and calls the inherited initData, and initList never starts a load
 * itself. Resource ids are looked up through the host activity, so the fragment must be attached
 * and its content view created before initList runs.
 */
package com.iss.ua.common.intf.ui;

import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;

import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.common.entity.NetEntity;

public abstract class BaseListFragment<E extends NetEntity, Adapter extends BaseAdapter> extends BaseFragment<E> {
    protected ListView listView;
    protected View footerView;

    protected Adapter adapter;

    protected View loadingView;

    protected Button moreButton;


    public BaseListFragment() {
        super();
    }

    /**
     * Stores the given database in the inherited field; the no-argument constructor leaves that
     * field as BaseFragment sets it.
     */
    public BaseListFragment(SQLiteDatabase database) {
        this.database = database;
    }

    public void initList(int listViewId, Adapter adapter) {
        initList(listViewId, adapter, true);
    }

    public void initList(int listViewId, Adapter adapter, boolean addFooter) {
        this.adapter = adapter;
        listView = (ListView) getContentView().findViewById(listViewId);
        // The footer is inflated with the host activity as context and no parent; ListView
        // attaches it when it is added as a footer.
        footerView = View.inflate(getActivity(),
                ResourceUtils.getLayoutId(getActivity(), "ua_baselistactivity_list_footer"), null);
        loadingView = footerView.findViewById(ResourceUtils.getViewId(getActivity(), "ll_list_footer_view_loading"));
        moreButton = (Button) footerView.findViewById(ResourceUtils.getViewId(getActivity(), "btn_list_footer_more"));
        moreButton.setOnClickListener(moreClickListener);
        listView.setCacheColorHint(0);
        if (addFooter) {
            listView.addFooterView(footerView);
        }
        listView.setAdapter(adapter);
    }


    View.OnClickListener moreClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            moreButton.setVisibility(View.GONE);
            loadingView.setVisibility(View.VISIBLE);
            initData();
        }
    };

    /**
     * 更新list底部状态布局
     */
    protected void updateFooterState(int errorId) {
        switch (errorId) {
            // 加载成功
            case 0:
                // With no further page, the button and loading view are both hidden. Otherwise the
                // button returns with the more label and the loading view is hidden.
                if (!this.entity.hasNextPage()) {
                    moreButton.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                } else {
                    moreButton.setText(ResourceUtils.getStringId(getActivity(), "list_footer_more"));
                    moreButton.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
                adapter.notifyDataSetChanged();
                break;
            // 没有数据
            case 3:
                moreButton.setText(ResourceUtils.getStringId(getActivity(), "list_footer_nodata"));
                moreButton.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
                break;
            // 加载失败
            case -1:
            // Codes -1 and -9 share one path, which lowers the entity's page number by one without
            // refreshing the adapter.
            case -9:{
                // 之前加载过的情况下是有数据的,只是没有下一页而已
                if (!this.entity.hasNextPage()
                        && adapter.getCount() <= 0) {
                    moreButton.setVisibility(View.GONE);
                    loadingView.setVisibility(View.GONE);
                } else {
                    moreButton.setText(ResourceUtils.getStringId(getActivity(), "list_footer_reload"));
                    moreButton.setVisibility(View.VISIBLE);
                    loadingView.setVisibility(View.GONE);
                }
                this.entity.pageNum -= 1;
                break;}
            default:
                break;
        }
    }
}
