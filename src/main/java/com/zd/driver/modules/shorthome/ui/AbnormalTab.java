/*
 * Lists abnormal bills of one status type in a pull-to-refresh list with paged loading, and opens
 * a detail screen when a row is tapped. The status comes from the fragment arguments. ensureViews
 * builds or reuses a request entity and starts a network request, and requestCallback merges the
 * reply into bills and decides whether another page exists. The shared flags isFirstPage and
 * isLastPage steer that path: onResume and pull-to-refresh restart at the first page, while
 * load-more advances the page number and the callback rolls it back if that page fails.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.refreshlistview.RefreshListView;
import com.iss.ua.common.entity.PageBean;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseFragmentTab;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.modules.shorthome.ui.adapter.AbnormalBillAdapter;
import com.zd.zdsdk.entity.AbnormalBill;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: AbnormalTab<br>
 * Package: com.zd.driver.modules.shorthome.ui<br>
 * Description: 异常页面分页<br>
 *
 */
public class AbnormalTab extends IlsDriverBaseFragmentTab<AbnormalBill> {

    /**
     * Argument key whose value is copied into the status of every request.
     */
    public static final String ARG_ABNORMAL_TYPE = "AbnormalType";

    // 控件
    @ViewInject(id = R.id.lv_abnormal)
    private RefreshListView listView;
    @ViewInject(id = R.id.iv_abnormal_list_empty)
    private ImageView emptyView;

    private AbnormalBillAdapter adapter;

    /**
     * Starts null and is created by the first successful reply; the adapter is built with this
     * null and is given the list later through setItems.
     */
    private List<AbnormalBill> bills;

    private int abnormalType;
    private boolean isFirstPage = true;
    private boolean isLastPage = false;
    private boolean isPullRefresh = false;

    /**
     * Callers should put ARG_ABNORMAL_TYPE in the bundle, since initView reads it from the
     * arguments and a missing key reads as 0.
     */
    public static AbnormalTab newInstance(Bundle arg) {
        AbnormalTab fragment = new AbnormalTab();
        fragment.setArguments(arg);
        return fragment;
    }

    @Override
    protected void initView() {
        abnormalType = getArguments().getInt(ARG_ABNORMAL_TYPE);
        initList();
        initItemClick();
    }

    @Override
    protected void initData() {

    }

    /**
     * No load-more listener is set here; showResult2 adds one only when the server reports more
     * pages.
     */
    private void initList() {
        setContentView(R.layout.abnormal_listview);
        adapter = new AbnormalBillAdapter(context, bills);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshListener());
    }

    /**
     * On the first page a fresh entity with initial paging replaces the old one; otherwise the
     * previous entity, whose page number onLoadMore has raised, is sent again. The timestamp and
     * status are refreshed on every request, and the loader reference is replaced each time.
     */
    private void ensureViews() {
        if (isFirstPage) {
            entity = new AbnormalBill();
            entity.pageBean = new PageBean();
            entity.pageBean.initPageParam();
        }
        entity.timestamp = TimeUtils.getTimestamp();
        entity.status = this.abnormalType;

        loader = new NetRequest<>(getActivity(), requestCallback, 101);
        loader.start(entity);
    }

    private void initItemClick() {
        listView.setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // Rows with a negative id are ignored; otherwise the id is used directly as an
                // index into bills, so it must match the row's position in that list.
                if (id >= 0) {
                    Intent intent = new Intent(getActivity(), AbnormalDetailsActivity.class);
                    intent.putExtra("abnormalNo", bills.get((int) id).abnormalNo);
                    startActivity(intent);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every time the fragment resumes, including on return from the detail screen, the list
        // reloads from the first page.
        isFirstPage = true;
        ensureViews();
    }

    /**
     * @Title: AbnormalTab
     * @Package com.zd.driver.modules.shorthome.ui
     * @Description: refreshListView控件，下拉刷新的监听
     */
    private class RefreshListener implements RefreshListView.OnRefreshListener {

        /**
         * Description: 下拉刷新的时候回调的接口
         */
        @Override
        public void onRefresh() {
            // Hides the empty placeholder while the list reloads; the callback shows it again if
            // the reply is empty or fails.
            emptyView.setVisibility(View.GONE);

            isPullRefresh = true;
            // isLastPage is reset so load-more works again after the refresh.
            isLastPage = false;
            isFirstPage = true;
            ensureViews();
        }
    }

    /**
     * @Title: AbnormalTab
     * @Package com.zd.driver.modules.shorthome.ui
     * @Description: refreshListView控件，上拉加载的监听
     */
    private class LoadMoreListener implements RefreshListView.OnLoadMoreListener {

        /**
         * Description: 加载更多时候回调的接口
         */
        @Override
        public void onLoadMore() {
            // Set before the empty check, so the callback treats this as a follow-up page even
            // when no request is sent.
            isFirstPage = false;
            if (bills == null || bills.size() == 0)
                return;

            if (isLastPage) {// 最后一页，结束加载更多
                // On the last page no request is made, and the load-more footer closes after a
                // one-second delay.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onLoadMoreComplete();
                    }
                }, 1000);
            } else {
                // Advances the page in the reused entity; onResult subtracts it again if that page
                // fails.
                if (entity.pageBean != null)
                    entity.pageBean.page += 1;
                ensureViews();
            }
        }
    }

    /**
     * 异常列表请求回调函数
     */
    ResultListener<AbnormalBill> requestCallback = new ResultListener<AbnormalBill>() {
        @Override
        public void onFinish() {
            // Shows the progress indicator; onResult hides it again.
            showProgress();
        }

        @Override
        public void onResult(ResultEntity<AbnormalBill> result) {
            // The loader is cleared and both list footers are reset before the outcome is checked,
            // so the list never stays spinning, whatever the result.
            loader = null;
            hideProgress();
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            if (result != null) {
                if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)){
                    showResult2(result);
                }else {
                    // When the first page fails, the adapter is cleared; a message is shown if
                    // bills already held items, and otherwise the empty image is shown together
                    // with the result.
                    if(isFirstPage){
                        adapter.clear();
                        if (bills != null && bills.size() >= 1){
                            Logger.error(getString(R.string.abnormal_get_list_error));
                            showResult(result);
                        }else{
                            emptyView.setVisibility(View.VISIBLE);
                            showResultWithImage(result,emptyView);
                        }
                    }else{
                        showResult(result);
                        emptyView.setVisibility(View.GONE);
                    }
                    listView.hideLoadMore();
                    // Undoes the increment made in onLoadMore, so the next attempt asks for the
                    // same page again.
                    if (!isFirstPage && entity.pageBean != null)
                        entity.pageBean.page -= 1;
                }
            } else {
                Logger.error("获取异常列表失败");
                showToast(getString(R.string.abnormal_get_list_error));
                // A null result is handled like a failure: the page is rolled back the same way,
                // but a toast is shown instead.
                if (!isFirstPage && entity.pageBean != null)
                    entity.pageBean.page -= 1;
            }
        }
    };

    /**
     * Merges a successful reply: a first page replaces bills and later pages append to it. A null
     * data list leaves everything unchanged, paging included.
     */
    private void showResult2(ResultEntity<AbnormalBill> result) {
        List<AbnormalBill> temp = result.returnData.datas;
        if (temp != null) {
            if (bills == null)
                bills = new ArrayList<AbnormalBill>();
            if (isFirstPage)
                bills.clear();
            bills.addAll(temp);//填充数据
            if (bills.size() < 1) {
                emptyView.setImageResource(R.drawable.ic_no_data);
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // The server's paging replaces the local copy, so the next load-more counts on from
            // the page the server reports.
            entity.pageBean = result.returnData.pageBean;
            int count = entity.pageBean.total;
            int currentPage = entity.pageBean.page;
            // More pages exist while total exceeds rows times page. With total 25 and rows 10,
            // page 2 gives 25 > 20, so load-more stays on; page 3 gives 25 > 30, which is false,
            // so the list is marked as on its last page.
            if (count > entity.pageBean.rows * currentPage) {
                listView.setOnLoadMoreListener(new LoadMoreListener());
                isLastPage = false;
            } else {
                listView.hideLoadMore();
                isLastPage = true;
            }
            adapter.setItems(bills);
        }
    }
}
