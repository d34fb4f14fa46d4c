/*
 * Lists the driver's tasks filtered by a start date, an end date and a dispatch type, with
 * pull-to-refresh and paged loading. The query button copies the picked criteria into
 * startDateText, endDateText and queryDispatchType and calls initWindow, which fills an Order
 * request entity and starts a NetRequest; requestCallback then merges the page into orders through
 * handleQueryResult or rolls the page number back on failure. isFirstPage decides whether
 * initWindow builds a fresh entity with a new PageBean and whether results replace or extend
 * orders, so each caller sets it before calling initWindow. onResume, pull refresh and load more
 * reuse the last submitted criteria, not whatever the pickers currently show.
 */
package com.zd.driver.modules.mine.ui;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.refreshlistview.RefreshListView;
import com.iss.ua.common.component.selectdatetimeview.GcDateTimePopup;
import com.iss.ua.common.entity.PageBean;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.component.DialogCallback;
import com.zd.driver.common.component.TruckTypePicker;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.common.utils.ToastUtil;
import com.zd.driver.modules.shorthome.ui.adapter.DoingTaskAdapter;
import com.zd.zdsdk.account.SessionPrefs;
import com.zd.zdsdk.entity.Order;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 我的任务
 * 
 */
public class MineTasksActivity extends IlsDriverBaseActivity<Order> implements
		View.OnClickListener, DialogCallback {
	/**
	 * Format of the date text views; formatTime appends digits that depend on this exact
	 * 10-character layout.
	 */
	private static final String DATE_PATTERN = "yyyy-MM-dd";
	private TruckTypePicker dispatchTypePicker;
	private DatePickListener dateSelectListener;


	@ViewInject(id = R.id.tv_query_time_start)
	private TextView startTimeView;
	@ViewInject(id = R.id.tv_query_time_end)
	private TextView endTimeView;
	@ViewInject(id = R.id.tv_query_dispatch_type)
	private TextView dispatchTypeView;
	@ViewInject(id = R.id.btn_query_select)
	private Button querySelectButton;
	@ViewInject(id = R.id.lv_query_select)
	private RefreshListView listView;
	@ViewInject(id = R.id.iv_query_list_empty)
	private ImageView emptyView;

	/**
	 * Picked dates that seed the date picker; the text views hold the same dates as text, and
	 * formatTime reads the text.
	 */
	private Date startDate;
	private Date endDate;
	private DoingTaskAdapter orderAdapter;

	/**
	 * Submitted date bounds in TimeUtils.PATTERN_COMPACT, set in onCreate and changed afterwards
	 * only by the query button.
	 */
	private String startDateText;
	private String endDateText;
	private String dispatchType = "";// 记录当前选中的dispatchType
	private String queryDispatchType = "";// 记录查询条件中的dispatchType
	/**
	 * Rows accumulated across pages; null until the first successful result that carries a data
	 * list.
	 */
	private List<Order> orders;


	private boolean isFirstPage = true; // 是否为查询第一页
	private boolean hasLoadedAll = false; // 是否已经加载了所有数据
	private boolean fromPullRefresh = false; // 是否为下拉刷新触发的

	// 异步请求回调函数
	ResultListener<Order> requestCallback = new ResultListener<Order>() {

		@Override
		public void onFinish() {
			MineTasksActivity.this.showProgressContainer();
		}

		@Override
		public void onResult(ResultEntity<Order> result) {
			// Clears the loader reference and ends both the refresh and load-more indicators
			// before looking at the outcome, so neither indicator is left running whatever the
			// result.
			MineTasksActivity.this.loader = null;
			MineTasksActivity.this.hideProgress();
			MineTasksActivity.this.listView.onRefreshComplete();
			MineTasksActivity.this.listView.onLoadMoreComplete();
			if (result != null) {
				if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
					MineTasksActivity.this.handleQueryResult(result);
				} else {
					// On a first-page failure, a toast is enough when rows are already on screen;
					// with no rows, the empty image shows the error instead.
					if (MineTasksActivity.this.isFirstPage) {
						result.returnMsg.errMsg = "查询任务失败";
						if (MineTasksActivity.this.orders != null && MineTasksActivity.this.orders.size() >= 1) {
							Logger.error("查询任务失败");
							MineTasksActivity.this.showErrorToast(result);
						} else { // 此处为了布局的效果，所以将页面提示换成图片
							MineTasksActivity.this.emptyView.setVisibility(View.VISIBLE);
							MineTasksActivity.this.showErrorWithImage(result, MineTasksActivity.this.emptyView);
						}
					} else {
						MineTasksActivity.this.showErrorToast(result);
						MineTasksActivity.this.emptyView.setVisibility(View.GONE);
					}
					// After any failed result the page is stepped back by one, undoing the
					// increment from LoadMoreListener: if page 3 fails it becomes 2, and the next
					// load more asks for page 3 again.
					MineTasksActivity.this.listView.hideLoadMore();
					if (MineTasksActivity.this.entity.pageBean != null) {
						PageBean pageBean = MineTasksActivity.this.entity.pageBean;
						pageBean.page = pageBean.page - 1;
					}
				}
			} else {
				Logger.error("查询我的任务失败");
				MineTasksActivity.this.showToast("查询我的任务失败");
				// With a null result the page is rolled back only for load-more requests.
				if (!MineTasksActivity.this.isFirstPage && MineTasksActivity.this.entity.pageBean != null) {
					PageBean pageBean = MineTasksActivity.this.entity.pageBean;
					pageBean.page = pageBean.page - 1;
				}
			}
		}
	};

	/**
	 * 设置默认日期
	 *
	 * @param view
	 */
	private void setDefaultDate(TextView view) {
		// Start defaults to TimeUtils.getDefaultStartDate and end to the current time; on any
		// exception both dates are reset but the text views are left untouched.
		SimpleDateFormat sdf = new SimpleDateFormat(MineTasksActivity.DATE_PATTERN, Locale.getDefault());
		try {
			if (view == this.startTimeView) {
				this.startDate = TimeUtils.getDefaultStartDate();
				view.setText(sdf.format(this.startDate));
			} else if (view == this.endTimeView) {
				this.endDate = new Date(System.currentTimeMillis());
				view.setText(sdf.format(this.endDate));
			}
		} catch (Exception e) {
			this.startDate = TimeUtils.getDefaultStartDate();
			this.endDate = new Date();
		}
	}

	/**
	 * 日期选择
	 *
	 * @param view
	 */
	private void showDatePicker(final TextView view) {

		// A new listener is bound to the tapped view each time, so the picked date reaches the
		// matching field.
		this.dateSelectListener = new DatePickListener(view);

		// The picker opens on the date currently stored for the tapped field, and its year range
		// runs from 30 years before to 50 years after the current year.
		GcDateTimePopup datePopup = new GcDateTimePopup(
				MineTasksActivity.this,
				"",
				1,
				(view == this.startTimeView ? this.startDate : this.endDate),
				this.dateSelectListener);

		datePopup.setAnimationStyle(R.style.popup_select_way);
		datePopup.showAtBottom(view);
		datePopup.setTextSize(15);
		datePopup.setVisibleItems(7);
		datePopup.setPickerType(1);
		datePopup.setMinYear(Calendar.getInstance().get(Calendar.YEAR) - 30);
		datePopup.setMaxYear(Calendar.getInstance().get(Calendar.YEAR) + 50);
	}

	class DatePickListener implements
			com.iss.ua.common.component.selectdatetimeview.DateSelectListener {

		private TextView targetView;

		public DatePickListener(TextView targetView) {
			this.targetView = targetView;
		}

		@Override
		public void onDateSelected(Date date) {
			// A null date leaves both the stored date and the text unchanged.
			if (date == null) {
				Log.e("MineTaskActivity", "date object is null");
			} else {
				// Only the stored date and its text change here; the query criteria are not
				// updated until the query button is pressed.
				if (this.targetView == MineTasksActivity.this.startTimeView) {
					MineTasksActivity.this.startDate = date;
				} else if (this.targetView == MineTasksActivity.this.endTimeView) {
					MineTasksActivity.this.endDate = date;
				}
				DateFormat sdf = new SimpleDateFormat(
						MineTasksActivity.DATE_PATTERN, Locale.getDefault());
				this.targetView.setText(sdf.format(date));
			}
		}
	}

	/**
	 * 处理异步请求返回结果
	 *
	 * @param result
	 */
	private void handleQueryResult(ResultEntity<Order> result) {
		// A null data list leaves orders, pageBean and the load-more state exactly as they were.
		List<Order> resultOrders = result.returnData.datas;
		if (resultOrders != null) {
			if (this.orders == null) {
				this.orders = new ArrayList<>();
			}
			if (this.isFirstPage) {
				// The first page replaces the list and later pages append to it.
				this.orders.clear();
			}
			this.orders.addAll(resultOrders);
			if (this.orders.size() < 1) {
				this.emptyView.setVisibility(View.VISIBLE);
			} else {
				this.emptyView.setVisibility(View.GONE);
			}
			// The server's pageBean replaces the local one, so the next load more counts from the
			// page the server reports.
			this.entity.pageBean = result.returnData.pageBean;
			int total = this.entity.pageBean.total;
			int page = this.entity.pageBean.page;

			// More pages remain while total exceeds rows times page: total 25, rows 10 and page 2
			// give 25 > 20, so load more stays on; at page 3, 25 > 30 fails and hasLoadedAll
			// becomes true.
			if (total > this.entity.pageBean.rows * page) {
				this.listView.setOnLoadMoreListener(new LoadMoreListener());
				this.hasLoadedAll = false;
			} else {
				this.listView.hideLoadMore(); // 该方法是设置不显示加载更多
				this.hasLoadedAll = true;
			}
			this.orderAdapter.setItems(this.orders);
		}
	}

	private class PullRefreshListener implements RefreshListView.OnRefreshListener {

		@Override
		public void onRefresh() {
			// Resets paging to page one; initWindow then builds a fresh entity, and the result
			// replaces orders.
			MineTasksActivity.this.emptyView.setVisibility(View.GONE);
			MineTasksActivity.this.fromPullRefresh = true;
			MineTasksActivity.this.hasLoadedAll = false;
			MineTasksActivity.this.isFirstPage = true;
			MineTasksActivity.this.initWindow();
		}
	}

	private class LoadMoreListener implements RefreshListView.OnLoadMoreListener {

		@Override
		public void onLoadMore() {
			MineTasksActivity.this.isFirstPage = false;
			// isFirstPage is already false when this early return is taken, so with no rows on
			// screen nothing is requested.
			if (MineTasksActivity.this.orders == null || MineTasksActivity.this.orders.size() == 0) {
				return;
			}
			// 如果已经加载了所有数据，就把加载更多隐藏，否则接着查询
			if (MineTasksActivity.this.hasLoadedAll) {
				// Everything is already loaded, so no request is sent and the load-more indicator
				// is closed after one second.
				MineTasksActivity.this.listView.postDelayed(new Runnable() {

					@Override
					public void run() {
						MineTasksActivity.this.listView.onLoadMoreComplete();
					}
				}, 1000);
			} else {
				if (MineTasksActivity.this.entity.pageBean != null) {
					PageBean pageBean = MineTasksActivity.this.entity.pageBean;
					// The page advances on the existing entity, which initWindow keeps because
					// isFirstPage is false.
					pageBean.page = pageBean.page + 1;
				}
				MineTasksActivity.this.initWindow();
			}
		}
	}

	private void initViews() {
		this.startTimeView.setOnClickListener(this);
		this.endTimeView.setOnClickListener(this);
		this.querySelectButton.setOnClickListener(this);
		this.dispatchTypeView.setOnClickListener(this);
		this.dispatchTypePicker.setSelectListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initViews2 must run first because it creates dispatchTypePicker, which initViews
		// dereferences.
		this.initViews2();
		this.initViews();
	}

	private void initViews2() {
		this.setContentView(R.layout.mytask_query_select_template);
		this.setTitleText(getString(R.string.mytask));
		this.setDefaultDate(this.startTimeView);
		this.setDefaultDate(this.endTimeView);
		this.startDateText = this.formatTime(true);
		this.endDateText = this.formatTime(false);
		this.dispatchTypePicker = new TruckTypePicker(this.context);

		// orders is still null at this point; the list reaches the adapter later through setItems
		// in handleQueryResult.
		this.orderAdapter = new DoingTaskAdapter(this.context, this.orders, false);
		this.listView.setAdapter(this.orderAdapter);
		this.listView.setOnRefreshListener(new PullRefreshListener());

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Every return to the screen reloads page one with the last submitted criteria.
		this.isFirstPage = true;
		this.initWindow();
	}

	/**
	 * 将所选日期转换为查询用的时间字符串
	 *
	 * @param startOrEnd
	 * @return String
	 */
	public String formatTime(boolean startOrEnd) {
		// The start day is padded to 00:00:00.000 and the end day to 23:59:59.999, so the whole
		// end day is included. The result is converted to TimeUtils.PATTERN_COMPACT.
		if (startOrEnd) { // 截取的是开始时间
			// The date text has 10 characters and the nine appended digits fill HHmmssSSS, which
			// makes the 19 characters of the parse pattern.
			return TimeUtils.convertTime(this.startTimeView.getText()
					.toString() + "000000000", "yyyy-MM-ddHHmmssSSS", TimeUtils.PATTERN_COMPACT);

		} else { // 截取的是结束时间
			return TimeUtils.convertTime(this.endTimeView.getText()
					.toString() + "235959999", "yyyy-MM-ddHHmmssSSS", TimeUtils.PATTERN_COMPACT);
		}
	}

	@Override
	public void onDismiss() {
		Logger.error("取消按钮");
	}

	@Override
	public void onSubmit(String code, String name) {
		// Only dispatchType changes here; the query button later copies it into queryDispatchType.
		this.dispatchType = name;
		this.dispatchTypeView.setText(code);
	}

	public void initWindow() {
		// A request is sent when at least one of the three submitted criteria is non-empty.
		if (!TextUtils.isEmpty(this.startDateText)
				|| !TextUtils.isEmpty(this.endDateText)
				|| !TextUtils.isEmpty(this.queryDispatchType)) {

			Logger.error("开始时间：" + this.startDateText + "，结束时间：" + this.endDateText + "，查询TYPE：" + this.queryDispatchType);

			if (this.isFirstPage) { // 开始查询的是第一页
				// A fresh entity resets paging through initPageMyTaskParam; later pages reuse this
				// entity, so the page incremented by LoadMoreListener is kept.
				this.entity = new Order();
				this.entity.pageBean = new PageBean();
				this.entity.pageBean.initPageMyTaskParam();
			}
			this.entity.dispatchType = this.queryDispatchType;
			this.entity.startDate = this.startDateText;
			this.entity.endDate = this.endDateText;
			this.entity.taskType = 1;
			// uId comes from the session and driverNo from the user_spf preferences, which give an
			// empty string when no userName is stored.
			this.entity.uId = SessionPrefs.getBelong(this.context);
			SharedPreferences mySharePreferences = this.context.getSharedPreferences("user_spf",
					Activity.MODE_PRIVATE);
			this.entity.driverNo = mySharePreferences.getString("userName", "");
			this.entity.timestamp = TimeUtils.getTimestamp();
			// loader is set to null again in requestCallback.onResult.
			this.loader = new NetRequest<>(this.context, this.requestCallback, 504);
			this.loader.start(this.entity);
		} else {
			Logger.error("查询条件不能为空！");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_query_time_start:
				// 开始日期
				this.showDatePicker(this.startTimeView);
				break;
			case R.id.tv_query_time_end:
				// 结束日期
				this.showDatePicker(this.endTimeView);
				break;
			case R.id.tv_query_dispatch_type:
				// 调度类型选择
				this.dispatchTypePicker.show(this.dispatchTypeView, this.dispatchTypeView
						.getText()
						.toString());
				break;
			case R.id.btn_query_select:
				// 查询按钮
				this.queryDispatchType = this.dispatchType;
				this.startDateText = this.formatTime(true);
				this.endDateText = this.formatTime(false);
				// Both bounds are parsed as long values and compared; a start later than the end
				// shows a toast and sends no request.
				if (Long.valueOf(this.startDateText) > Long.valueOf(this.endDateText)) {
					ToastUtil.showToast(this.context, this.getString(R.string.endtime_not_before_starttime));
				} else {
					// 从第一页开始查询
					this.isFirstPage = true;
					this.initWindow();
				}
				break;
		}
	}
}
