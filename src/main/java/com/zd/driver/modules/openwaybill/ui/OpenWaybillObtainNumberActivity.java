/*
 * Shows a paged, pull-to-refresh list of orders fetched from the server with request code 301, and
 * hands the tapped order's number and freight back to the calling screen as its result. onResume
 * and pull-to-refresh restart from the first page. The load-more listener, attached only once a
 * response shows more rows remain, bumps the page and reloads. loadOrders, requestCallback and
 * showOrders share isRefresh, noMoreData, orderList and the entity's pageBean. isRefresh decides
 * whether results replace or extend the list, and whether a failed request rolls the page number
 * back.
 */
package com.zd.driver.modules.openwaybill.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.component.refreshlistview.RefreshListView;
import com.iss.ua.common.entity.PageBean;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.SingleTypeListAdapter;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.NumberUtils;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.modules.shorthome.util.ShorthomeFormatter;
import com.zd.zdsdk.entity.Order;

import java.util.ArrayList;
import java.util.List;

/**
 * 开单-获取单号的界面
 */

public class OpenWaybillObtainNumberActivity extends IlsDriverBaseActivity<Order> {

    @ViewInject(id = R.id.lv_waybill)
    private RefreshListView listView;
    @ViewInject(id = R.id.iv_unwaybill_list_empty)
    private ImageView emptyImage;
    private ObtainNumberAdapter adapter;
    private List<Order> orderList;
    /**
     * True means the next load fetches the first page and replaces the list; load-more sets it
     * false so results are appended.
     */
    private boolean isRefresh = true;
    /**
     * Set by showOrders from the server's paging totals; while true, load-more only shows a toast
     * and fetches nothing.
     */
    private boolean noMoreData = false;
    private boolean isPullRefreshing = false;
    /**
     * Trimmed order-number text of the tapped row, returned to the caller as ObtainOrderReturn.
     */
    private String orderNo01;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.openwaybill_indent_number);
        initViews();
        initWindow();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void initWindow() {
        // Only the refresh listener is attached here; the load-more listener is added in
        // showOrders once a response shows further pages.
        listView.setOnRefreshListener(new RefreshListener());
    }

    private void initViews() {
        setTitleText(R.string.obtain_indent_number_title);
        // orderList is still null at this point; the adapter receives the real list through
        // setItems in showOrders after data arrives.
        adapter = new ObtainNumberAdapter(context, R.layout.openwaybill_indent_number_item, orderList);
        listView.setAdapter(adapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to this screen reloads from the first page, and this is also where the
        // first load after onCreate happens.
        isRefresh = true;
        loadOrders();
    }

    /**
     * On a first-page load it creates the request entity and its pageBean if missing and resets
     * paging; on load-more the caller has already incremented the page. Each call stamps a new
     * timestamp and starts a new request whose response goes to requestCallback.onResult.
     */
    private void loadOrders() {
        if (isRefresh) {            // 加载第一页的时候需要初始化条件
            if (entity == null) {
                entity = new Order();
            }
            if (entity.pageBean == null) {
                entity.pageBean = new PageBean();
            }
            entity.pageBean.initPageParam();
        }
        entity.timestamp = TimeUtils.getTimestamp();
        loader = new NetRequest<>(context, requestCallback,
                301);
        loader.start(entity);
    }

    public class ObtainNumberAdapter extends SingleTypeListAdapter<Order> {

        public ObtainNumberAdapter(Context context, int viewHolderId,
                                   List<Order> data) {
            super(context, viewHolderId, data);

        }

        @Override
        public void bindView(ViewHolder holder, final Order order, int pos) {

            final TextView orderNoTv = (TextView) holder.findView(R.id.tv_waybill_item_order_number);
            final TextView contactNameTv = (TextView) holder.findView(R.id.tv_waybill_item_contacts_name);
            final TextView contactPhoneTv = (TextView) holder.findView(R.id.tv_waybill_item_contacts_phone);
            final TextView contactAddressTv = (TextView) holder.findView(R.id.tv_waybill_item_address);
            final ImageView selectIcon = (ImageView) holder.findView(R.id.iv_waybill_orderno_select);
            // Null fields are set to empty text so a reused row never keeps another order's
            // values.
            if (order.orderNo != null) {
                orderNoTv.setText(order.orderNo);
            } else {
                orderNoTv.setText("");
            }
            if (order.contacts != null) {
                contactNameTv.setText(order.contacts);
            } else {
                contactNameTv.setText("");
            }
            if (order.phone != null) {
                contactPhoneTv.setText(order.phone);
            } else {
                contactPhoneTv.setText("");
            }
            if (order.address != null) {
                contactAddressTv.setText(ShorthomeFormatter.formatAddress(order.address));
            } else {
                contactAddressTv.setText("");
            }

            selectIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectIcon.setImageDrawable(ContextCompat.getDrawable(OpenWaybillObtainNumberActivity.this.context, R.drawable.waybill_item_choice));
                    // Read from the row's TextView, so a null orderNo comes back as an empty
                    // string.
                    orderNo01 = orderNoTv.getText().toString().trim();
                    Intent intent = new Intent();
                    intent.putExtra("ObtainOrderReturn", orderNo01);
                    // A null or zero freight is returned as an empty string; any other value is
                    // formatted with a two-decimal pattern.
                    if (order.freight != null
                            && order.freight.doubleValue() != 0) {
                        intent.putExtra("ObtainOrderFreight", NumberUtils.formatDouble(order.freight,
                                "#######0.00"));
                    } else {
                        intent.putExtra("ObtainOrderFreight", "");
                    }
                    // Returns RESULT_OK with the chosen values and closes the list, so one tap
                    // ends the selection.
                    setResult(RESULT_OK, intent);
                    finish();
                }
            });

        }
    }

    private class RefreshListener implements RefreshListView.OnRefreshListener {

        public RefreshListener() {
        }

        @Override
        public void onRefresh() { // 下拉刷新
            // Resets noMoreData so load-more works again after a refresh; isRefresh makes the
            // response replace the list.
            emptyImage.setVisibility(View.GONE);
            isPullRefreshing = true;
            noMoreData = false;
            isRefresh = true;
            loadOrders();
        }

    }

    private class LoadMoreListener implements RefreshListView.OnLoadMoreListener {

        public LoadMoreListener() {
        }

        @Override
        public void onLoadMore() {
            isRefresh = false;
            // With nothing loaded yet or an empty list there is no next page to ask for.
            if (orderList == null) {
                return;
            } else if (orderList != null && orderList.size() == 0) {
                return;
            }
            if (noMoreData) {// 无更多数据
                // The 1-second delay keeps the load-more footer visible briefly before it is
                // closed and the toast appears.
                listView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        listView.onLoadMoreComplete();
                        showToast(getString(R.string.not_have_more_info));
                    }

                }, 1000);

            }else {// 自动加载更多，并刷新页面
                // The page is raised before the request; onResult lowers it again on failure, so a
                // retry asks for the same page.
                entity.pageBean.page++;
                loadOrders();
            }
        }
    }



            private ResultListener<Order> requestCallback = new ResultListener<Order>() {

                @Override
                public void onFinish() {
                    showProgressContainer();
                }


        @Override
                public void onResult(ResultEntity<Order> result) {
            OpenWaybillObtainNumberActivity.this.hideProgress();
            loader = null;
            // Both the refresh and load-more indicators are stopped whatever the outcome, since
            // either gesture may have started this request.
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            if (result != null) {
                Logger.debug(new String[]{"type_obtainWaybillNo_list response >>>>>>>>"
                        + JSON.toJSONString(result)});
                if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    showOrders(result);
                } else {
                    // A failed first-page load shows the error image when nothing is listed, or a
                    // toast when older rows are still shown.
                    if (isRefresh) {
                        result.returnMsg.errMsg = getString(R.string.openwaybill_get_UnOrderNo_error);
                        if (orderList == null || orderList.size() < 1) {
                            emptyImage.setVisibility(View.VISIBLE);
                            showErrorWithImage(result, emptyImage);
                        } else {
                            Logger.error(new String[] {getString(R.string.openwaybill_get_UnOrderNo_error)});
                            showErrorToast(result);
                        }
                    } else {
                        showErrorToast(result);
                        emptyImage.setVisibility(View.GONE);
                    }
                    listView.hideLoadMore();
                    // 有错误信息时页码不增加
                    PageBean pageBean = entity.pageBean;
                    // Undoes the increment from onLoadMore: a failed request for page 3 leaves the
                    // page at 2.
                    if (!isRefresh) {
                        pageBean.page--;
                    }
                }
            } else {
                // A null response counts as a failure and gets the same page rollback.
                Logger.error(new String[] {"获取单号失败-null"});
                showToast(getString(R.string.openwaybill_get_UnOrderNo_error));
                // 有错误信息时页码不增加
                PageBean pageBean = entity.pageBean;
                if (!isRefresh) {
                    pageBean.page--;
                }
            }
        }
    };


    /**
     * Null datas leaves the list and paging untouched. Otherwise it replaces or extends orderList
     * and adopts the server's pageBean. More pages remain when total exceeds page × rows: with
     * total 25 and rows 10, page 2 gives 25 > 20, so load-more stays attached; page 3 gives 25 >
     * 30 false, so noMoreData is set.
     */
    private void showOrders(ResultEntity<Order> loginRet) {
        List<Order> orders = loginRet.returnData.datas;
        if (orders != null) {
            if (orderList == null) {
                orderList = new ArrayList<Order>();
            }
            if (isRefresh) {
                orderList.clear();
            }
            orderList.addAll(orders);
            if (orderList.size() < 1) {
                emptyImage.setImageResource(R.drawable.ic_no_data);
                emptyImage.setVisibility(View.VISIBLE);
            } else {
                emptyImage.setVisibility(View.GONE);
            }

            // Adopting the server's pageBean means the next load-more increments the page the
            // server reported.
            entity.pageBean = loginRet.returnData.pageBean;
            int total = entity.pageBean.total;
            int page = entity.pageBean.page;
            if (total > page * entity.pageBean.rows) {
                listView.setOnLoadMoreListener(new LoadMoreListener());
                noMoreData = false;
            } else {
                listView.hideLoadMore();
                noMoreData = true;
            }

            // The adapter is given the same list instance that later responses clear and extend.
            adapter.setItems(orderList);
        }
    }
}
