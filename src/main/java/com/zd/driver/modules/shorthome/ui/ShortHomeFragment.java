/*
 * Home screen fragment for a driver that fills its header, counters and service phone numbers from
 * five server requests and lets the user scan a code or switch dispatch mode. initData checks the
 * network and then starts the enterprise, bound-vehicle, task-count, service-phone and
 * unread-exception requests, each with a callback that writes its own views. A touch listener on
 * the ScrollView runs a pull-to-refresh state machine in refreshState; releasing far enough calls
 * initData again, and the enterprise, bound-vehicle, task-count and service-phone callbacks
 * collapse the header through refreshLastUpdatedTime. Scan results come back in onActivityResult
 * and go either to the proxy book presenter or to the task detail screen, and onDestroy detaches
 * the presenter and cancels the latest request of each kind.
 */
package com.zd.driver.modules.shorthome.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.network.NetworkUtils;
import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.common.component.quickmark.ui.CaptureActivity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.component.slideshowview.SlideShowView;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseFragment;
import com.zd.driver.common.utils.PhoneDialer;
import com.zd.driver.modules.main.ui.MainActivity;
import com.zd.driver.modules.proxybook.launcher.ProxyBookLauncher;
import com.zd.driver.modules.proxybook.presenter.ProxyBookPresenter;
import com.zd.driver.modules.proxybook.view.ProxyBookView;
import com.zd.zdsdk.entity.AbnormalBill;
import com.zd.zdsdk.entity.Account;
import com.zd.zdsdk.entity.Vehicle;
import com.zd.zdsdk.proxybook.entity.ProxyBookVo;

import java.util.Date;

public class ShortHomeFragment extends IlsDriverBaseFragment<Vehicle> implements ProxyBookView {

    private static final String TAG = ShortHomeFragment.class.getSimpleName();
    /**
     * Request code for the CaptureActivity launch; onActivityResult only handles results that
     * carry this code.
     */
    private static final int REQUEST_CODE_SCAN = 100;

    /**
     * Shown in both task counters when the task-count request returns a non-success tag.
     */
    private static final String ZERO_COUNT = "0";

    /**
     * Clicking this layout opens AbnormalActivity, and exceptionCountText inside it is shown only
     * when the unread count is above zero.
     */
    @ViewInject(id = R.id.rl_exception_parent) private RelativeLayout exceptionParent;
    @ViewInject(id = R.id.tv_exception_count) private TextView exceptionCountText;
    @ViewInject(id = R.id.tv_home_tasking_count) private TextView taskingCountText; // 已接任务
    @ViewInject(id = R.id.tv_home_new_task_count) private TextView newTaskCountText; // 新任务
    @ViewInject(id = R.id.tv_short_phone) private TextView phoneText;
    @ViewInject(id = R.id.tv_short_mobile) private TextView mobileText;
    @ViewInject(id = R.id.tv_shorthome_bind_car_num) private TextView bindCarNumText; // 绑定车
    @ViewInject(id = R.id.llayout_home_goods) private RelativeLayout goodsLayout;
    @ViewInject(id = R.id.btn_home_history) private Button historyButton; // 历史异常

    /**
     * 处理代办订单扫码结果
     */
    @Override
    public void onResultReceived(ResultEntity result) {
        // Shows the proxy-scan error toast whatever the result contains; nothing from result is
        // read.
        showToast(R.string.str_scan_proxy_error);
    }

    /**
     * 代办订单加载完成
     */
    @Override
    public void onProxyBookLoaded(ProxyBookVo proxyBookVo) {
        // Expects a non-null proxyBookVo and passes only its fileUrl on to the launcher.
        ProxyBookLauncher.launch(getActivity(), proxyBookVo.fileUrl);
    }

    /**
     * States of the pull-to-refresh header, kept in refreshState and applied to the views by
     * updateHeaderState; only PullTouchListener and refreshLastUpdatedTime change the state.
     */
    private static final int STATE_RELEASE_TO_REFRESH = 0;
    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_REFRESHING = 2;
    private static final int STATE_DONE = 3;
    private static final int STATE_LOADING_MORE = 4;
    private static final int DEFAULT_STATE = STATE_DONE;

    /**
     * Measured once in initViews; the header is hidden by a top padding of minus this value and
     * becomes fully visible at padding 0.
     */
    private int headerHeight; // 头部的height值
    /**
     * Set when a touch begins or moves while the ScrollView is scrolled to the top, and cleared on
     * ACTION_UP, so the drag distance is only measured from a start point at the top.
     */
    private boolean isTouching; // 当前事件是否MotionEvent.ACTION_DOWN事件
    private int refreshState; // 当前刷新状态
    /**
     * Drag distance is event.getY() minus this value, and a third of that distance is what the
     * header actually moves.
     */
    private float touchStartY; // 记录首次按下时的y值,以此为依据计算下拉的距离

    @ViewInject(id = R.id.rlv_head) private LinearLayout headerLayout; // 头部header
    @ViewInject(id = R.id.ua_rlv_head_arrowImageView) private ImageView headerArrowImage; // 向下箭头
    @ViewInject(id = R.id.ua_rlv_head_lastUpdatedTextView) private TextView headerLastUpdatedText; // 更新时间
    @ViewInject(id = R.id.ua_rlv_head_progressBar) private ProgressBar headerProgressBar; // 下拉转动圆圈
    @ViewInject(id = R.id.ua_rlv_head_tipsTextView) private TextView headerTipsText; // 下拉刷新...

    /**
     * Flips the arrow from 0 to -180 degrees around its centre when the state becomes
     * release-to-refresh; fillAfter keeps it flipped until clearAnimation is called.
     */
    private RotateAnimation rotateUpAnimation;
    private RotateAnimation rotateDownAnimation;

    @Override
    protected void initView() {
        // Views are set up and the header is measured and hidden before any listener is attached
        // to them.
        initViews();
        initListeners();
    }

    @Override
    protected void initData() {
        // 无线网络状况
        boolean bDointernet = NetworkUtils.isNetworkConnected(getActivity());
        // Without a network only a toast is shown and no request is started, so nothing on the
        // screen is updated.
        if (!bDointernet) {
            showToast(context.getString(R.string.str_net_invalidate));
        } else {
            new SlideShowView(context);
            // Each of these replaces its request field with a new NetRequest, so onDestroy can
            // only cancel the latest one of each kind.
            requestEnterprise(); // 企业名称
            requestBindCar(); // 绑定车车牌号
            requestTaskCount(); // 已接任务和新任务总数
            requestServiceTel(); // 服务电话
            requestExceptionCount(); //异常处理未读数
        }
    }

    /**
     * Request body for the bound-vehicle call, created on first use and reused on every refresh.
     */
    private Account account;
    private NetRequest<Account, ResultEntity<Account>> bindCarRequest;
    private NetRequest<Vehicle, ResultEntity<Vehicle>> vehicleRequest;
    private NetRequest<AbnormalBill, ResultEntity<AbnormalBill>> abnormalBillRequest;
    private AbnormalBill abnormalBill;

    /**
     * Request bodies for the enterprise and service-phone calls, also created once and reused.
     */
    private Account enterpriseAccount;
    private NetRequest<Account, ResultEntity<Account>> enterpriseRequest;
    private Account serviceTelAccount;
    /**
     * Holds the service-phone request, which is started in requestServiceTel with
     * serviceTelCallback.
     */
    private NetRequest<Account, ResultEntity<Account>> proxyBookRequest;

    /**
     * Rebuilt on every press of the switch button in inflateContent.
     */
    private Account shipmentTypeAccount;
    private NetRequest<Account, ResultEntity<Account>> shipmentTypeRequest;

    /**
     * Filled by serviceTelCallback and read by the phone click listeners, which only dial when the
     * value is non-empty.
     */
    private String serviceTel; // 服务电话
    private String servicePhone; // 服务手机

    private ProxyBookPresenter proxyBookPresenter;

    /**
     * Measures a view before it is laid out, so getMeasuredHeight is valid right away; when the
     * view has no layout params it is measured as match-parent width and wrap-content height.
     */
    private void setContent(View view) {
        ViewGroup.LayoutParams p = view.getLayoutParams();
        if (p == null) {
            p = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The parent spec and padding are both zero, so the width is not bounded by any real
        // parent.
        int childWidthSpec = ViewGroup.getChildMeasureSpec(0, 0 + 0, p.width);
        int lpHeight = p.height;
        int childHeightSpec;
        // A fixed positive height is measured exactly; wrap-content or match-parent heights
        // (negative constants) are measured unspecified, so the view reports its natural content
        // height.
        if (lpHeight > 0) {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY);
        } else {
            childHeightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        view.measure(childWidthSpec, childHeightSpec);
    }

    /**
     * 根据扫码结果查询代办单.
     *
     * @param orderNumber 扫描到的单号
     */
    private void queryProxyBook(String orderNumber) {
        // The presenter is created on the first scan of a proxy code and then reused; onDestroy
        // detaches it.
        if (proxyBookPresenter == null) {
            proxyBookPresenter = new ProxyBookPresenter(getActivity(), this);
        }
        proxyBookPresenter.loadProxyBook(orderNumber);
    }

    /**
     * 跳转至订单详情.
     *
     * @param orderNumber 订单号
     */
    private void openDoingTaskDetail(String orderNumber) {
        Intent intent = new Intent(getActivity(), DoingTaskDetailActivity.class);
        // Opens the detail screen for a scanned code with an empty shipment number, the scan flag
        // set and order type 0.
        intent.putExtra("order_number", orderNumber);
        intent.putExtra("shipment_number", "");
        intent.putExtra("scan_code", true);
        intent.putExtra("order_type", 0);
        startActivity(intent);
    }

    /**
     * 派车模式切换.
     */
    private void inflateContent(final int TYPE_FLAG) {
        // Each press builds a new body and request; the earlier request reference is dropped, so
        // only the latest is cancelled in onDestroy.
        shipmentTypeAccount =  new Account();
        shipmentTypeRequest = new NetRequest<Account, ResultEntity<Account>>(context, new ResultListener<Account>() {
            @Override
            public void onFinish() {
                // Progress is shown from onFinish and hidden as the first step of onResult.
                showProgress();
            }

            @Override
            public void onResult(ResultEntity<Account> result) {
                hideProgress();
                if (result != null) {
                    Logger.debug(new String[]{TAG, "type_shipmentType response >>>>>>>>" + JSON.toJSONString(result)});
                    String resultTag = result.returnTag;
                    // Compares through returnTag, so a success or failure tag must be present in a
                    // non-null result.
                    if (resultTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                        handleShipmentType(result);
                    } else {
                        Logger.error(new String[]{"获取派车类型失败"});
                        showError(result);
                    }
                } else {
                    Logger.error(new String[]{"获取派车类型失败-null"});
                }
            }
        },TYPE_FLAG);
        shipmentTypeRequest.start(shipmentTypeAccount);
    }

    /**
     * The first "02" or "05" entry opens the main screen of a line driver. Without one, the
     * no-change toast shows once.
     */
    private void handleShipmentType(ResultEntity<Account> result) {
        // Expects returnData to be present on success; shipmentType may be null, which leads
        // straight to the toast.
        Account account = result.returnData;
        String[] shipmentType = account.shipmentType;
        if (shipmentType != null) {
            for (int i = 0; i < shipmentType.length; i++) {
                // For example ["01", "05"] matches at index 1, so the app moves to the main screen
                // and the toast is skipped; ["01"] falls through to the toast.
                if (shipmentType[i].equals("02") || shipmentType[i].equals("05")) {
                    navigateToMain();
                    return;
                }
            }
        }
        showToast(context.getString(R.string.no_change));
    }

    /**
     * 请求所在企业名称.<br>
     */
    private void requestEnterprise() {
        // Lazily creates the body once; a new request is built on every refresh with request type
        // 501.
        if (enterpriseAccount == null) {
            enterpriseAccount = new Account();
        }
        enterpriseRequest = new NetRequest<Account, ResultEntity<Account>>(context,
                enterpriseCallback, 501);
        enterpriseRequest.start(enterpriseAccount);
    }

    /**
     * 请求绑定车车牌号<br>
     */
    private void requestBindCar() {
        // Uses the same request type 501 as requestEnterprise but its own body and callback.
        if (account == null) {
            account = new Account();
        }
        bindCarRequest = new NetRequest<Account, ResultEntity<Account>>(getActivity(),
                bindCarCallback, 501);
        bindCarRequest.start(account);
    }

    /**
     * 请求已接任务和新任务总数.<br>
     */
    private void requestTaskCount() {
        // entity is the Vehicle field from the generic base fragment, created here only if still
        // null.
        if (entity == null) {
            entity = new Vehicle();
        }
        vehicleRequest = new NetRequest<Vehicle, ResultEntity<Vehicle>>(getActivity(),
                taskCountCallback, 110);
        vehicleRequest.start(entity);
    }

    /**
     * 异常处理未读数.<br>
     */
    private void requestExceptionCount () {
        // The abnormal-bill body is kept across refreshes; only the request object is rebuilt.
        if(abnormalBill == null){
            abnormalBill = new AbnormalBill();
        }
        abnormalBillRequest = new NetRequest<AbnormalBill, ResultEntity<AbnormalBill>>(getActivity(),
                exceptionCallback, 127);
        abnormalBillRequest.start(abnormalBill);
    }

    /**
     * 请求服务电话.<br>
     */
    private void requestServiceTel() {
        if (serviceTelAccount == null) {
            serviceTelAccount = new Account();
        }
        proxyBookRequest = new NetRequest<Account, ResultEntity<Account>>(context,
                serviceTelCallback, 410);
        proxyBookRequest.start(serviceTelAccount);
    }

    /**
     * On success stores and shows both the landline and the mobile number; a success with no data
     * leaves the old values and views unchanged.
     */
    private ResultListener<Account> serviceTelCallback = new ResultListener<Account>() {
        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(ResultEntity<Account> result) {
            // Called before the result is checked, so the header collapses and the update time is
            // refreshed even on failure or a null result.
            refreshLastUpdatedTime();
            if (result != null) {
                Logger.debug(new String[]{"客服电话 response >>>>>>>>" + JSON.toJSONString(result)});
                String resultTag = result.returnTag;
                // Compares through returnTag, so a non-null result must carry a tag.
                if (resultTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    Account account = result.returnData;
                    if (account != null) {
                        serviceTel = account.serviceTel;
                        phoneText.setText(serviceTel);
                        servicePhone = account.servicePhone;
                        mobileText.setText(servicePhone);
                    }
                } else {
                    showError(result);
                }
            } else {
                Logger.error("获取客服电话失败-null", new String[0]);
            }
        }
    };

    /**
     * 请求企业名称的回调.<br>
     */
    private ResultListener<Account> enterpriseCallback = new ResultListener<Account>() {
        @Override
        public void onFinish() {
        }

        @Override
        public void onResult(ResultEntity<Account> result) {
            refreshLastUpdatedTime();
            if (result != null) {
                if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    Account account = result.returnData;
                    // Uses the enterprise name as the title text; returnData is expected to be
                    // present when the tag is success.
                    setTitleText(account.enterprise);
                } else {
                    showError(result);
                }
            } else {
                Logger.error(new String[]{"获取企业名称失败-null"});
            }
        }
    };


    /**
     * Unlike the other callbacks, a null result is ignored without a log entry.
     */
    private ResultListener<Account> bindCarCallback = new ResultListener<Account>() {
        @Override
        public void onFinish() {
            showProgress();
        }

        @Override
        public void onResult(ResultEntity<Account> result) {
            // Hides the progress shown in onFinish, then collapses the refresh header before
            // reading the result.
            hideProgress();
            refreshLastUpdatedTime();
            if (result != null) {
                Logger.debug(new String[]{TAG, "TYPE_bindCarNumber response >>>>>>>>>>>>>" + JSON.toJSONString(result)});
                String resultTag = result.returnTag;
                if (resultTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    Account account = result.returnData;
                    if (account != null) {
                        bindCarNumText.setText(account.vehicle);
                    }
                } else {
                    showError(result);
                    Logger.error(new String[]{TAG, "获取绑定车牌号失败"});
                }
            }
        }
    };

    private ResultListener<Vehicle> taskCountCallback = new ResultListener<Vehicle>() {
        @Override
        public void onFinish() {
            showProgress();
        }

        /**
         * 任务总数的回调.
         */
        @Override
        public void onResult(ResultEntity<Vehicle> result) {
            hideProgress();
            refreshLastUpdatedTime();
            if (result != null) {
                String resultTag = result.returnTag;
                // The constant is compared first, so a null tag is treated as a failure instead of
                // throwing.
                if (ResultEntity.ResultCodes.SUCCESS.equals(resultTag)) {
                    Vehicle vehicle = result.returnData;
                    if (vehicle != null) {
                        taskingCountText.setText(String.valueOf(vehicle.taskingNum));
                        newTaskCountText.setText(String.valueOf(vehicle.newTaskNum));
                    }
                } else {
                    // On failure both counters are reset to zero so stale counts from a previous
                    // refresh are not left on screen.
                    taskingCountText.setText(ZERO_COUNT);
                    newTaskCountText.setText(ZERO_COUNT);
                    showError(result);
                    Logger.error(new String[]{TAG, "获取任务数失败"});
                }
            }
        }
    };

    /**
     * This callback does not call refreshLastUpdatedTime, so it neither collapses the header nor
     * updates the time.
     */
    private ResultListener<AbnormalBill> exceptionCallback = new ResultListener<AbnormalBill>() {
        @Override
        public void onFinish() {
        }

        /**
         * 异常处理未读数的回调.
         */
        @Override
        public void onResult(final ResultEntity<AbnormalBill> result) {
            if (result != null) {
                String resultTag = result.returnTag;
                if (ResultEntity.ResultCodes.SUCCESS.equals(resultTag)) {
                    AbnormalBill abnormal = result.returnData;
                    if(abnormal != null){
                        // A count of 3 makes the badge visible with the formatted text for 3;
                        // null, 0 or a negative count hides it.
                        if(abnormal.exceptionNum != null && 0 < abnormal.exceptionNum.intValue()){
                            exceptionCountText.setVisibility(View.VISIBLE);
                            exceptionCountText.setText(getString(R.string.tv_home_exception_count, abnormal.exceptionNum));
                        } else {
                            exceptionCountText.setVisibility(View.GONE);
                        }
                    }
                } else {
                    // A failed request hides the badge as well as reporting the error.
                    exceptionCountText.setVisibility(View.GONE);
                    showError(result);
                    Logger.error(TAG, new String[]{"获取异常处理未读数失败"});
                }
            }
        }
    };

    /**
     * Lets onResume skip the reload on the first resume only.
     */
    private boolean isFirstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        // Every later resume, such as returning from an activity opened here, reloads all five
        // values through initData.
        if (!isFirstResume) {
            initData();
        }
        isFirstResume = false;
    }

    private void navigateToMain() {
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Opens the main screen with DriverRoleType 2 and finishes the host activity, so Back does
        // not return to this screen.
        intent.putExtra("DriverRoleType", 2);
        startActivity(intent);
        getActivity().finish();
    }

    @ViewInject(id = R.id.sv_shorthome)
    private ScrollView scrollView;
    @ViewInject(id = R.id.llayout_home_doing_task)
    private LinearLayout doingTaskLayout; // 进行中的任务
    @ViewInject(id = R.id.llayout_home_new_task)
    private LinearLayout newTaskLayout; // 新任务

    public void initViews() {
        setContentView2(R.layout.fragment_shorthome);
        // backButton, titleText, leftButton and rightButton belong to the base fragment; left
        // becomes the scan button and right the mode switch.
        backButton.setVisibility(View.GONE);

        titleText.setTextColor(Color.WHITE);
        leftButton.setVisibility(View.VISIBLE);
        setLeftDrawable(R.drawable.ic_scan);
        rightButton.setVisibility(View.VISIBLE);
        setRightDrawable(R.drawable.ic_short_home_switch_type);
        rightButton.setTextColor(Color.WHITE);
        // Starts in the done state, which matches the hidden header set up at the end of this
        // method.
        refreshState = DEFAULT_STATE;
        rotateUpAnimation = new RotateAnimation(0.0f, -180.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateUpAnimation.setInterpolator(new LinearInterpolator());
        rotateUpAnimation.setDuration(250);
        rotateUpAnimation.setFillAfter(true);

        // Built with the reverse rotation over 200 ms; updateHeaderState only starts
        // rotateUpAnimation.
        rotateDownAnimation = new RotateAnimation(-180.0f, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateDownAnimation.setInterpolator(new LinearInterpolator());
        rotateDownAnimation.setDuration(200);
        rotateDownAnimation.setFillAfter(true);

        setContent(headerLayout);
        headerHeight = headerLayout.getMeasuredHeight();
        // With a measured header height of 120 px, for example, the top padding becomes -120,
        // which pushes the whole header above the visible area.
        headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
        headerLayout.invalidate();
    }

    public void initListeners() {
        leftButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startScan();
            }
        });
        rightButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes request type 405 to the shipment-type request.
                inflateContent(405);
            }
        });
        // The listener returns false for most events, so the ScrollView still scrolls while the
        // header is being pulled.
        scrollView.setOnTouchListener(new PullTouchListener());

        doingTaskLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(DoingTaskActivity.class);
            }
        });

        newTaskLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(NewTaskActivity.class);
            }
        });

        phoneText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until serviceTelCallback has stored a non-empty number.
                if (!TextUtils.isEmpty(serviceTel)) {
                    PhoneDialer dialer = new PhoneDialer();
                    dialer.dialPhone(serviceTel, getActivity());
                }
            }
        });

        goodsLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AbnormalBillingActivity.class);
            }
        });

        exceptionParent.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AbnormalActivity.class);
            }
        });

        historyButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivity(AbnormalActivity.class);
            }
        });

            mobileText.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Same rule for the mobile number, which is also filled by serviceTelCallback.
                    if (!TextUtils.isEmpty(servicePhone)) {
                        PhoneDialer dialer = new PhoneDialer();
                        dialer.dialPhone(servicePhone, getActivity());
                    }
                }
            });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful scans launched from startScan are handled, and data is expected to be
        // present with RESULT_OK.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == REQUEST_CODE_SCAN) {
                String orderNumber = data.getStringExtra("result_text");
                Logger.info("扫描结果：" + orderNumber, new String[0]);
                // A missing type defaults to -1; 2 loads a proxy book, 1 opens the task detail and
                // any other value shows the unknown-code toast.
                int scanResultType = data.getIntExtra("barcode_type", -1);
                // An empty scan text is dropped without any message.
                if (!TextUtils.isEmpty(orderNumber)) {
                    if (2 == scanResultType) {
                        queryProxyBook(orderNumber);
                    } else if (1 == scanResultType) {
                        openDoingTaskDetail(orderNumber);
                    } else {
                        showToast("未知条码类型");
                        Logger.error("未知条码类型", new String[0]);
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Each field holds only the most recent request of its kind, so that is the one cancelled
        // here.
        if (proxyBookPresenter != null) {
            proxyBookPresenter.detachView();
        }
        if (abnormalBillRequest != null) {
            abnormalBillRequest.cancelTask();
        }
        if (vehicleRequest != null) {
            vehicleRequest.cancelTask();
        }
        if (enterpriseRequest != null) {
            enterpriseRequest.cancelTask();
        }
        if (shipmentTypeRequest != null) {
            shipmentTypeRequest.cancelTask();
        }
        if (proxyBookRequest != null) {
            proxyBookRequest.cancelTask();
        }
        if (bindCarRequest != null) {
            bindCarRequest.cancelTask();
        }
    }

    // 下拉刷新事件监听
    private class PullTouchListener implements OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // In the state machine, moving down turns done into pull-to-refresh, pulling a third
            // of the drag past headerHeight turns it into release-to-refresh, and ACTION_UP either
            // drops back to done or starts a refresh.
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The start point is only taken when the ScrollView is at the top and no touch
                    // is already being tracked.
                    if (v.getScrollY() == 0 && !isTouching) {
                        isTouching = true;
                        touchStartY = event.getY();
                    }
                    // Consumes the down event while in pull-to-refresh state; every other path
                    // returns false.
                    if (refreshState == STATE_PULL_TO_REFRESH) {
                        return true;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // While refreshing or loading more, releasing changes nothing; otherwise an
                    // incomplete pull returns to done and a full pull becomes refreshing and
                    // reloads through initData.
                    if (refreshState != STATE_REFRESHING && refreshState != STATE_LOADING_MORE) {
                        if (refreshState == STATE_PULL_TO_REFRESH) {
                            refreshState = STATE_DONE;
                            updateHeaderState();
                        }
                        if (refreshState == STATE_RELEASE_TO_REFRESH) {
                            refreshState = STATE_REFRESHING;
                            updateHeaderState();
                            initData();
                        }
                    }
                    isTouching = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    int scrollY = v.getScrollY();
                    int height = v.getHeight();
                    // Height of the ScrollView's single child, used to detect that the content is
                    // scrolled to its end.
                    int scrollViewMeasuredHeight = scrollView.getChildAt(0).getMeasuredHeight();
                    float tempY = event.getY();
                    if (!isTouching && scrollY == 0) {
                        isTouching = true;
                        touchStartY = tempY;
                    }
                    if (refreshState != STATE_REFRESHING && isTouching && refreshState != STATE_LOADING_MORE) {
                        if (refreshState == STATE_RELEASE_TO_REFRESH) {
                            // The drag is divided by 3 as resistance: with headerHeight 120, a
                            // drag of 300 gives 100, so release-to-refresh drops back to
                            // pull-to-refresh.
                            if (((tempY - touchStartY) / 3 < headerHeight) &&
                                    (tempY - touchStartY > 0)) {
                                refreshState = STATE_PULL_TO_REFRESH;
                                updateHeaderState();
                            } else if (tempY - touchStartY <= 0) {
                                refreshState = STATE_DONE;
                                updateHeaderState();
                            }
                        }
                        // Runs after the release check, so one move event can change state once
                        // and still set the padding below for the new state.
                        if (refreshState == STATE_PULL_TO_REFRESH) {
                            // With headerHeight 120, a drag of 360 gives exactly 120, which is
                            // enough to switch to release-to-refresh.
                            if (((tempY - touchStartY) / 3 >= headerHeight)) {
                                refreshState = STATE_RELEASE_TO_REFRESH;
                                updateHeaderState();
                            } else if (tempY - touchStartY <= 0) {
                                refreshState = STATE_DONE;
                                updateHeaderState();
                            }
                        }
                        if (refreshState == STATE_DONE && (tempY - touchStartY > 0)) {
                            refreshState = STATE_PULL_TO_REFRESH;
                            updateHeaderState();
                        }
                        if (refreshState == STATE_PULL_TO_REFRESH) {
                            // The header slides down with a third of the drag, e.g. a drag of 300
                            // with headerHeight 120 gives padding -120 + 100 = -20.
                            headerLayout.setPadding(0, (int) (-1 * headerHeight + (tempY - touchStartY) / 3), 0, 0);
                        }
                        if (refreshState == STATE_RELEASE_TO_REFRESH) {
                            // Past the threshold the padding becomes positive, e.g. a drag of 450
                            // with headerHeight 120 gives 150 - 120 = 30.
                            headerLayout.setPadding(0, (int) ((tempY - touchStartY) / 3 - headerHeight), 0, 0);
                        }
                    }
                    // 滚动到底部时切换为下拉状态
                    if (scrollY + height == scrollViewMeasuredHeight) {
                        refreshState = STATE_PULL_TO_REFRESH;
                        updateHeaderState();
                    }
                    break;

                default:
                    break;
            }
            // Returning false leaves the event to the ScrollView, so normal scrolling and flinging
            // continue.
            return false;
        }
    }

    /**
     * Applies refreshState to the header views; images and texts are looked up by resource name
     * through ResourceUtils.
     */
    private void updateHeaderState() {
        switch (refreshState) {
            case STATE_DONE:
                // Done hides the header again with the same negative padding set in initViews and
                // resets the arrow.
                headerLayout.setPadding(0, -1 * headerHeight, 0, 0);
                headerProgressBar.setVisibility(View.GONE);
                headerArrowImage.clearAnimation();
                headerArrowImage.setImageResource(ResourceUtils.getDrawableId(context, "ua_rlv_list_head_bluearrow"));
                headerTipsText.setText(getResources().getString(ResourceUtils.getStringId(context, "ua_rlv_list_head_down_update_str")));
                headerLastUpdatedText.setVisibility(View.VISIBLE);
                break;
            // Loading-more leaves the header as it is.
            case STATE_LOADING_MORE:
                break;
            case STATE_PULL_TO_REFRESH:
                headerProgressBar.setVisibility(View.GONE);
                headerTipsText.setVisibility(View.VISIBLE);
                headerLastUpdatedText.setVisibility(View.VISIBLE);
                headerArrowImage.clearAnimation();
                headerArrowImage.setVisibility(View.VISIBLE);
                headerTipsText.setText(getResources().getString(ResourceUtils.getStringId(context, "ua_rlv_list_head_down_update_str")));
                break;
            case STATE_REFRESHING:
                // Zero padding shows the whole header while the spinner replaces the arrow.
                headerLayout.setPadding(0, 0, 0, 0);
                headerProgressBar.setVisibility(View.VISIBLE);
                headerArrowImage.clearAnimation();
                headerArrowImage.setVisibility(View.GONE);
                headerTipsText.setText(getResources().getString(ResourceUtils.getStringId(context, "ua_rlv_list_head_waitting_update_str")));
                headerLastUpdatedText.setVisibility(View.VISIBLE);
                break;
            case STATE_RELEASE_TO_REFRESH:
                headerProgressBar.setVisibility(View.GONE);
                headerTipsText.setVisibility(View.VISIBLE);
                headerLastUpdatedText.setVisibility(View.VISIBLE);
                headerArrowImage.clearAnimation();
                headerArrowImage.setVisibility(View.VISIBLE);
                headerTipsText.setText(getResources().getString(ResourceUtils.getStringId(context, "ua_rlv_list_head_up_update_str")));
                // The arrow is flipped only when entering release-to-refresh; the pull and done
                // states clear the animation, which puts it back.
                headerArrowImage.startAnimation(rotateUpAnimation);
                break;
        }
    }

    private void refreshLastUpdatedTime() {
        // Forces the done state and writes the current local time after the prefix text, so any
        // callback that calls this ends a running refresh.
        refreshState = STATE_DONE;
        headerLastUpdatedText.setText(getString(R.string.ua_rlv_list_head_least_update_str) + new Date().toLocaleString());
        updateHeaderState();
    }

    /**
     * 开始扫描.<br>
     */
    private void startScan(){
        // The result comes back in onActivityResult under REQUEST_CODE_SCAN.
        startActivityForResult(new Intent(getActivity(), CaptureActivity.class), REQUEST_CODE_SCAN);
    }
}
