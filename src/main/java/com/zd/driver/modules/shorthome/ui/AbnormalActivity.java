/*
 * Shows a paged list of abnormal bills filtered by a date range and a type, loaded over the
 * network. onCreate fills the date fields with default dates and wires the listeners; onResume,
 * the query button, pull-to-refresh and load-more all end in initViews, which fills the request
 * entity and starts a NetRequest whose response arrives in callback. The shared refreshing flag
 * decides the paging: true starts again at the first page and replaces the list, false asks for
 * the next page and appends to it. noMoreData and entity.pageBean carry the paging state between
 * responses, and the type chosen in the radio group only applies once the query button copies it
 * into appliedType.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.refreshlistview.RefreshListView;
import com.iss.ua.common.component.selectdatetimeview.DateSelectListener;
import com.iss.ua.common.component.selectdatetimeview.GcDateTimePopup;
import com.iss.ua.common.entity.PageBean;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.component.FlowRadioGroup;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseFragmentActivity;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.modules.shorthome.ui.adapter.AbnormalBillAdapter;
import com.zd.zdsdk.entity.AbnormalBill;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class AbnormalActivity extends IlsDriverBaseFragmentActivity<AbnormalBill> implements
        View.OnClickListener {

    @ViewInject(id = R.id.tv_query_time_start)
    private TextView startTimeView;
    @ViewInject(id = R.id.tv_query_time_end)
    private TextView endTimeView;

    /**
     * Not injected like the views around it; initViews4 looks it up inside contentView after the
     * layout is set.
     */
    private FlowRadioGroup typeGroup;

    @ViewInject(id = R.id.btn_query_select)
    private Button queryButton;
    @ViewInject(id = R.id.lv_query_select)
    private RefreshListView listView;
    @ViewInject(id = R.id.iv_query_list_empty)
    private ImageView emptyView;
    @ViewInject(id = R.id.incl_query_abnormal)
    private View contentView;

    private AbnormalBillAdapter adapter;
    /**
     * Stays null until the first successful response and is then the same list the adapter shows;
     * item clicks index into it.
     */
    private List<AbnormalBill> bills;

    /**
     * Compact query bounds made by formatQueryTime, refreshed only at setup and on the query
     * button, so picking a date changes nothing until the query is run.
     */
    private String startTime;
    private String endTime;

    private static final String DATE_PATTERN = "yyyy-MM-dd";
    /**
     * Dates the picker opens on, kept in step with the text of the two date views.
     */
    private Date startDate;
    private Date endDate;
    private DatePickerListener dateListener;

    private int queryType = 0;// 查询类型
    private int appliedType = 0;// 选中状态
    private boolean refreshing = true; // 标识，在显示更多时有用。默认启用时是刷新的。
    private boolean noMoreData = false;

    /**
     * The date views must be filled before formatQueryTime runs, because it reads their text; the
     * adapter is built while bills may still be null.
     */
    private void initViews4() {
        setContentView(R.layout.query_select_template);
        setTitleText(getString(R.string.abnormal_list));

        setToday(startTimeView);
        setToday(endTimeView);
        contentView.setVisibility(View.VISIBLE);
        typeGroup = (FlowRadioGroup) contentView.findViewById(R.id.frg_query_type);

        startTime = formatQueryTime(true);
        endTime = formatQueryTime(false);

        adapter = new AbnormalBillAdapter(context, bills);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new RefreshListener()); // 下拉刷新

    }

    private void initListeners() {
        startTimeView.setOnClickListener(this);
        endTimeView.setOnClickListener(this);
        queryButton.setOnClickListener(this);

        // A checked id outside the three handled cases leaves queryType unchanged.
        typeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rg_query_type_all:
                        queryType = AbnormalBill.AbnormalListType.TYPE_ALL;
                        break;
                    case R.id.rg_query_type_dispatch:
                        queryType = AbnormalBill.AbnormalListType.TYPE_DISPATCH;
                        break;
                    case R.id.rg_query_type_waybill:
                        queryType = AbnormalBill.AbnormalListType.TYPE_WAYBILL;
                        break;
                }
            }
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailsIntent = new Intent(context, AbnormalDetailsActivity.class);
                // The item id is used as the index into bills.
                detailsIntent.putExtra("abnormalNo", bills.get((int) id).abnormalNo);
                startActivity(detailsIntent);
            }
        });
    }

    /**
     * Builds the query time from the start of the start day or the end of the end day.
     *
     * @param isBegin
     * @return
     */
    public String formatQueryTime(boolean isBegin) {
        // Pads the day text from the view to a full timestamp: the start gets 000000000 (midnight,
        // zero milliseconds) and the end gets 235959999 (the last millisecond of the day), then
        // TimeUtils rewrites it from yyyy-MM-ddHHmmssSSS into the compact pattern.
        String time = "";
        if (isBegin) {
            time = startTimeView.getText().toString() + "000000000";
        } else {
            time = endTimeView.getText().toString() + "235959999";
        }
        return TimeUtils.convertTime(time, "yyyy-MM-ddHHmmssSSS", TimeUtils.PATTERN_COMPACT);
    }

    public void initViews() {
        // When refreshing, a new entity with first-page paging is built; otherwise the existing
        // entity is reused with the page number load-more already raised, so entity must exist
        // from an earlier call.
        if (!TextUtils.isEmpty(startTime) || !TextUtils.isEmpty(endTime)) {
            if (refreshing) {
                entity = new AbnormalBill();
                entity.pageBean = new PageBean();
                entity.pageBean.initPageParam();
            }
            entity.timestamp = TimeUtils.getTimestamp();
            entity.startDate = startTime;
            entity.endDate = endTime;
            // The status sent is the type applied by the last query button press, not the one
            // currently checked.
            entity.status = appliedType;
            // Every query replaces loader. The response arrives in callback.
            loader = new NetRequest<>(context, callback, 101);
            loader.start(new AbnormalBill[]{entity});
        } else {
            Logger.error(new String[]{"查询条件不能为空！"});
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initViews4();// 更新视图
        initListeners();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every resume reloads from the first page, for example after coming back from the details
        // screen.
        refreshing = true;
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_query_time_start:
                showDatePicker(startTimeView);
                break;
            case R.id.tv_query_time_end:
                showDatePicker(endTimeView);
                break;
            case R.id.btn_query_select:
                appliedType = queryType;
                startTime = formatQueryTime(true);
                endTime = formatQueryTime(false);
                // 检测时间
                if (Long.valueOf(startTime) > Long.valueOf(endTime)) {
                    showToast(R.string.str_time_select_error);
                } else {
                    refreshing = true;
                    initViews();
                }
                break;
        }
    }

    private void setToday(TextView textView) {
        // Only the two known date views are handled; for any other view nothing is set.
        SimpleDateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
        try {
            if (textView == startTimeView) {
                startDate = TimeUtils.getDefaultStartDate();
                textView.setText(format.format(startDate));
            } else if (textView == endTimeView) {
                endDate = new Date(System.currentTimeMillis());
                textView.setText(format.format(endDate));
            }
        } catch (Exception e) {
            // On failure the Date fields fall back to defaults, but the text views are left as
            // they were.
            startDate = TimeUtils.getDefaultStartDate();
            endDate = new Date();
        }
    }

    private void showDatePicker(TextView textView) {
        dateListener = new DatePickerListener(textView);
        // The popup opens on the Date already kept for the tapped view, and its listener writes
        // the choice back to that same view.
        GcDateTimePopup popup = new GcDateTimePopup(this, "", 1, textView == startTimeView ? startDate : endDate, dateListener);
        popup.setAnimationStyle(R.style.popup_select_way);
        popup.showAtBottom(textView);
        popup.setTextSize(15);
        popup.setVisibleItems(7);
        popup.setPickerType(1);
        // The picker allows years from 30 before to 50 after the current year.
        popup.setMinYear(Calendar.getInstance().get(Calendar.YEAR) - 30);
        popup.setMaxYear(Calendar.getInstance().get(Calendar.YEAR) + 50);
    }

    /**
     * onFinish shows the progress indicator and onResult hides it, ending both refresh and
     * load-more states whichever action started the request.
     */
    ResultListener<AbnormalBill> callback = new ResultListener<AbnormalBill>() {

        @Override
        public void onFinish() {
            showProgress();
        }

        @Override
        public void onResult(ResultEntity<AbnormalBill> result) {
            // The finished request is dropped; initViews creates a new one for each query.
            loader = null;
            hideProgress();
            listView.onRefreshComplete();
            listView.onLoadMoreComplete();
            if (result != null) {
                Logger.debug(new String[]{"TYPE_MINE_TASK_LIST response >>>>>>>>>>>>>" + JSON.toJSONString(result)});
                if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
                    refreshUI(result);
                } else { // 加载错误结果
                    // A failed refresh keeps rows already shown and only reports the error; with
                    // no rows the error is shown as an image in the empty view.
                    if (refreshing) {
                        result.returnMsg.errMsg = "查询任务失败";
                        if (bills != null && bills.size() >= 1) {
                            Logger.error(new String[]{"查询任务失败"});
                            showError(result);
                        } else {
                            emptyView.setVisibility(View.VISIBLE);
                            showErrorWithImage(result, emptyView);
                        }
                    } else {
                        showError(result);
                        emptyView.setVisibility(View.GONE);
                    }
                    // Load-more is hidden and the page is stepped back, so a later load-more asks
                    // for the same page again.
                    listView.hideLoadMore();
                    if (entity.pageBean != null) {
                        entity.pageBean.page -= 1;
                    }
                }
            } else {
                Logger.error(new String[]{"查询我的任务失败"});
                showToast("查询我的任务失败");
                // A null result on load-more rolls the page back as well, but does not disable load-more.
                if (!refreshing && entity.pageBean != null) {
                    entity.pageBean.page -= 1;
                }
            }
        }
    };

    /**
     * Paging example: with total 25 and 10 rows per page, page 2 gives 25 > 20 and keeps
     * load-more; page 3 gives 25 ≤ 30, so load-more is hidden and noMoreData is set.
     */
    private void refreshUI(ResultEntity<AbnormalBill> result) {
        if (result.returnData != null && result.returnData.datas != null) {
            List<AbnormalBill> temps = result.returnData.datas;
            // 需要判断时间。
            if (null == bills) {
                bills = new ArrayList<>();
            }
            if (refreshing) {
                // A refresh replaces the list, while load-more appends the new page to what is
                // already there.
                bills.clear();
            }

            bills.addAll(temps);
            if (bills.size() < 1) {
                emptyView.setVisibility(View.VISIBLE);
            } else {
                emptyView.setVisibility(View.GONE);
            }

            // The paging state from the server replaces the local one, so the next load-more
            // counts on from the page the server returned.
            entity.pageBean = result.returnData.pageBean;

            int total = entity.pageBean.total;
            int page = entity.pageBean.page;

            // 判断是否添加加载更多的监听
            if (total > entity.pageBean.rows * page) {
                listView.setOnLoadMoreListener(new LoadMoreListener());
                noMoreData = false;
            } else {
                listView.hideLoadMore();
                noMoreData = true;
            }
            adapter.setItems(bills);
        } else {
            Logger.error("refreshUI result.returnData is null or Empty ", new String[0]);
        }
    }

    /**
     * selected date from the DateTimePicker listener instance.
     *
     */
    class DatePickerListener implements DateSelectListener {
        private TextView textView;

        public DatePickerListener(TextView view) {
            this.textView = view;
        }

        @Override
        public void onDateSelected(Date date) {
            if (date == null) {
                Log.e("MineTaskActivity", "date object is null");
            } else {
                if (textView == startTimeView) {
                    startDate = date;
                } else if (textView == endTimeView) {
                    endDate = date;
                }
                DateFormat format = new SimpleDateFormat(DATE_PATTERN, Locale.getDefault());
                textView.setText(format.format(date));
            }
        }
    }

    // 下拉刷新时重新查询第一页
    private class RefreshListener implements RefreshListView.OnRefreshListener {

        @Override
        public void onRefresh() {
            // Hides the empty image and clears noMoreData before the first page is queried again.
            emptyView.setVisibility(View.GONE);
            noMoreData = false;
            refreshing = true;
            initViews();
        }

    }

    // 加载更多的操作
    private class LoadMoreListener implements RefreshListView.OnLoadMoreListener {
        /**
         * refreshing is set to false first, so the response is appended to the list instead of
         * replacing it.
         */
        @Override
        public void onLoadMore() {
            refreshing = false;
            // 最初没有数据的时候。暂不支持加载更多。
            if (bills == null || bills.size() == 0) {
                return;
            }
            if (noMoreData) {
                // With no more pages no request is sent; after 1000 ms the load-more state is
                // simply ended.
                listView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listView.onLoadMoreComplete();
                    }
                }, 1000);
            } else {
                if (entity.pageBean != null) {
                    // The page is raised before the request; callback lowers it again if the
                    // request fails.
                    entity.pageBean.page += 1;
                }
                initViews();
            }
        }
    }
}
