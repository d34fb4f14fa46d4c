/*
 * Shows the driver's paged list of new tasks. A swipe menu refuses a single order, and a button
 * accepts all shipments built from the loaded orders at once. onCreate sends the user to login
 * when no session token exists; otherwise it builds the list, wires listeners and calls
 * initWindow, whose listCallback passes successful pages to onOrderListLoaded. That method appends
 * or replaces rows, regroups orders by shipment number into shipment_items and requests the
 * allotted time shown in the prompt text. isFirstPage decides replace versus append, and the
 * inherited entity's pageBean carries the page number between loads. A CountDownHelper tick raises
 * offsetTime and pushes it into the adapter.
 */
package com.zd.driver.modules.shorthome.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.component.dialog.DialogHelper;
import com.iss.ua.common.component.refreshlistview.RefreshListView;
import com.iss.ua.common.component.swipelistview.SwipeMenu;
import com.iss.ua.common.component.swipelistview.SwipeMenuCreator;
import com.iss.ua.common.component.swipelistview.SwipeMenuItem;
import com.iss.ua.common.component.swipelistview.SwipeMenuListView;
import com.iss.ua.common.component.timer.CountDownHelper;
import com.iss.ua.common.component.timer.CountDownListener;
import com.iss.ua.common.entity.PageBean;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ResultEntity.ResultCodes;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.common.network.DensityUtil;
import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.DialogContentHelper;
import com.zd.driver.common.utils.ToastUtil;
import com.zd.driver.modules.account.ui.GuideActivity;
import com.zd.driver.modules.account.ui.LoginActivity;
import com.zd.driver.modules.shorthome.ui.adapter.ToConfirmAdapter;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.entity.Order;
import com.zd.zdsdk.entity.ShipmentItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Typed on Order, so the inherited entity used as the list request body and the inherited loader
 * both carry Order values.
 */
public class NewTaskActivity extends IlsDriverBaseActivity<com.zd.zdsdk.entity.Order> {

    @ViewInject(id = R.id.tv_shorthome_confirm_prompt)
    private TextView tv_confirm_prompt;

    @ViewInject(id = R.id.btn_all_car_accept)
    private Button btn_all_car_accept;

    @ViewInject(id = R.id.to_confirm_swipeMenuListView)
    private SwipeMenuListView swipeMenuListView;

    @ViewInject(id = R.id.iv_shorthome_new_task_list_empty)
    private ImageView iv_new_task_empty;

    /**
     * Handed to ToConfirmAdapter once in initListView; later loads only clear it and add to it,
     * and never assign a new list.
     */
    private List<com.zd.zdsdk.entity.Order> orders = new ArrayList<>();
    private ToConfirmAdapter orderAdapter;
    // AsyncTask 对象
    private AsyncTask tickTask;
    // 是否是第一页的标志位
    private boolean isFirstPage = true;
    // 没有更多数据的标志位(因为数据总量不够一页的时候, 进行的操作)
    private boolean noMoreData = false;
    // 常量
    private static final int REFRESH_DELAY_MS = 1000;
    /**
     * 24 * 60 * 60 = 86400 seconds.
     */
    private static final int COUNT_DOWN_SECONDS = 24 * 60 * 60;// 单位为秒，设置一个足够大的数值即可
    /**
     * Batch-accept payload with one ShipmentItem per distinct shipment number per built page; it
     * stays null until the first successful load, and while null the accept-all button does
     * nothing.
     */
    private List<com.zd.zdsdk.entity.ShipmentItem> shipment_items;
    /**
     * Scratch lists reused by buildShipmentItems; both are cleared before use, so they hold
     * nothing between calls that matters.
     */
    private List<String> shipment_numbers;
    private List<String> order_numbers;
    /**
     * Reused request wrapper for accept-all; its itmes field is pointed at shipment_items just
     * before each send.
     */
    private com.zd.zdsdk.entity.Order shipment_order;
    private AlertDialog confirmDialog;
    private AlertDialog dialogPrompt;
    private static final int MENU_TEXT_SIZE = 18;
    /**
     * Refuse payload; holds exactly one ShipmentItem per refusal, wrapped by reject_order.
     */
    private List<com.zd.zdsdk.entity.ShipmentItem> reject_items;
    private com.zd.zdsdk.entity.Order reject_order;

    // 网络请求对象1
    private NetRequest<com.zd.zdsdk.entity.Order, ResultEntity<com.zd.zdsdk.entity.Order>> rejectRequest;
    // 获取分配时间的网络请求对象
    private NetRequest<com.zd.zdsdk.entity.Order, ResultEntity<com.zd.zdsdk.entity.Order>> allotTimeRequest;
    private DialogHelper dialogHelper;
    private CountDownHelper countDownTimer;
    /**
     * Ticks counted since the timer started or since the last pull-to-refresh; pushed into the
     * adapter on every tick.
     */
    private int offsetTime = 0;
    /**
     * Set by pull-to-refresh and consumed by the next successful list load, which restarts the
     * timer and clears it.
     */
    private boolean isResetTimer = false;
    // 延迟显示提示框的判断变量
    private boolean isShowDialog = GuideActivity.initWindow();
    /**
     * Static, so once set by any onResume it stays true for later instances in the same process.
     */
    private static boolean isResum_HasExecute = false;


    /**
     * True only when SessionPrefs holds a non-empty token for this context.
     */
    @Override
    public boolean hasSessionToken() {

        return !TextUtils.isEmpty(SessionPrefs.getToken(NewTaskActivity.this));
    }

    // 请求新任务列表
    public void initWindow() {
        // 构建请求参数
        if (isFirstPage) {
            // Only the first page gets a fresh Order and PageBean; later pages reuse entity, whose
            // pageBean.page LoadMoreListener has already advanced, so a first-page load must run
            // before any later one.
            entity = new com.zd.zdsdk.entity.Order();
            entity.pageBean = new PageBean();
            entity.pageBean.initPageParam();
        }
        // These filters are reapplied on every call, including on later pages that reuse the same
        // entity.
        entity.dispatchType = "";
        entity.taskType = 0;
        entity.uId = SessionPrefs.getBelong(context);
        entity.driverNo = SessionPrefs.getAccountId(context);
        // Each call creates a new NetRequest with code 106; its result goes to listCallback, which
        // sets loader back to null.
        loader = new NetRequest<com.zd.zdsdk.entity.Order, ResultEntity<com.zd.zdsdk.entity.Order>>(this, listCallback, 106);
        loader.start(new com.zd.zdsdk.entity.Order[]{entity});

    }

    /**
     * Starts the tick task only on the first call, because tickTask stays non-null afterwards,
     * then returns the current offsetTime, which is 0 when called from initListView.
     */
    public int initViews() {

        if (tickTask == null) {
            // 在后台线程中启动倒计时
            tickTask = new AsyncTask() {
                @Override
                protected Object doInBackground(Object[] params) {

                    // The timer is created on the background thread, so countDownTimer can still
                    // be null when refresh or onDestroy run; those paths check for null first.
                    if (countDownTimer == null) {
                        countDownTimer = new CountDownHelper(COUNT_DOWN_SECONDS,
                                new CountDownListener() {

                                    @Override
                                    public void onFinish() {
                                    }

                                    @Override
                                    public void onTick(int millsLeft) {

                                        // Update UI
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                // The menu-state listener is detached while the
                                                // adapter gets the new offset. A post re-attaches
                                                // it, so it returns only after work already queued
                                                // on the list runs.
                                                swipeMenuListView.setOnMenuStateChangeListener(null);
                                                // Example: after five ticks since the last reset,
                                                // the adapter receives 5.
                                                offsetTime += 1;
                                                orderAdapter.setOffset(offsetTime);

                                                swipeMenuListView.post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        swipeMenuListView.setOnMenuStateChangeListener(menuStateListener);
                                                    }
                                                });
                                            }
                                        });

                                    }
                                });
                    }
                    // Started with REFRESH_DELAY_MS (1000) as its second argument;
                    // onOrderListLoaded calls start with the same arguments to restart it after a
                    // refresh.
                    countDownTimer.start(0L, REFRESH_DELAY_MS);
                    return null;

                }
            };
            tickTask.execute();
        }
        return offsetTime;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shorthome_new_task);
        // Without a token, views, listeners and the list request are skipped; the login screen
        // opens with FLAG_ACTIVITY_CLEAR_TOP and this activity finishes.
        if (!hasSessionToken()) {
            ToastUtil.showToast(context, "未登录，请先登录！");
            Intent intent = new Intent(NewTaskActivity.this, LoginActivity.class);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            startActivity(intent);
            finish();

        } else {
            // Order matters: the adapter must exist before listeners and callbacks call
            // orderAdapter, and initWindow runs last because its callback fills that adapter.
            initListView();

            initListeners();

            initWindow();

        }

    }

    @Override
    protected void onDestroy() {
        // 处理定时器
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (rejectRequest != null) {
            rejectRequest.cancelTask();
        }

        // 处理异步网络请求
        for (NetRequest<Order, ResultEntity<com.zd.zdsdk.entity.Order>> loader : ToConfirmAdapter.pendingRequests) {
            if (null != loader) {
                loader.cancelTask();
            }
        }

        super.onDestroy();
    }

    /**
     * Pull-to-refresh resets paging and the tick count, then reloads page one; the timer is
     * restarted later in onOrderListLoaded because isResetTimer is true.
     */
    private class RefreshListener implements RefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            //重置
            iv_new_task_empty.setVisibility(View.GONE);
            isResetTimer = true;
            noMoreData = false;
            //表明是第一页
            isFirstPage = true;
            // 取消定时器
            if (countDownTimer != null) {
                countDownTimer.cancel();
                // offsetTime is zeroed only when a timer exists to cancel.
                offsetTime = 0;
            }

            // 请求数据
            initWindow();
        }

    }

    // 上拉加载更多
    private class LoadMoreListener implements RefreshListView.OnLoadMoreListener {

        @Override
        public void onLoadMore() {
            // Set before the guards, so even an early return leaves the next load treated as a
            // later page until something resets it.
            isFirstPage = false;
            // With no rows there is no page to continue from, so no request is sent.
            if (orders == null || orders.size() == 0) {
                return;
            }
            // The last page is already shown; the footer is closed after REFRESH_DELAY_MS instead
            // of requesting again.
            if (noMoreData) {
                // 此时不再需要重新请求网络数据
                swipeMenuListView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 停止加载视图
                        swipeMenuListView.onLoadMoreComplete();
                    }
                }, REFRESH_DELAY_MS);
            } else {
                // 加载下一页数据, 并更新相应的Page参数
                entity.pageBean.page++;
                // The page number is raised before the request; listCallback lowers it again on
                // failure, so page 3 failing leaves page 2 and the next pull asks for 3 again.
                initWindow();
            }
        }

    }

    // 初始化ListView等
    private void initListView() {
        setTitleText(R.string.tv_to_confirm_title);

        // 创建Adapter;；适配器
        int off = initViews();
        // The offset returned by initViews (0 on first start) seeds the adapter before any tick
        // arrives.
        orderAdapter = new ToConfirmAdapter(orders, this, swipeMenuListView, off);
        swipeMenuListView.setAdapter(orderAdapter);

        initSwipeMenu();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 15 matches the request code passed in onItemClick. The detail screen must also return 15
        // as its result code. isFirstPage is reset here, so the reload starts from the first
        // page.
        if (resultCode == 15 && requestCode == 15) {
            // Refresh
            isFirstPage = true;
            initWindow();

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void initListeners() {

        swipeMenuListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position,
                                    long l) {

                // List positions count header views, so they are subtracted to index the adapter;
                // with one header, position 3 reads item 2.
                Order order = (Order) orderAdapter.getItem(position - swipeMenuListView.getHeaderViewsCount());
                Intent intent = new Intent(NewTaskActivity.this, NewTaskDetailActivity.class);
                intent.putExtra("order_number", order.orderNo);
                intent.putExtra("shipment_number", order.shipmentNo);
                intent.putExtra("order_type",order.type);

                // Request code 15 is the one onActivityResult checks before reloading.
                startActivityForResult(intent, 15);


            }
        });

        // 下拉刷新
        swipeMenuListView.setOnRefreshListener(new RefreshListener());

        // SwipeMenuView的打开和关闭监听
        swipeMenuListView.setOnMenuStateChangeListener(menuStateListener);

        // 全部接货功能
        btn_all_car_accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Null means no list has loaded yet, so the click is ignored silently; an empty
                // list shows a toast instead.
                if (shipment_items == null) {
                    return;
                }
                if (shipment_items.size() == 0) {
                    showToast(getResources().getString(R.string.tv_to_confirm_no_order));
                    return;
                }

                // Show a confirm dialog
                if (confirmDialog == null) {
                    // Created once and reused; the refuse menu shares this same dialog.
                    confirmDialog = new AlertDialog.Builder(NewTaskActivity.this).create();
                }
                // DialogContentHelper shows the dialog with the given layout and returns its
                // content view, where the buttons are looked up.
                View contentView = DialogContentHelper.showDialogWithView(confirmDialog,
                        NewTaskActivity.this, R.layout.dialog_common_confirm);
                TextView tv_content = (TextView) contentView.findViewById(R.id.tv_content_dialog);
                tv_content.setText(R.string.tv_to_confirm_all_dialog);

                TextView btn_confirm = (TextView) contentView
                        .findViewById(R.id.btn_confirm_dialog);
                btn_confirm.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (shipment_order == null) {
                            shipment_order = new com.zd.zdsdk.entity.Order();
                        }
                        // Assigns the shipment_items list itself, so the request carries every
                        // item built by the loads so far.
                        shipment_order.itmes = shipment_items;

                        // Reuses the inherited loader field with code 113; confirmAllCallback
                        // clears it and reloads page one.
                        loader = new NetRequest<com.zd.zdsdk.entity.Order, ResultEntity<com.zd.zdsdk.entity.Order>>(NewTaskActivity.this, confirmAllCallback,
                                113);
                        loader.start(new com.zd.zdsdk.entity.Order[]{shipment_order});
                        // Dismiss
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                });

                TextView btn_cancel = (TextView) contentView
                        .findViewById(R.id.btn_cancel_dialog);
                btn_cancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Dismiss
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                    }
                });
            }
        });

    }

    private void initSwipeMenu() {


        SwipeMenuCreator creator = new SwipeMenuCreator() {//这个是创建菜单
            @Override
            public void create(SwipeMenu menu) {
                // The menu has a single item, Refuse, 80 dp wide.
                SwipeMenuItem refuse_item = new SwipeMenuItem(NewTaskActivity.this);//这个菜单项，用来设置menu
                refuse_item.setBackground(new ColorDrawable(getResources().getColor(R.color.c_61acf9)));
                refuse_item.setWidth(DensityUtil.dpToPx(NewTaskActivity.this, 80.0f));
                refuse_item.setTitle(R.string.tv_doing_task_refuse);
                refuse_item.setTitleColor(Color.WHITE);
                refuse_item.setTitleSize(MENU_TEXT_SIZE);
                menu.addMenuItem(refuse_item);
            }
        };


        // 设置创建者（Menu）
        swipeMenuListView.setMenuCreator(creator);
        // 设置滑动方向
        swipeMenuListView.setSwipeDirection(true);
        // 设置菜单被点击的监听
        swipeMenuListView.setOnMenuItemClickListener(menuItemClickListener);

        // 设置滑动监听
        swipeMenuListView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {
            @Override
            public void onSwipeStart(int position) {

            }

            @Override
            public void onSwipeEnd(int position) {

            }
        });

    }

    // 打开和关闭swipeMenuView的监听
    private SwipeMenuListView.OnMenuStateChangeListener menuStateListener = new SwipeMenuListView.OnMenuStateChangeListener() {
        @Override
        public void onMenuOpen(int position) {

            // Records the open row so the list can keep that menu open; onMenuClose clears it with
            // -1.
            swipeMenuListView.setDefaultOpenPosition(position);
        }

        @Override
        public void onMenuClose(int position) {

            swipeMenuListView.setDefaultOpenPosition(-1);
        }
    };

    // ListView的OnMenuItemClickListener监听
    private SwipeMenuListView.OnMenuItemClickListener menuItemClickListener = new SwipeMenuListView.OnMenuItemClickListener() {
        @Override
        public boolean onMenuItemClick(final int position, SwipeMenu menu, int index) {
            // Shares confirmDialog with accept-all; only the text and button handlers change.
            if (confirmDialog == null) {
                confirmDialog = new AlertDialog.Builder(NewTaskActivity.this).create();
            }
            View contentView = DialogContentHelper.showDialogWithView(confirmDialog,
                    NewTaskActivity.this, R.layout.dialog_common_confirm);// 显示确认对话框（for 拒单）
            TextView tv_content2 = (TextView) contentView.findViewById(R.id.tv_content_dialog);
            tv_content2.setText(R.string.tv_to_confirm_dialog_refuse);

            Button btn_confirm2 = (Button) contentView
                    .findViewById(R.id.btn_confirm_dialog);
            btn_confirm2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (reject_items == null) {
                        reject_items = new ArrayList<>();
                    }
                    // position is used as the menu listener passes it, with no header adjustment.
                    com.zd.zdsdk.entity.Order order = (com.zd.zdsdk.entity.Order) orderAdapter.getItem(position);
                    com.zd.zdsdk.entity.ShipmentItem shipment_item = new ShipmentItem();
                    // Same shipment fields as accept-all, but with status "1" and only this
                    // order's number.
                    shipment_item.shipmentStatus = "1";// 1：拒单
                    shipment_item.shipmentType = order.dispatchType;
                    shipment_item.shipmentNo = order.shipmentNo;
                    shipment_item.orderNos = new String[]{order.orderNo};

                    reject_items.clear();// 须保证集合中只有一条记录
                    reject_items.add(shipment_item);

                    if (reject_order == null) {
                        reject_order = new com.zd.zdsdk.entity.Order();
                    }
                    reject_order.itmes = reject_items;

                    // Kept in a field so onDestroy can cancel it; refuseCallback clears it when
                    // the result arrives.
                    rejectRequest = new NetRequest<com.zd.zdsdk.entity.Order, ResultEntity<com.zd.zdsdk.entity.Order>>(NewTaskActivity.this, refuseCallback, 115);
                    rejectRequest.start(new com.zd.zdsdk.entity.Order[]{reject_order});

                    // Dismiss
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });

            Button btn_cancel2 = (Button) contentView
                    .findViewById(R.id.btn_cancel_dialog);
            btn_cancel2.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismiss
                    if (confirmDialog != null) {
                        confirmDialog.dismiss();
                    }
                }
            });

            return true;// 返回true，表示点击事件已被消耗
        }

    };


    // 网络请求回调接口对象1: 用于请求新任务列表数据
    private ResultListener<com.zd.zdsdk.entity.Order> listCallback = new ResultListener<com.zd.zdsdk.entity.Order>() {
        @Override
        public void onFinish() {
            showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<com.zd.zdsdk.entity.Order> response) {
            hideProgress();
            // Cleared so the finished list request is no longer referenced.
            loader = null;

            // Both refresh and load-more indicators are stopped on every result, including
            // failures and null.
            swipeMenuListView.onRefreshComplete();// 停止下拉刷新
            swipeMenuListView.onLoadMoreComplete();// 停止加载视图（上拉加载）

            if (response != null) {// 返回了数据
                Logger.debug(new String[]{"TYPE_NEW_TASK_LIST response >>>>>>>>>>>>>" + JSON.toJSONString(response)});

                if (response.returnTag.equals(ResultCodes.SUCCESS)) {// 成功返回了正确的数据
                    //更新轮询数据
                    onOrderListLoaded(response);
                } else {//获取失败
                    // A first-page failure replaces the server message with the generic list
                    // error; with no rows the error image shows, otherwise a toast keeps the
                    // current rows visible.
                    if (isFirstPage) {
                        if (response.returnMsg !=null){

                            response.returnMsg.errMsg = getString(R.string.order_get_list_error);
                        }
                        if (orders ==null || orders.size()<1){

                            iv_new_task_empty.setVisibility(View.VISIBLE);
                            tv_confirm_prompt.setVisibility(View.INVISIBLE);
                            showErrorWithImage(response, iv_new_task_empty);
                        }else{
                            Logger.error(new String[]{getString(R.string.order_get_list_error)});
                            showErrorToast(response);
                        }


                    } else {//等待重新获取数据
                        iv_new_task_empty.setVisibility(View.GONE);
                        showErrorToast(response);
                    }
                    swipeMenuListView.hideLoadMore();// 上拉加载恢复到正常
                    // Undoes the increment from LoadMoreListener so the failed page is requested
                    // again; example: page 4 fails, page returns to 3.
                    if (!isFirstPage && entity.pageBean != null) {
                        entity.pageBean.page--;
                    }
                }
            } else {// 没有返回数据，请求失败
                // A null response shows the generic error and rolls back the page in the same way;
                // the indicators were already stopped above.
                Logger.debug(new String[]{"获取订单列表数据失败-error"});
                showToast(R.string.order_get_list_error);
                if (!isFirstPage && entity.pageBean != null) {
                    entity.pageBean.page--;
                }
            }

        }

    };


    // 订单信息加载方法
    private synchronized void onOrderListLoaded(ResultEntity<com.zd.zdsdk.entity.Order> response) {
        // 刷新则复位计数器
        if (isResetTimer) {
            // After a pull-to-refresh the timer starts again, matching the offsetTime already
            // zeroed there.
            if (countDownTimer != null) {
                countDownTimer.start(0L, REFRESH_DELAY_MS);
            }
            // 复位标志
            isResetTimer = false;
        }

        // The allotted time is requested again on every successful page, not only the first.
        getAllotTime();

        if (shipment_items == null) {
            shipment_items = new ArrayList<>();
        }
        // 首页则清空已有数据
        if (isFirstPage) {
            // On page one, rows and batch items are cleared and the adapter is notified before new
            // data is added.
            orders.clear();
            shipment_items.clear();
            orderAdapter.notifyDataSetChanged();
        }

        // When datas is null, nothing below runs, so paging and the footer stay as they were.
        List<com.zd.zdsdk.entity.Order> orders_list = response.returnData.datas;

        if (orders_list != null) {
            // 构建shipment_items, 方便用于批量接货操作的请求
            buildShipmentItems(orders_list);

            orders.addAll(orders_list);
            // 如果没有数据,则显示没有数据图片，否则显示提示文字
            if (orders.size() < 1) {
                iv_new_task_empty.setImageResource(R.drawable.ic_no_data);
                iv_new_task_empty.setVisibility(View.VISIBLE);
                tv_confirm_prompt.setVisibility(View.INVISIBLE);
            } else {
                tv_confirm_prompt.setVisibility(View.VISIBLE);
                iv_new_task_empty.setVisibility(View.GONE);
            }
            // 修改Page参数
            entity.pageBean = response.returnData.pageBean;

            // 更新上拉加载，显示在视图的底端
            int totalCount = entity.pageBean.total;
            // Example: total 25 with 10 rows per page: at page 2, 25 > 20 keeps load-more active;
            // at page 3, 25 > 30 fails, so the footer hides and noMoreData is set.
            int currentCount = entity.pageBean.page;
            if (totalCount > (entity.pageBean.rows * currentCount)) {
                // A new LoadMoreListener is attached on every load that has more data.
                swipeMenuListView.setOnLoadMoreListener(new LoadMoreListener());
                noMoreData = false;
            } else {//没有更多数据加载
                swipeMenuListView.hideLoadMore();
                noMoreData = true;
            }

            // 刷新ListView视图
            orderAdapter.notifyDataSetChanged();
        }
    }

    // 构建批量接货的参数：相同运单号的订单号归并到同一个ShipmentItem中
    private void buildShipmentItems(List<com.zd.zdsdk.entity.Order> orders_list) {
        // Groups orders by shipmentNo: for A1 and A3 in S1 and A2 in S2, it adds S1 with [A1, A3]
        // and then S2 with [A2]. shipment_numbers is cleared for each call, so grouping covers
        // only the orders passed in.
        if (shipment_numbers == null) {
            shipment_numbers = new ArrayList<>();
        }
        shipment_numbers.clear();

        for (int index = 0; index < orders_list.size(); index++) {
            if (order_numbers == null) {
                order_numbers = new ArrayList<>();
            }
            order_numbers.clear();

            com.zd.zdsdk.entity.Order order = orders_list.get(index);
            if (!shipment_numbers.contains(order.shipmentNo)) {
                // 首先得到该运单号对应的子订单编号集合
                int index2;
                // The inner scan runs over the whole list for each new shipment number, keeping
                // the original order within each group.
                for (index2 = 0; index2 < orders_list.size(); index2++) {
                    if (order.shipmentNo.equals(orders_list.get(index2).shipmentNo)) {
                        order_numbers.add(orders_list.get(index2).orderNo);
                    }
                }

                // 构造ShipmentItem对象
                String[] arrays = null;
                if (order_numbers != null) {
                    arrays = new String[order_numbers.size()];
                    for (int j = 0; j < order_numbers.size(); j++) {
                        arrays[j] = order_numbers.get(j);
                    }
                    com.zd.zdsdk.entity.ShipmentItem item1 = new com.zd.zdsdk.entity.ShipmentItem();
                    item1.shipmentNo = order.shipmentNo;
                    item1.shipmentType = order.dispatchType;
                    item1.orderNos = arrays;
                    // Status "0" here, unlike "1" set by the refuse menu.
                    item1.shipmentStatus = "0";
                    shipment_items.add(item1);
                }
                shipment_numbers.add(order.shipmentNo);
            }
        }

    }


    private void showPromptDialog() {
        // isResum_HasExecute is static, so within a process the prompt can show only on the first
        // onResume of this screen. It also shows only if GuideActivity.initWindow() was true
        // when the activity was constructed.
        if (isResum_HasExecute == false && isShowDialog == true) {
            if (dialogPrompt == null) {
                dialogPrompt = new AlertDialog.Builder(this).create();
            }
            View contentView = DialogContentHelper.showDialogWithView(dialogPrompt,
                    NewTaskActivity.this, R.layout.dialog_common_prompt);
            Button btn_know_dialog = (Button) contentView.findViewById(R.id.btn_know_dialog);
            btn_know_dialog.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Dismiss
                    if (dialogPrompt != null) {
                        dialogPrompt.dismiss();
                    }
                }
            });
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 弹出提示框
        showPromptDialog();
        // Set after showPromptDialog, so the first resume can still show the prompt and later
        // resumes cannot.
        isResum_HasExecute = true;
        isShowDialog = false;
    }

    @Override
    protected void onPause() {
        super.onPause();

        // dialogHelper is set only by refuseCallback, so this closes the refusal success message
        // when the screen pauses.
        if (dialogHelper != null) {
            dialogHelper.dismiss();
        }
    }

    // 获得接收订单的分配时间
    private void getAllotTime() {
        // Sends an empty Order with code 118; the timeout value comes back in returnData.
        com.zd.zdsdk.entity.Order order = new com.zd.zdsdk.entity.Order();
        allotTimeRequest = new NetRequest<com.zd.zdsdk.entity.Order, ResultEntity<com.zd.zdsdk.entity.Order>>(this,
                callback, 118);
        allotTimeRequest.start(new com.zd.zdsdk.entity.Order[]{order});
    }

    // 网络请求对象2：用于获取分配时间
    ResultListener<com.zd.zdsdk.entity.Order> callback = new ResultListener<com.zd.zdsdk.entity.Order>() {

        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(ResultEntity<com.zd.zdsdk.entity.Order> response) {
            allotTimeRequest = null;
            if (null != response) {
                if (ResultCodes.SUCCESS.equals(response.returnTag)) {
                    // A timeout of "0" hides the prompt, but the text is still formatted and set
                    // below.
                    if (response.returnData.timeout.equals("0")) {
                        tv_confirm_prompt.setVisibility(View.INVISIBLE);
                    }
                    // The returned timeout string is put into the tv_to_confirm_prompt format.
                    String str = String.format(getResources().getString(R.string.tv_to_confirm_prompt),
                            response.returnData.timeout);
                    tv_confirm_prompt.setText(str);
                } else {
                    showErrorToast(response);
                }
            }

        }
    };

    // 网络请求回调接口对象2: 用于订单的批量新任务确认接口
    private ResultListener<com.zd.zdsdk.entity.Order> confirmAllCallback = new ResultListener<com.zd.zdsdk.entity.Order>() {
        @Override
        public void onFinish() {
            showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<com.zd.zdsdk.entity.Order> response) {
            hideProgress();
            loader = null;

            // Shows the success message on success; any error is shown as a toast.
            DialogHelper helper = DialogHelper.getInstance();
            if (response != null) {
                if (response.returnTag.equals(ResultCodes.SUCCESS)) {
                    helper.showMessage(NewTaskActivity.this, null,
                            getResources().getString(R.string.btn_to_confirm_car_out_success));
                } else {
                    showErrorToast(response);
                }

                // Reloads from the first page whenever a response arrives, on success or failure.
                // Nothing reloads when the response is null.
                isFirstPage = true;
                initWindow();// 注意，批量新任务确认之后需要重新加载数据
            }
        }

    };

    // 网络请求回调接口对象3：用于订单的拒单请求接口
    private ResultListener<com.zd.zdsdk.entity.Order> refuseCallback = new ResultListener<com.zd.zdsdk.entity.Order>() {

        @Override
        public void onFinish() {
            showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<com.zd.zdsdk.entity.Order> response) {

            hideProgress();
            rejectRequest = null;

            // Stored in a field so onPause can dismiss the success message.
            dialogHelper = DialogHelper.getInstance();
            if (null != response) {
                if (ResultCodes.SUCCESS.equals(response.returnTag)) {
                    dialogHelper.showMessage(NewTaskActivity.this, null,
                            getResources().getString(R.string.btn_to__car_out_refuse_success));

                    // Reloads page one only when the refusal succeeded; on failure the list stays
                    // unchanged.
                    isFirstPage = true;
                    initWindow();

                } else {

                    showErrorToast(response);

                }

            }
        }
    };


}
