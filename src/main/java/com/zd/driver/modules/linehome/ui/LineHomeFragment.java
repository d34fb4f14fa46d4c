/*
 * Shows a home screen of driver, shipment and warehouse details, with a hand-built pull-to-refresh
 * header and a popup for picking a waybill to print. Each onResume requests the service contact
 * numbers, the unread abnormal count and the driver record. The driver callback binds the record
 * into the views and uses its shipment number to start two more requests: warehouse items for the
 * in/out storage rows, and the waybill list for the print popup. Fields such as shipmentNo,
 * orderInfos, ordersLoaded and waitingForOrders are shared between the callbacks and the click
 * handlers, so the print button acts according to how far the waybill load has got. The top-right
 * button queries the dispatch types and either opens the main page or shows a toast.
 */
package com.zd.driver.modules.linehome.ui;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseFragment;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.PhoneDialer;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.driver.modules.shorthome.util.ShorthomeFormatter;
import com.zd.driver.modules.shorthome.ui.AbnormalActivity;
import com.zd.driver.modules.shorthome.ui.AbnormalBillingActivity;
import com.zd.driver.modules.shorthome.ui.NavigationActivity;
import com.zd.driver.modules.shorthome.ui.OrderSelectPopup;
import com.zd.driver.modules.shorthome.ui.SignForActivity;
import com.zd.zdsdk.entity.AbnormalBill;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.entity.LineDriver;
import com.zd.zdsdk.entity.Order;
import com.zd.zdsdk.entity.OrderInfo;

import java.util.Date;
import java.util.List;

/**
 * 整车首页
 */
public class LineHomeFragment extends IlsDriverBaseFragment<LineDriver> implements View.OnClickListener {

	/**
	 * Header states held in headState; updateHeadState turns each one into a header look, and the
	 * touch listener moves between them.
	 */
	private static final int STATE_RELEASE_TO_REFRESH = 0;

	private static final int STATE_PULL_TO_REFRESH = 1;

	private static final int STATE_REFRESHING = 2;

	private static final int STATE_DONE = 3;

	/**
	 * Never set in this class, but the touch listener treats it like STATE_REFRESHING: while
	 * headState holds it, moves and releases leave the header alone.
	 */
	private static final int STATE_EXTRA = 4;

	// 下拉距离与头部位移的比例
	private static final int PULL_RATIO = 3;

	private static final String TAG = LineHomeFragment.class.getSimpleName();

	// 拨打电话用的
	@ViewInject(id = R.id.tv_line_mobile)
	private TextView mobileText;
	@ViewInject(id = R.id.tv_line_phone)
	private TextView servicePhoneText;
	@ViewInject(id = R.id.llayout_home_goods)
	private RelativeLayout goodsLayout;
	@ViewInject(id = R.id.btn_print_waybill)
	private Button printWaybillButton;
	@ViewInject(id = R.id.tv_label_order_type)
	private TextView orderTypeLabel;
	// 历史异常
	@ViewInject(id = R.id.btn_home_history)
	private Button historyButton;

	@ViewInject(id = R.id.llayout_line_in_storage)
	private LinearLayout inStorageLayout;
	@ViewInject(id = R.id.tv_line_in_storage_msg)
	private TextView inStorageText;// 入库信息

	// 出库信息
	@ViewInject(id = R.id.llayout_line_out_storage)
	private LinearLayout outStorageLayout;
	@ViewInject(id = R.id.tv_line_out_storage_msg)
	private TextView outStorageText;

	// 未读异常处理
	@ViewInject(id = R.id.rl_exception_parent)
	private RelativeLayout exceptionLayout;

	// 拨打电话用的
	private String dialNumber;// 要拨打的电话号码

	// 查询派车类型
	private NetRequest<Account, ResultEntity<Account>> dispatchTypeRequest;

	// 运单号
	private String shipmentNo;

	// 查询客服联系方式
	private NetRequest<Account, ResultEntity<Account>> serviceContactRequest;

	// 派车类型(05:专线;02:整车)
	private String dispatchType;

	/**
	 * Request body for the service contact query, created on the first load and reused after that.
	 */
	private Account account;

	/**
	 * Filled by serviceContactCallback; onClick dials it only when it is non-empty, so a tap
	 * before the first response does nothing.
	 */
	private String servicePhone;
	private String serviceTel;

	/**
	 * Set to null by orderCallback when its response arrives.
	 */
	private NetRequest<Order, ResultEntity<Order>> orderRequest;

	// 异常处理内容
	private AbnormalBill abnormalBill;
	// 异常处理未读数
	@ViewInject(id = R.id.tv_exception_count)
	private TextView exceptionCountText;
	private NetRequest<AbnormalBill, ResultEntity<AbnormalBill>> abnormalRequest;

	// 运单列表选择窗口
	private OrderSelectPopup orderPopup;
	/**
	 * Compared by reference, not by contents, in showOrderPopup to decide whether the popup must
	 * be rebuilt.
	 */
	private List<OrderInfo> popupInfos; // 弹窗所用的运单列表
	/**
	 * Stays null until the shipment list request succeeds with data; once it is non-null, the
	 * print button opens the popup at once.
	 */
	private List<OrderInfo> orderInfos; // 当前的运单列表


	// 查询派车单出货的运单列表
	private NetRequest<OrderInfo, ResultEntity<OrderInfo>> shipmentInfoRequest;

	/** 主内容部分 */
	@ViewInject(id = R.id.sv_mein_content)
	private ScrollView contentScroll;// 滑动的大部分

	// 下拉刷新
	/** 下拉刷新的类 */
	@ViewInject(id = R.id.rlv_head)
	private LinearLayout headLayout;

	/** 刷新框的顶部描述部分 */
	@ViewInject(id = R.id.ua_rlv_head_tipsTextView)
	private TextView headTipsText;// "下拉刷新"

	/** 刷新的时间部分 */
	@ViewInject(id = R.id.ua_rlv_head_lastUpdatedTextView)
	private TextView headUpdatedText;

	/** 刷新时的箭头图标 */
	@ViewInject(id = R.id.ua_rlv_head_arrowImageView)
	private ImageView headArrow;

	/** 顶部刷新的时候的进度 */
	@ViewInject(id = R.id.ua_rlv_head_progressBar)
	private ProgressBar headProgress; // 旋转的圆

	/**
	 * Built in initPullHeader: up flips the arrow from 0 to -180 degrees in 250 ms, and down turns
	 * it back in 200 ms; fillAfter keeps the final angle.
	 */
	private RotateAnimation rotateUpAnimation;
	private RotateAnimation rotateDownAnimation;

	/**
	 * Measured header height in pixels; a top padding of its negative hides the header, and the
	 * pull threshold compares the damped pull distance against it.
	 */
	private int headHeight; // 顶部刷新的高度

	/**
	 * Y of the touch where the current pull began; the pull distance is the current Y minus this
	 * value.
	 */
	private float downY; // 按下时候的点

	/**
	 * Starts as STATE_DONE in initPullHeader; it is changed by the touch listener and reset by
	 * onRefreshDone.
	 */
	private int headState;// 刷新的状态

	/**
	 * True from the first touch seen with the scroll view at its top until the finger is lifted or
	 * the gesture is cancelled; moves before that are ignored.
	 */
	private boolean pulling;

	// 司机信息
	// 车辆绑定
	@ViewInject(id = R.id.tv_linehome_car_bind)
	private TextView carBindText;
	// 联系人
	@ViewInject(id = R.id.tv_linehome_contacts_name)
	private TextView contactsNameText;
	// 联系电话
	@ViewInject(id = R.id.tv_linehome_contacts_phone)
	private TextView contactsPhoneText;
	// 联系电话布局
	@ViewInject(id = R.id.ll_linehome_phone)
	private LinearLayout contactsPhoneLayout;
	// 拨打电话
	@ViewInject(id = R.id.iv_linehome_phone)
	private ImageView phoneIcon;
	// 地址
	@ViewInject(id = R.id.tv_linehome_contacts_address)
	private TextView addressText;
	// 导航图标
	@ViewInject(id = R.id.iv_linehome_navi)
	private ImageView naviIcon;
	// 车型
	@ViewInject(id = R.id.tv_linehome_car_type)
	private TextView carTypeText;
	// 签收
	@ViewInject(id = R.id.btn_linehome_sign)
	private Button signButton;

	// 获取异常处理未读条数的回调
	private ResultListener<AbnormalBill> abnormalCallback = new ResultListener<AbnormalBill>() {

		@Override
		public void onResult(ResultEntity<AbnormalBill> result) {
			// A null result changes nothing, and a successful result with null data keeps the
			// badge as it was.
			if (null != result) {
				if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
					AbnormalBill data = result.returnData;
					if (null != data) {
						// An exceptionNum of null or 0 hides the badge; a positive count shows it,
						// formatted through the string resource.
						if (null != data.exceptionNum && data.exceptionNum > 0) {
							exceptionCountText.setVisibility(View.VISIBLE);
							exceptionCountText.setText(getString(
									R.string.tv_home_exception_count, data.exceptionNum));
						} else {
							exceptionCountText.setVisibility(View.GONE);
						}
					}

				} else {
					// A failed request hides the badge, so an old count is not left on screen.
					exceptionCountText.setVisibility(View.GONE);
					showError(result);
					Logger.error(TAG, new String[] { "获取异常处理未读数失败" });
				}
			}

		}

		@Override
		public void onFinish() {

		}
	};

	// 是否正在等待运单信息
	private boolean waitingForOrders = false;

	// 是否已经加载过运单
	private boolean ordersLoaded = false;

	// 获取仓库信息
	ResultListener<Order> orderCallback = new ResultListener<Order>() {
		@Override
		public void onResult(ResultEntity<Order> result) {
			// Cleared first, so the field only refers to a request that has not answered yet.
			orderRequest = null;
			if (null != result) {
				if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
					Order data = result.returnData;
					if (null == data) {
						Logger.error(new String[] { TAG, "返回的仓库信息returnData对象为空！" });
						return;
					}
					// Item 0 fills the in-storage row and item 1 the out-storage row; a missing or
					// null item leaves its row unchanged, so a row shown on an earlier load stays
					// shown.
					if (null != data.items) {
						// 入库信息
						if (data.items.size() > 0 && null != data.items.get(0)) {
							inStorageLayout.setVisibility(View.VISIBLE);
							CharSequence inWarehouseText = ShorthomeFormatter
									.formatWareHouse(data.items.get(0));
							inStorageText.setText(inWarehouseText);
						}

						// 出库原则和入库原则类似
						if (data.items.size() > 1 && null != data.items.get(1)) {
							outStorageLayout.setVisibility(View.VISIBLE);
							CharSequence outWarehouseText = ShorthomeFormatter
									.formatWareHouse(data.items.get(1));
							outStorageText.setText(outWarehouseText);
						}

					}

				} else {
					showError(result);

					Logger.error(TAG, new String[] { "获取仓库信息失败-error" });
				}
			} else {
				Logger.error(TAG, new String[] { "仓库信息数据为空，获取仓库信息失败-error" });
			}
		}

		@Override
		public void onFinish() {

		}
	};

	@Override
	protected void initView() {
		// initLayout runs first so the fragment_linehome content view is set before listeners are
		// bound and the header is measured.
		initLayout();
		bindClickListeners();
		initPullHeader();
	}

	@Override
	protected void initData() {
	}

	/**
	 * 查询派车类型
	 */
	public void initViews() {
		// Only starts the dispatch type query; the empty Account is the request body, and
		// dispatchTypeCallback handles the answer.
		Account account = new Account();
		dispatchTypeRequest = new NetRequest<Account, ResultEntity<Account>>(context,
				dispatchTypeCallback, 405);
		dispatchTypeRequest.start(account);

	};

	/**
	 * 初始化布局
	 */
	private void initLayout() {
		setContentView2(R.layout.fragment_linehome);

		// The back button is hidden and the right button shows the switch icon; onClick sends that
		// button to initViews.
		backButton.setVisibility(View.GONE);

		rightButton.setVisibility(View.VISIBLE);
		setRightDrawable(R.drawable.ic_short_home_switch_type);
	}

	/**
	 * 绑定点击监听
	 */
	private void bindClickListeners() {
		// Every listener set here is this fragment, so each tap is routed through onClick by view
		// id.
		phoneIcon.setOnClickListener(this);
		naviIcon.setOnClickListener(this);

		rightButton.setOnClickListener(this);

		// 绑定签收点击事件
		signButton.setOnClickListener(this);

		// 设置下拉刷新的监听
		contentScroll.setOnTouchListener(new PullRefreshTouchListener());

		// 绑定拨打电话点击事件
		mobileText.setOnClickListener(this);
		servicePhoneText.setOnClickListener(this);
		// 查看详情
		goodsLayout.setOnClickListener(this);
		// 历史异常
		historyButton.setOnClickListener(this);
		// 待处理异常
		exceptionLayout.setOnClickListener(this);
		// 打印运单
		printWaybillButton.setOnClickListener(this);
	}

	/**
	 * 处理打印运单事件
	 */
	private void onPrintWaybillClick() {
		// There are three cases. If the list is present, the popup opens. If the load finished
		// without a list, or there is no shipment number, a toast is shown. If the load has not
		// finished yet, progress is shown, and the callback opens the popup once the list arrives.
		if (null != orderInfos) {
			showOrderPopup(orderInfos);
		} else {
			// shipmentNo is "" only after bindDriver saw no shipment number; while it is still
			// null, because no driver data has arrived yet, a tap takes the waiting branch
			// instead.
			if (ordersLoaded || "".equals(shipmentNo)) {
				showToast("获取派车单对应运单列表失败,请稍后重试！");
			} else {
				// 标记为正在等待运单数据
				waitingForOrders = true;
				// waitingForOrders is read and cleared by the shipment list callback, which then
				// hides this progress and opens the popup.
				showProgress(); // 显示进度框
			}
		}
	}

	// 加载异常处理未读数
	private void loadAbnormalCount() {
		// The same AbnormalBill body is reused on every reload.
		if (null == abnormalBill) {
			abnormalBill = new AbnormalBill();
		}
		abnormalRequest = new NetRequest<AbnormalBill, ResultEntity<AbnormalBill>>(getActivity(),
				abnormalCallback, 127);
		abnormalRequest.start(abnormalBill);

	}

	/**
	 * 加载整车司机数据
	 * */
	private void loadLineDriver() {
		// entity and loader are inherited fields; reusing entity keeps one request body across
		// resumes and pull refreshes.
		if (null == entity) {
			entity = new LineDriver();
		}
		loader = new NetRequest<LineDriver, ResultEntity<LineDriver>>(context, lineDriverCallback,
				201);
		loader.start(entity);
	}

	/**
	 * 加载客服联系方式
	 */
	private void loadServiceContact() {
		// Also starts the unread abnormal count, so this one call from onResume refreshes both.
		loadAbnormalCount();
		if (null == account) {
			account = new Account();
		}
		serviceContactRequest = new NetRequest<Account, ResultEntity<Account>>(context,
				serviceContactCallback, 410);

		serviceContactRequest.start(account);

	}

	/**
	 * 跳转到主业面
	 */
	private void gotoMain() {
		Intent intent = new Intent(getActivity(), MainActivity.class);
		// CLEAR_TOP removes activities above an existing MainActivity instance, and finish then
		// closes the hosting activity so Back does not return here.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_PREVIOUS_IS_TOP);
		intent.putExtra("DriverRoleType", 1);
		startActivity(intent);

		getActivity().finish();
	}

	/**
	 * 测量视图的大小，以便取得未显示的头部高度
	 */
	private void measureView(View view) {
		// Measures a view that has not been laid out yet so getMeasuredHeight can be used; missing
		// params default to match-parent width and wrap-content height.
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		if (null == layoutParams) {
			layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
		}
		// A parent spec of 0 is UNSPECIFIED with size 0, so the width stays unconstrained unless
		// the params give a fixed width.
		int widthSpec = ViewGroup.getChildMeasureSpec(0, 0, layoutParams.width);
		int height = layoutParams.height;
		int heightSpec;
		// A fixed positive height is measured exactly; wrap or match height is measured
		// unconstrained so the header reports its natural height.
		if (height > 0) {
			heightSpec = View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY);
		} else {
			heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		}
		view.measure(widthSpec, heightSpec);
	}

	/**
	 * 初始化_下拉刷新头部
	 */
	private void initPullHeader() {
		// Example: a 120 px header gets a top padding of -120, which moves its content fully out
		// of view.
		measureView(headLayout);
		headHeight = headLayout.getMeasuredHeight();
		// 隐藏头部分
		headLayout.setPadding(0, -1 * headHeight, 0, 0);
		headLayout.invalidate();
		headState = STATE_DONE;
		rotateUpAnimation = new RotateAnimation(0f, -180f, RotateAnimation.RELATIVE_TO_SELF, 0.5f,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateUpAnimation.setInterpolator(new LinearInterpolator());
		rotateUpAnimation.setDuration(250);
		rotateUpAnimation.setFillAfter(true);
		rotateDownAnimation = new RotateAnimation(-180f, 0f, RotateAnimation.RELATIVE_TO_SELF,
				0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
		rotateDownAnimation.setInterpolator(new LinearInterpolator());
		rotateDownAnimation.setDuration(200);
		rotateDownAnimation.setFillAfter(true);
	}

	/**
	 * 刷新完毕调用的方法（一般用于首页加载完毕后）
	 */
	private void onRefreshDone() {
		// Runs on every driver response, whether it succeeded or not, so a pull refresh always
		// ends with the header collapsed and a fresh timestamp.
		headState = STATE_DONE;

		headUpdatedText.setText(getString(R.string.ua_rlv_list_head_least_update_str)
				+ new Date().toLocaleString());

		updateHeadState();
	}

	/**
	 * 更新头部状态
	 */
	private void updateHeadState() {
		// Only STATE_REFRESHING and STATE_DONE set the padding here; in the two pull states the
		// touch listener sets the padding itself on each move.
		switch (headState) {
		// 松开加载
		case STATE_RELEASE_TO_REFRESH:
			headArrow.setVisibility(View.VISIBLE);
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			headUpdatedText.setVisibility(View.VISIBLE); // 显示下拉刷新提示
			// Clearing first makes a running flip restart from 0 degrees instead of stacking.
			headArrow.clearAnimation();
			headArrow.startAnimation(rotateUpAnimation);
			headTipsText.setText(getResources().getString(
					ResourceUtils.getStringId(context, "ua_rlv_list_head_up_update_str")));
			break;
		// 下拉状态
		case STATE_PULL_TO_REFRESH:
			headProgress.setVisibility(View.GONE);
			headTipsText.setVisibility(View.VISIBLE);
			headUpdatedText.setVisibility(View.VISIBLE);
			// Clearing the animation drops the kept rotation, so the arrow points down again at
			// once when the pull goes back under the threshold.
			headArrow.clearAnimation();
			headArrow.setVisibility(View.VISIBLE);
			headTipsText.setText(getResources().getString(
					ResourceUtils.getStringId(context, "ua_rlv_list_head_down_update_str")));
			break;
		// 加载中
		case STATE_REFRESHING:
			// Zero padding shows the whole header for as long as the request is loading.
			headLayout.setPadding(0, 0, 0, 0);

			headProgress.setVisibility(View.VISIBLE);
			headArrow.clearAnimation();
			headArrow.setVisibility(View.GONE);
			headTipsText.setText(getResources().getString(
					ResourceUtils.getStringId(context, "ua_rlv_list_head_waitting_update_str")));
			headUpdatedText.setVisibility(View.VISIBLE);
			break;
		// 刷新完毕
		case STATE_DONE:
			headLayout.setPadding(0, -1 * headHeight, 0, 0);

			headProgress.setVisibility(View.GONE);
			headArrow.clearAnimation();
			// The arrow image is set again, since the refreshing state hid it and the next pull
			// needs it.
			headArrow.setImageResource(ResourceUtils.getDrawableId(context,
					"ua_rlv_list_head_bluearrow"));
			headTipsText.setText(getResources().getString(
					ResourceUtils.getStringId(context, "ua_rlv_list_head_down_update_str")));
			headUpdatedText.setVisibility(View.VISIBLE);
			break;
		}
	}

	/**
	 * 加载派车单对应的运单列表
	 */
	private void loadShipmentInfos(String no) {
		// An empty number only logs, so ordersLoaded stays false and orderInfos stays null;
		// bindDriver then sets shipmentNo to "", which sends print taps to the toast.
		if (TextUtils.isEmpty(no)) {
			Logger.error("loadShipmentInfos is null or Empty:", new String[0]);
		} else {
			OrderInfo orderInfo = new OrderInfo();
			orderInfo.shipNumber = no;
			shipmentInfoRequest = new NetRequest<OrderInfo, ResultEntity<OrderInfo>>(getActivity(),
					new ResultListener<OrderInfo>() {
						@Override
						public void onResult(ResultEntity<OrderInfo> result) {
							// Set on any response, even a failed one, so a later tap shows the
							// toast instead of waiting again.
							ordersLoaded = true;
							// The flag is read and cleared before branching, so the popup opens
							// only for a tap made while waiting, and only once.
							boolean showPopup = waitingForOrders;
							waitingForOrders = false;
							hideProgress();
							if (null != result) {

								if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
									// A success without data leaves orderInfos as it was.
									if (result.returnData != null && result.returnData.datas != null) {
										orderInfos = result.returnData.datas;

										if (showPopup) {
											showOrderPopup(result.returnData.datas);
										}
									}
								} else {
									showError(result);

								}
							} else {

								Logger.error(">>加载派车单对应运单列表失败", new String[0]);
							}
						}

						@Override
						public void onFinish() {
							showProgress(); // 显示进度框
						}
					}, 202);
			shipmentInfoRequest.start(orderInfo);
		}
	}

	/**
	 * Called from bindDriver only with a non-null number; orderCallback puts the result into the
	 * warehouse rows.
	 */
	private void loadOrder(String shipmentInfoNo) {
		Order order = new Order();
		order.shipNumber = shipmentInfoNo;
		orderRequest = new NetRequest<Order, ResultEntity<Order>>(getActivity(), orderCallback,
				126);
		orderRequest.start(order);
	}

	/**
	 * 显示运单列表
	 * 
	 * @param data
	 */
	private void showOrderPopup(List<OrderInfo> data) {
		// A null list does nothing.
		if (null != data) {
			// The popup is built again whenever it is given a different list. Otherwise later
			// calls only show it again.
			if (null == orderPopup || popupInfos != data) {
				if (null != orderPopup) {
					orderPopup.dismiss();
				}
				popupInfos = data;
				orderPopup = new OrderSelectPopup(context, data, new OrderSelectPopup.OnOrderSelectListener() {
					@Override
					public void onOrderSelected(OrderInfo order) {
						if (null != order) {
							// The popup is dismissed before opening the print screen with the
							// chosen waybill's two numbers.
							orderPopup.dismiss();
							AppNavigator.startWaybillPrint(getActivity(), order.shipNumber,
									order.preNumber);
						}
					}
				});
				// Example: a 180 px print button gives a 720 px popup; the width is read at build
				// time, so it depends on the button having been laid out.
				orderPopup.setWidth(printWaybillButton.getWidth() * 4);
				orderPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
				orderPopup.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.pop_bg_color));
			}
			// Anchored below orderTypeLabel and shifted 10 px down.
			orderPopup.showAsDropDown(orderTypeLabel, 0, 10);
		}

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the shipment list request is cancelled here.
		if (null != shipmentInfoRequest) {
			shipmentInfoRequest.cancelTask();
		}

	}

	@Override
	public void onResume() {
		// The loads run on every resume, so coming back from the sign or print screens refreshes
		// the data.
		super.onResume();
		loadServiceContact(); // 加载 客服电话&&异常处理未读数
		loadLineDriver(); // 加载 整车 司机 信息

		// A popup left open from before the pause is closed, since the list may be replaced.
		if (null != orderPopup) {
			orderPopup.dismiss();
		}
	}

	// 获取企业客服电话的回调
	private ResultListener<Account> serviceContactCallback = new ResultListener<Account>() {

		@Override
		public void onResult(ResultEntity<Account> result) {

			// Cleared first, like the other callbacks, once the request has answered.
			serviceContactRequest = null;
			if (null != result) {
				if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
					Account data = result.returnData;
					if (null != data) {

						// serviceTel goes to servicePhoneText and servicePhone to mobileText;
						// onClick dials the field that matches each view's text.
						serviceTel = data.serviceTel;
						servicePhoneText.setText(serviceTel);

						servicePhone = data.servicePhone;
						mobileText.setText(servicePhone);

					}

				} else {
					showError(result);
				}

			} else {
				Logger.error("获取客服电话失败-null", new String[0]);
			}

		}

		@Override
		public void onFinish() {

		}
	};

	// 查询派车类型的回调
	private ResultListener<Account> dispatchTypeCallback = new ResultListener<Account>() {

		// 开始请求 做了进度框
		@Override
		public void onFinish() {
			// Shows the progress dialog that onResult hides.
			showProgress();
		}

		@Override
		public void onResult(ResultEntity<Account> result) {
			dispatchTypeRequest = null;
			hideProgress();

			if (null != result) {
				if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
					// On success, the returned shipment types decide between opening the main page
					// and showing a toast.
					handleShipmentTypes(result);
				} else {
					// 提示
					Logger.error(new String[] { "获取派车类型失败" });

					showError(result);
				}

			} else {
				Logger.error(new String[] { "获取派车类型失败-null" });

			}

		}

	};

	// 整车司机信息的回调方法
	private ResultListener<LineDriver> lineDriverCallback = new ResultListener<LineDriver>() {

		@Override
		public void onFinish() {
		}

		@Override
		public void onResult(ResultEntity<LineDriver> result) {
			// The progress is hidden and the refresh is ended before the result is checked, so the
			// header collapses even when the request failed.
			hideProgress();
			loader = null;
			onRefreshDone();

			if (null != result) {
				if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
					LineDriver data = result.returnData;
					if (null == data) {
						Logger.error("获取整车，专线司机信息失败 null", new String[0]);
						return;
					} else {
						// The shipment list request starts before bindDriver, which also starts
						// the warehouse request for the same number.
						loadShipmentInfos(data.shipmentNo);
						bindDriver(data);
					}
				} else {
					Logger.error(new String[] { getString(R.string.line_get_driver_info_error) });
				}
			} else {
				Logger.error(new String[] { "获取整车司机信息失败-null" });
			}
		}

	};

	/**
	 * 处理派车类型：只有整车或专线时提示无可切换类型，否则跳转到主页面
	 * @param result 派车类型的回调信息
	 */
	private void handleShipmentTypes(ResultEntity<Account> result) {
		Account accout = result.returnData;
        String[] shipmentType = accout.shipmentType;
        // A null or empty type list goes straight to the main page.
        if (shipmentType ==null||shipmentType.length ==0) {
            gotoMain();
            return;
        }
        
        // Any code other than "02" or "05" opens the main page; if all are "02" or "05" a toast is shown.
        for (int i = 0; i < shipmentType.length; i++) {
            if(!shipmentType[i].equals("02")
                    && !shipmentType[i].equals("05") ) {
                gotoMain();
                return;
            }
        }
        // Example: ["05","02"] passes both checks and reaches this toast, while ["02","03"] leaves
        // at index 1 for the main page.
        showToast(context.getString(R.string.no_change));

	}

	/**
	 * 把信息绑定UI
	 * */
	private void bindDriver(LineDriver data) {
		// 公司名
		if (null != data.enterprise) {
			// Each field falls back to "" so views reused across refreshes do not keep a previous
			// driver's values.
			setTitleText(data.enterprise);
		} else {
			setTitleText("");
		}
		// 联系人

		if (null != data.contacts) {
			contactsNameText.setText(data.contacts);
		} else {
			contactsNameText.setText("");
		}
		// 联系电话:
		if (null != data.phone) {
			contactsPhoneText.setText(data.phone);
			// The phone row is shown only when there is a number, and hidden otherwise.
			contactsPhoneLayout.setVisibility(View.VISIBLE);
		} else {
			contactsPhoneText.setText("");
			contactsPhoneLayout.setVisibility(View.GONE);
		}
		// 车辆绑定

		if (null != data.vehicle) {
			carBindText.setText(data.vehicle);
		} else {
			carBindText.setText("");
		}
		// 地址
		if (null != data.address) {
			addressText.setText(ShorthomeFormatter.formatAddress(data.address));
			// The navigation icon is visible only when there is an address to navigate to.
			naviIcon.setVisibility(View.VISIBLE);
		} else {
			naviIcon.setVisibility(View.GONE);
			addressText.setText("");
		}

		// 专线或者整车
		if (null != data.dispatchType) {
			// A code that matches no case leaves the type label and the sign button as they were;
			// the sign button is shown only for "02".
			dispatchType = data.dispatchType;
			switch (dispatchType) {
			case "02": // 整车
				carTypeText.setText(getString(R.string.line_whole));
				signButton.setVisibility(View.VISIBLE);
				break;
			case "05": // 专线
				carTypeText.setText(getString(R.string.line_special));
				signButton.setVisibility(View.GONE);
				break;
			}

		} else {
			carTypeText.setText("");
			signButton.setVisibility(View.GONE);
		}

		// 仓库信息
		if (null != data.shipmentNo) {
			// shipmentNo is set to "" when there is none, which onPrintWaybillClick reads as no
			// shipment.
			shipmentNo = data.shipmentNo;
			loadOrder(shipmentNo);
		} else {
			shipmentNo = "";
		}

	}

	/**
	 * 绑定点击事件
	 */
	@Override
	public void onClick(View v) {
		// Every view bound in bindClickListeners arrives here and is told apart by its id.
		switch (v.getId()) {
		case R.id.btn_print_waybill:// 打印运单
			onPrintWaybillClick();
			break;

		case R.id.common_btn_right: // 查询派车类型
			initViews();
			break;
		// 签收订单
		case R.id.btn_linehome_sign:
			Intent intent = new Intent(getActivity(), SignForActivity.class);
			// shipmentNo and dispatchType can still be null if the driver record has not loaded
			// yet.
			intent.putExtra("shipmentNo", shipmentNo);
			intent.putExtra("dispatchType", dispatchType);
			startActivity(intent);
			break;
		// 司机拨打联系人电话
		case R.id.iv_linehome_phone:
			// Dials the displayed text with ACTION_CALL, which starts the call directly and
			// requires the CALL_PHONE permission.
			dialNumber = contactsPhoneText.getText().toString();
			startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + dialNumber)));
			break;
		// 根据地址导航
		case R.id.iv_linehome_navi:
			// Navigation gets the formatted address text as shown, not the raw address from the
			// record.
			String endName = addressText.getText().toString();
			Intent intent2 = new Intent(getContext(), NavigationActivity.class);
			intent2.putExtra("one_nav_address", endName);
			startActivity(intent2);
			break;
		// 未读异常处理
		case R.id.rl_exception_parent:
			// The unread badge and the history button both open AbnormalActivity.
			openActivity(AbnormalActivity.class);
			break;
		case R.id.llayout_home_goods:// 查看详情

			openActivity(AbnormalBillingActivity.class);
			break;
		case R.id.btn_home_history:// 历史异常
			openActivity(AbnormalActivity.class);
			break;

		case R.id.tv_line_phone:// 调客户服务电话
			if (!TextUtils.isEmpty(serviceTel)) {
				new PhoneDialer().dialPhone(serviceTel, getActivity());
			}

			break;
		case R.id.tv_line_mobile:// 调客户服务电话
			// Dials through PhoneDialer only once the service contact response has filled
			// servicePhone.
			if (!TextUtils.isEmpty(servicePhone)) {
				new PhoneDialer().dialPhone(servicePhone, getActivity());
			}
			break;
		default:
			break;
		}

	}

	/**
	 * 下拉刷新的触摸监听，不拦截事件（始终返回false）
	 */
	private class PullRefreshTouchListener implements View.OnTouchListener {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			// Every branch falls through to return false, so the scroll view keeps getting the
			// events and still scrolls.
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN: // 手指按下
				// 滑动到最头页才会生效
				if (v.getScrollY() == 0 && !pulling) {
					// A pull starts only when the finger goes down with the content scrolled to
					// its top.
					pulling = true;
					downY = event.getY();
				}
				break;
			case MotionEvent.ACTION_MOVE: // 手指滑动
				int offsectY = v.getScrollY();
				float dy = event.getY();

				// If the finger went down lower, the pull starts from the first move that arrives
				// at the top.
				if (!pulling && offsectY == 0) {
					pulling = true;
					downY = dy;
				}

				// While refreshing, or in STATE_EXTRA, moves leave the header alone.
				if (headState != STATE_REFRESHING && pulling && headState != STATE_EXTRA) {
					if (headState == STATE_RELEASE_TO_REFRESH) {
						// The pull distance is divided by 3; with a 120 px header, 360 px of
						// finger travel is needed to reach release.
						if ((dy - downY) / 3f < headHeight && (dy - downY) > 0) {
							headState = STATE_PULL_TO_REFRESH;
							updateHeadState();
						} else if (dy - downY <= 0) {
							headState = STATE_DONE;
							updateHeadState();
						}
					}
					if (headState == STATE_PULL_TO_REFRESH) {

						// Crossing the damped threshold switches to release; moving back to or
						// above the start returns to done.
						if ((dy - downY) / 3f >= headHeight) {
							headState = STATE_RELEASE_TO_REFRESH;
							updateHeadState();
						} else if (dy - downY <= 0) {
							headState = STATE_DONE;
							updateHeadState();
						}
					}
					// These checks run one after another within a single event, so one move can
					// change state twice, for example from done straight into pull.
					if (headState == STATE_DONE) {
						if (dy - downY > 0) {
							headState = STATE_PULL_TO_REFRESH;
							updateHeadState();
						}
					}
					if (headState == STATE_PULL_TO_REFRESH) {
						// Example: 150 px of travel with a 120 px header gives a padding of -120 +
						// 50 = -70, so 50 px of the header is visible.
						headLayout.setPadding(0,
								(int) (-1 * headHeight + (dy - downY) / 3f), 0, 0);
					}
					if (headState == STATE_RELEASE_TO_REFRESH) {
						// Same formula as in the pull state, so the header keeps following the
						// finger past the threshold.
						headLayout.setPadding(0,
								(int) (((dy - downY) / 3f)-headHeight), 0, 0);
					}
				}
				break;
			case MotionEvent.ACTION_UP: // 手指抬起
				if (headState == STATE_REFRESHING || headState == STATE_EXTRA) {

				} else {
					if (headState == STATE_DONE) {
					}
					// Letting go before the threshold collapses the header without loading.
					if (headState == STATE_PULL_TO_REFRESH) {
						headState = STATE_DONE;
						updateHeadState();
					}
					// Letting go past the threshold reloads the driver record, and its callback's
					// onRefreshDone collapses the header afterwards.
					if (headState == STATE_RELEASE_TO_REFRESH) {
						headState = STATE_REFRESHING;
						updateHeadState();// 更新界面
						loadLineDriver();

					}
				}
				// Cleared on every lift, so the next pull needs a new touch at the top.
				pulling = false;
				break;
			case MotionEvent.ACTION_CANCEL:
				// A cancelled gesture resets the header unless a refresh is running.
				if (headState != STATE_REFRESHING && headState != STATE_EXTRA) {
					headState = STATE_DONE;
					updateHeadState();
				}
				pulling = false;
				break;
			default:
				break;
			}
			return false;
		}

	}

}
