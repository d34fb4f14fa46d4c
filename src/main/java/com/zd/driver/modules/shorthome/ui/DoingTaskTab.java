/*
 * Shows a paged, pull-to-refresh list of orders filtered by the statusType and taskType arguments.
 * initView reads the arguments and binds the adapter. initData, onResume, the refresh listener and
 * the load-more listener all call ensureViews, which builds the query entity and starts a
 * NetRequest. Its listener passes each result to appendOrders, or shows an error. The flags
 * isRefresh and allLoaded, together with entity and orders, carry the paging state between these
 * calls.
 */
package com.zd.driver.modules.shorthome.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.component.refreshlistview.RefreshListView;
import com.iss.ua.common.entity.PageBean;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ResultEntity.ResultCodes;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseFragmentTab;
import com.zd.driver.modules.shorthome.ui.adapter.DoingTaskAdapter;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.entity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 任务列表
 */
public class DoingTaskTab extends IlsDriverBaseFragmentTab<Order> {
    public static final String TAG = DoingTaskTab.class.getSimpleName();
    /**
     * 状态类型（statusType）
     */
    private String dispatchType;
    /**
     * 单据类型
     */
    private int taskType;
    @ViewInject(id = R.id.rl_shorthome_doing_task)
    private RefreshListView listView;
    @ViewInject(id = R.id.iv_shorthome_doing_task_list_empty)
    private ImageView emptyView; // 空view
    private DoingTaskAdapter adapter;
    // 订单项列表数据
    private List<Order> orders;

    /**
     * Number of rows on screen after the last load. For example, if the first visible position is
     * 2 and the last is 6, the count is 6 - 2 + 1 = 5.
     */
    private int visibleCount;

    /**
     * @param bundle
     * @return DoingTaskTab
     * @Title: newInstance
     * @Description: 创建实例
     */
    public static DoingTaskTab newInstance(Bundle bundle) {
        DoingTaskTab fragment = new DoingTaskTab();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Set by appendOrders once no further page exists. While it is true, onLoadMore only closes
     * the footer and sends no request.
     */
    private boolean allLoaded = false;
    /**
     * True makes the next request restart at the first page and replace the list. Load-more sets
     * it false; pull-to-refresh and onResume set it true.
     */
    private boolean isRefresh = true;

    ResultListener<Order> listener = new ResultListener<Order>() {
        @Override
        public void onResult(ResultEntity<Order> result) {
            // The same listener serves both refresh and load-more requests, so both indicators are
            // closed whichever one triggered it.
            loader = null;
            hideProgress();
            listView.onRefreshComplete();// 刷新完成
            listView.onLoadMoreComplete();
            if (result != null) {
                // 检索成功
                if (result.returnTag.equals(ResultCodes.SUCCESS)) {
                    appendOrders(result);
                } else {
                    // 检索失败
                    if (isRefresh) {// 刷新状态，需要重置view
                        if (result.returnMsg == null) {
                            result.returnMsg = new ReturnMsg();
                        }
                        result.returnMsg.errMsg = getString(R.string.order_get_list_error);
                        if (orders == null || orders.size() < 1) {
                            emptyView.setVisibility(View.VISIBLE);
                            showResultWithImage(result, emptyView);
                        } else {
                            Logger.error(getString(R.string.order_get_list_error));
                            showResult(result);
                        }
                    } else {
                        // On a failed load-more, the rows already loaded stay and the empty image
                        // is hidden.
                        emptyView.setVisibility(View.GONE);
                        showResult(result);
                    }
                    // After any failure the footer is hidden, so paging stops until the next
                    // refresh.
                    listView.hideLoadMore();// 设置不显示更多的footer
                }
            } else {
                // 结果为空
                Logger.debug("获取订单列表数据失败-error");
            }
        }

        @Override
        public void onFinish() {
            showProgress();
        }
    };

    /**
     * @param result
     * @return void
     * @Title: appendOrders
     * @Description: 追加订单数据
     */
    private synchronized void appendOrders(ResultEntity<Order> result) {

        List<Order> newDatas = result.returnData.datas;
        // If datas is null, nothing changes, including the paging state and the adapter.
        if (newDatas != null) {
            if (orders == null) {
                orders = new ArrayList<Order>();
            }
            // Clearing before addAll makes a refresh replace the old rows, while load-more
            // appends.
            if (isRefresh) {
                orders.clear();
            }
            orders.addAll(newDatas);

            if (orders.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // 包含分页信息
            entity.pageBean = result.returnData.pageBean;
            int total = entity.pageBean.total; //分页总条数
            int currentPage = entity.pageBean.page; // 当前页码
            // 表明还有更多页可以获取
            if (total > currentPage * entity.pageBean.rows) {
                listView.setOnLoadMoreListener(new LoadMoreListener());
                allLoaded = false;
            } else {
                listView.hideLoadMore();//当前已加载所有数据
                allLoaded = true;
            }

            visibleCount = listView.getLastVisiblePosition() - listView.getFirstVisiblePosition() + 1;
            adapter.setItems(orders);
        }
    }

    // 加载更多监听
    private class LoadMoreListener implements RefreshListView.OnLoadMoreListener {
        @Override
        public void onLoadMore() {
            isRefresh = false;
            // With no rows there is nothing to page from, but isRefresh has already been set
            // false.
            if (orders == null || orders.size() == 0) {
                return;
            }

            if (allLoaded) {
                // Closing the footer after 1000 ms keeps the load-more animation visible briefly,
                // even though no request is made.
                listView.postDelayed(new Runnable() {
                    public void run() {
                        listView.onLoadMoreComplete();
                    }
                }, 1000);
            } else {
                // The page number is advanced on the kept entity before the request, and
                // ensureViews reuses that entity because isRefresh is false.
                entity.pageBean.page = entity.pageBean.page + 1;
                ensureViews();
            }
        }
    }

    private void setupAdapter() {
        // orders may still be null here; appendOrders hands the filled list to the adapter through
        // setItems.
        adapter = new DoingTaskAdapter(context, orders, true);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshListener());
    }

    private class RefreshListener implements RefreshListView.OnRefreshListener {
        @Override
        public void onRefresh() {
            emptyView.setVisibility(View.GONE);
            allLoaded = false;
            isRefresh = true;
            showProgress();
            ensureViews();
        }
    }

    /**
     * @return void
     * @Title: ensureViews
     * @Description: 设置查询参数, 加载订单
     */
    private void ensureViews() {
        // Only a refresh builds a new Order with initial page parameters; load-more keeps the
        // previous entity and its page.
        if (isRefresh) {
            entity = new Order();
            entity.pageBean = new PageBean();
            entity.pageBean.initPageParam();
        }
        // For "07" the dispatchType is sent as an empty string; any other value is sent unchanged.
        // taskType is sent in both cases.
        if (!dispatchType.equals("07")) {
            entity.taskType = taskType;
            entity.dispatchType = dispatchType;
            Logger.info("对象：" + JSON.toJSONString(entity));
        } else {
            entity.taskType = taskType;
            entity.dispatchType = "";
        }

        // The owner and driver ids are read from session preferences on every request.
        entity.uId = SessionPrefs.getBelong(context);
        entity.driverNo = SessionPrefs.getAccountId(context);
        loader = new NetRequest<>(getActivity(), listener, 105);
        loader.start(entity);
    }

    @Override
    protected void initView() {
        setContentView2(R.layout.shorthome_doing_task_list);
        Bundle bundle = getArguments();
        String dispatchType = bundle.getString("statusType");
        // Bundle.getInt returns 0 when the taskType key is absent.
        int taskType = bundle.getInt("taskType");
        this.dispatchType = dispatchType;
        this.taskType = taskType;
        setupAdapter();
    }

    @Override
    protected void initData() {
        showProgress();
        ensureViews();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Forcing isRefresh means each return to the tab reloads from the first page.
        isRefresh = true;
        initData();
    }
}
