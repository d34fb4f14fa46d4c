/*
 * Collects an exception report: the user picks the dispatch or waybill type, supplies an order
 * number, a date-time, at least one photo and an optional comment. In dispatch mode the number
 * comes from a shipment popup whose list is requested once in onCreate; in waybill mode it is
 * typed or scanned. onSubmit validates the form and copies the inputs into shared fields, then
 * uploadPhotos starts one FileUploader per photo with this activity as callback. Each successful
 * upload adds an attach ID, and when the count matches the photo count submitAbnormal sends the
 * bill with command code 103. A successful submit resets the form.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.ua.common.component.quickmark.ui.CaptureActivity;
import com.iss.ua.common.component.selectdatetimeview.DateSelectListener;
import com.iss.ua.common.component.selectdatetimeview.GcDateTimePopup;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.entity.ReturnMsg;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.common.component.CustomScrollGridView;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.InputValidator;
import com.zd.driver.common.utils.PhotoBitmapUtil;
import com.zd.driver.common.utils.PhotoSelector;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.common.utils.ToastUtil;
import com.zd.driver.modules.openwaybill.ui.PhotoGridAdapter;
import com.zd.driver.modules.openwaybill.ui.PhotoGridController;
import com.zd.zdsdk.biz.net.FileUploader;
import com.zd.zdsdk.prefs.ResultCallback;
import com.zd.zdsdk.entity.AbnormalBill;
import com.zd.zdsdk.entity.PhotoInfo;
import com.zd.zdsdk.entity.ShipmentInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 异常录入页面
 */
public class AbnormalBillingActivity extends IlsDriverBaseActivity<AbnormalBill> implements View.OnClickListener, ResultCallback<PhotoInfo> {

    /**
     * Column count handed to the PhotoGridAdapter built in initViews.
     */
    private final static int PHOTO_COLUMNS = 3;

    /**
     * 异常类型
     */
    private String abnormalType = AbnormalBill.AbnormalType.TYPE_DISPATCH;

    @ViewInject(id = R.id.ll_abnormal_billing)
    private LinearLayout rootLayout;

    @ViewInject(id = R.id.tv_upload_forms_type)
    private TextView typeLabel;

    @ViewInject(id = R.id.tv_upload_forms_photo_explain)
    private TextView photoExplainLabel;

    @ViewInject(id = R.id.edt_waybill_order_no)
    private EditText orderNoInput;

    @ViewInject(id = R.id.tv_waybill_order_no)
    private TextView orderNoText;

    @ViewInject(id = R.id.tv_abnormal_date)
    private TextView dateText;

    @ViewInject(id = R.id.iv_abnormal_scan)
    private ImageView scanButton;

    @ViewInject(id = R.id.iv_abnormal_date_set)
    private ImageView dateSetButton;

    @ViewInject(id = R.id.gv_all_photo)
    private CustomScrollGridView photoGrid;

    @ViewInject(id = R.id.edt_upload_forms_comment_content)
    private EditText commentInput;

    @ViewInject(id = R.id.tv_upload_forms_comment_remain)
    private TextView remainCountText;

    @ViewInject(id = R.id.btn_upload_forms_submit)
    private Button submitButton;

    @ViewInject(id = R.id.tv_abnormal_dispatch)
    private TextView dispatchTab;

    @ViewInject(id = R.id.tv_abnormal_bills)
    private TextView billsTab;

    /**
     * Created once in initDate and passed to every GcDateTimePopup; it writes the picked date back
     * into selectedDate and dateText.
     */
    private DatePickedListener dateListener;

    /**
     * Shared by initDate and DatePickedListener. onSubmit appends ":" plus seconds to the shown
     * text and parses it as "yyyy-MM-dd HH:mm:ss", so dateText must keep exactly this pattern.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Seeds the picker so it opens on the last chosen date-time rather than the current one.
     */
    private Date selectedDate;

    /**
     * 评论
     */
    private String remark;

    /**
     * 评论框输入的最大字数
     */
    private int maxCommentLength = 200;


    /**
     * Lets onActivityResult tell a scan result apart; every result, including this one, is also
     * offered to the PhotoSelector afterwards.
     */
    private static final int SCAN_REQUEST_CODE = 100;

    /**
     * Replaced with an empty list on every submit; upload callbacks append to it and compare its
     * size with the photo count to decide when to send the bill.
     */
    private List<Integer> attachIds;

    private PhotoGridAdapter photoAdapter;

    /**
     * 单号
     */
    private String orderNumber;

    /**
     * 异常时间
     */
    private String exceptionTime;

    /**
     * 当前获得的图片路径
     */
    private String currentPhotoPath;

    /**
     * Text as it was before the current edit, captured in beforeTextChanged, so an edit that adds
     * an emoji can be undone.
     */
    private String lastCommentText;
    /**
     * PhotoSelector that starts its intents from this activity and turns the matching activity
     * results into image paths.
     */
    private PhotoSelector scanResultHelper;
    /**
     * Adds picked photo paths to the grid; rebuilt by initViews on every form reset.
     */
    private PhotoGridController photoPicker;

    /**
     * 提交异常回调
     */
    private ResultListener<AbnormalBill> submitCallback = new ResultListener<AbnormalBill>() {

        @Override
        public void onFinish() {
            // The progress container is shown from onFinish, and onResult hides it again.
            showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<AbnormalBill> res) {
            // On success the form is cleared for a new report; any other return tag only shows the
            // server error and keeps the input.
            hideProgress();
            if (res != null) {
                if (ResultEntity.ResultCodes.SUCCESS.equals(res.returnTag)) {
                    showToast(getString(R.string.abnormal_send_form_success));
                    resetForm();
                } else {
                    showErrorToast(res);
                }
            } else {
                Logger.error("异常录入失败", new String[0]);
                showToast(getString(R.string.abnormal_send_form_error));
            }
        }
    };

    /**
     * 发车单号列表
     */
    private ShipmentSelectPopup shipmentPopup;

    /**
     * 发车单号列表Data
     */
    private List<ShipmentInfo> shipments;
    /**
     * Kept in a field so onDestroy can cancel the request started in onCreate.
     */
    private NetRequest<ShipmentInfo, ResultEntity<ShipmentInfo>> shipmentLoader;
    /**
     * 发车单号是否已经加载完成
     */
    private boolean shipmentsLoaded = false;
    /**
     * Set when the user taps the order number before the list has arrived; the loader's onResult
     * then opens the popup on its own.
     */
    private boolean waitingForShipments = false;

    /**
     * 提交异常单
     */
    private void submitAbnormal(int cmdCode) {
        // Reads the fields filled by onSubmit. The number goes to shipNumber for dispatch and to
        // waybillNo for waybill bills; any other type sets neither.
        AbnormalBill bill = new AbnormalBill();
        bill.timestamp = TimeUtils.getTimestamp();
        if (abnormalType.equals(AbnormalBill.AbnormalType.TYPE_DISPATCH)) {
            bill.shipNumber = orderNumber;
        } else if (abnormalType.equals(AbnormalBill.AbnormalType.TYPE_BILLS)) {
            bill.waybillNo = orderNumber;
        }
        bill.exceTime = exceptionTime;
        bill.attachIDs = attachIds.toArray(new Integer[0]);
        bill.abnormalType = abnormalType;
        bill.remark = remark;
        // Stored in the inherited loader field; submitCallback handles the reply.
        loader = new NetRequest<>(context, submitCallback, cmdCode);
        loader.start(new AbnormalBill[]{bill});
    }

    /**
     * 选择运单异常
     */
    public void initWindow() {
        // Switches to waybill mode: the editable number field and the scan button are shown, and
        // the shipment text used in dispatch mode is hidden.
        dispatchTab.setSelected(false);
        billsTab.setSelected(true);
        abnormalType = AbnormalBill.AbnormalType.TYPE_BILLS;
        scanButton.setVisibility(View.VISIBLE);
        orderNoInput.setVisibility(View.VISIBLE);
        orderNoText.setVisibility(View.GONE);
    }


    /**
     * 初始化视图
     */
    private void setupLayout() {
        setContentView(R.layout.abnormal_billings);
        setTitleText(R.string.abnormal_billing);
        typeLabel.setText(R.string.abnormal_photo);
        photoExplainLabel.setText(R.string.abnormal_explain);
        // Marks the dispatch tab as selected so the tabs match the default TYPE_DISPATCH value of
        // abnormalType.
        dispatchTab.setSelected(true);
        //加时间选择
        initDate();
    }

    @Override
    protected void onActivityResult(int requestCode,
                                    int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // The scanned text arrives in the "result_text" extra; a null value leaves the current
        // number unchanged.
        if (resultCode == RESULT_OK && requestCode == SCAN_REQUEST_CODE) {

            String orderNo = data.getStringExtra("result_text");
            if (orderNo != null) {
                orderNoInput.setText(orderNo);
            }
        }
        // The same result is then offered to the PhotoSelector; an empty path means it was not a
        // photo result, so nothing is added.
        if (scanResultHelper == null) return;
        String imagePath = scanResultHelper.getResultPath(requestCode, resultCode, data);
        if (!TextUtils.isEmpty(imagePath)) {
            photoPicker.addPhoto(imagePath);
        }
    }

    @Override
    public void onClick(View v) {
        // Any click outside the photo grid leaves the grid's edit mode. rootLayout is registered
        // in bindListeners, so taps on blank space also do this.
        if (v.getId() != R.id.gv_all_photo) {
            if (photoAdapter.isEditMode()) {
                photoAdapter.setEditMode(false);
                photoAdapter.notifyDataSetChanged();
            }
        }
        switch (v.getId()) {
        //派车异常
            case R.id.tv_abnormal_dispatch:
                selectDispatchType();
                break;
            //运单异常
            case R.id.tv_abnormal_bills:
                initWindow();
                break;
            //点击发车单号
            case R.id.tv_waybill_order_no:
                onOrderNoClicked();
                break;
            // 扫描
            case R.id.iv_abnormal_scan:
                startScan();
                break;
            // 日期选择事件
            case R.id.iv_abnormal_date_set:
                showDatePicker();
                break;
            // 提交
            case R.id.btn_upload_forms_submit:
                onSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupLayout();
        initViews();
        bindListeners();
        loadShipments();
    }

    private void initViews() {
        photoAdapter = new PhotoGridAdapter(context, PHOTO_COLUMNS);
        photoGrid.setAdapter(photoAdapter);
        // launchIntent is routed through this activity so camera and gallery results come back to
        // onActivityResult.
        scanResultHelper = new PhotoSelector(context) {
            @Override
            public void launchIntent(Intent intent, int codeId) {
                AbnormalBillingActivity.this.startActivityForResult(intent, codeId);
            }
        };
        photoPicker = new PhotoGridController(context, photoGrid, photoAdapter, scanResultHelper);
    }

    private void bindListeners() {
        dateSetButton.setOnClickListener(this);
        scanButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        billsTab.setOnClickListener(this);
        orderNoText.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        dispatchTab.setOnClickListener(this);
        commentInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // Runs on every change to the comment. The remaining count is recomputed from the
                // text left after any emoji rollback.
                String input = s.toString();
                // 输入了表情时恢复为之前的内容
                if (InputValidator.containsEmoji(input)) {
                    // setText re-enters this watcher before the lines below run. Clamping at 0
                    // keeps the cursor index from going negative for a one-character symbol.
                    String restoredComment = lastCommentText;
                    commentInput.setText(restoredComment);
                    commentInput.setSelection(Math.max(0, restoredComment.length() - 2));
                    input = commentInput.getText().toString();
                }
                // For example, a 150-character comment shows 50. The value is not clamped here, so
                // it goes negative once the text passes maxCommentLength.
                int remainCount = maxCommentLength - input.length();
                remainCountText.setText(String.valueOf(remainCount));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {
                // Saves the pre-edit text for the emoji rollback in onTextChanged.
                lastCommentText = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    /**
     * 提交表单
     */
    private void onSubmit() {
        String orderNo;
        // Dispatch mode reads the number picked from the shipment popup; waybill mode reads the
        // typed or scanned field, trimmed.
        if (AbnormalBill.AbnormalType.TYPE_DISPATCH == abnormalType) {
            orderNo = orderNoText.getText().toString();
        } else {
            orderNo = orderNoInput.getText().toString().trim();
        }
        // Checks run in order, and the first failure shows its message and stops: the number must
        // be non-empty, then at least one photo must be present.
        if (TextUtils.isEmpty(orderNo)) {
            showToast(R.string.str_empty_trans_no);
        } else if (photoAdapter.photoPaths.size() == 0) {
            ToastUtil.showToast(context, getString(R.string.please_upload_least_one_photo));
        } else {
            // Joins the minute-precision date text with the current seconds and converts it to the
            // compact "yyyyMMddHHmmssSSS" form the bill carries.
            exceptionTime = TimeUtils.convertTime(dateText.getText().toString() + ":" + TimeUtils.getCurrentSecond(), "yyyy-MM-dd HH:mm:ss", "yyyyMMddHHmmssSSS");
            orderNumber = orderNo;
            remark = commentInput.getText().toString();
            // A fresh list ensures IDs from an earlier attempt do not count toward this submit's
            // completion check.
            attachIds = new ArrayList<>();
            uploadPhotos();
        }
    }

    /**
     * 上传图片
     */
    private void uploadPhotos() {
        // Uploads run side by side, with one FileUploader per path. currentPhotoPath is
        // overwritten on each pass, so after the loop it holds the last path.
        List<String> photoPaths = photoAdapter.photoPaths;
        String imageType = PhotoInfo.AttachTypeName.TYPE_EXCEPTION_IMAGE;
        String attachType = PhotoInfo.AttachType.TYPE_ABNORMAL;
        for (int i = 0; i < photoPaths.size(); i++) {
            FileUploader mFileUploader = new FileUploader(context);

            mFileUploader.setListener(this);
            currentPhotoPath = photoPaths.get(i);
            String imageFormat = PhotoBitmapUtil.getImageFormat(currentPhotoPath);
            mFileUploader.startUploadWithType(currentPhotoPath, imageType, imageFormat, attachType);
        }
        showProgressContainer();
    }

    @Override
    public void onSuccess(ResultEntity<PhotoInfo> result) {
        // Called once for each finished upload. A returnMsg errCode of "10001" triggers a
        // login-state check through AppNavigator.
        if (result != null && result.returnData != null) {
            if (result.returnMsg != null) {
                String errCode = result.returnMsg.errCode;
                if (errCode.equals("10001")) {
                    AppNavigator.checkLoginState((Context) this);
                }
            }
            // IDs are stored in the order the uploads complete, not in grid order.
            attachIds.add(result.returnData.attachID);
            for (int i = 0; i < attachIds.size(); i++) {
                Logger.info("返回的的图片id：" + attachIds.get(i), new String[0]);
            }
            // With three photos, the third successful callback makes the sizes equal, and only
            // that call sends the bill.
            if (attachIds.size() == photoAdapter.photoPaths.size()) {
                Logger.info("图片全部上传完毕", new String[0]);
                submitAbnormal(103);
            }
        } else {
            Logger.error(new String[]{"onSuccess() result is null!"});
            ToastUtil.showToast(context, "上传图片失败");
            if (result != null && result.returnMsg != null) {
                String errCode = result.returnMsg.errCode;
                if (errCode.equals("10001")) {
                    AppNavigator.checkLoginState((Context) this);
                }
            }
            this.hideProgress();
        }
    }

    @Override
    public void onFailure(ResultEntity<PhotoInfo> result) {
        // Hides progress and shows an error built on a ReturnMsg with errCode "1".
        this.hideProgress();
        result.returnMsg = new ReturnMsg();
        result.returnMsg.errCode = "1";
        showErrorToast(result);

    }

    /**
     * 重置表单
     */
    private void resetForm() {
        // Clears every input and the photo list. initViews then rebuilds the adapter, selector and
        // controller so the grid starts empty.
        orderNoInput.setText("");
        commentInput.setText("");
        orderNoText.setText("");
        photoAdapter.photoPaths.clear();
        photoAdapter.addIcon = null;
        initViews();
        PhotoBitmapUtil.clearPhotoCache(context);
    }

    private void initDate() {
        // Formats the current time with DATE_FORMAT and parses it back, so selectedDate carries no
        // seconds. If parsing fails, the current Date is used and dateText is left as it was.
        SimpleDateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
        try {
            selectedDate = dateFormat.parse(TimeUtils.formatCurrentTime(DATE_FORMAT));
            dateText.setText(dateFormat.format(selectedDate));
        } catch (Exception e) {
            selectedDate = new Date();
        }
        dateListener = new DatePickedListener();
    }

    /**
     * 点击发车单号
     */
    private void onOrderNoClicked() {
        // There are three cases: the list exists, so it is shown; loading finished without a list,
        // so a toast is shown; or loading is still running, so the tap is remembered and a spinner
        // is shown.
        if (shipments != null) {
            showShipmentPopup(shipments);
        } else if (shipmentsLoaded) { //加载完毕，但是没有结果
            showToast("获取派车单号列表失败,请稍后重试！");
        } else {
            waitingForShipments = true;
            showProgressContainer();
        }
    }

    /**
     * 加载发车单号列表
     */
    private void loadShipments() {
        ShipmentInfo param = new ShipmentInfo();
        param.type = "1";
        shipmentLoader = new NetRequest<ShipmentInfo, ResultEntity<ShipmentInfo>>(this, new ResultListener<ShipmentInfo>() {

            @Override
            public void onFinish() {
            }

            @Override
            public void onResult(ResultEntity<ShipmentInfo> result) {
                // Set on every reply, including failures, so later taps on the number show the
                // failure toast instead of waiting. hideProgress clears the spinner shown in
                // onOrderNoClicked.
                shipmentsLoaded = true;
                hideProgress();
                if (result != null) {
                    if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
                        if (result.returnData != null && result.returnData.datas != null) {
                            shipments = result.returnData.datas;
                            if (waitingForShipments) {
                                showShipmentPopup(result.returnData.datas);
                            }
                        }
                    } else {
                        showErrorToast(result);
                    }
                } else {
                    Logger.error(">>加载派车单列表失败", new String[0]);
                }
            }
        }, 129);
        shipmentLoader.start(new ShipmentInfo[]{param});
    }

    /**
     * 显示发车单号选择窗口
     *
     * @param data 发车单号列表
     */
    private void showShipmentPopup(List<ShipmentInfo> data) {
        // The popup is built once, from the first list it receives, and reused after that; its
        // width comes from orderNoText at that moment.
        if (data == null) return;
        if (shipmentPopup == null) {
            shipmentPopup = new ShipmentSelectPopup(context, data, new ShipmentSelectPopup.OnShipmentSelectListener() {

                @Override
                public void onShipmentSelected(ShipmentInfo info) {
                    // The chosen shipment number fills the dispatch-mode field that onSubmit
                    // reads.
                    orderNoText.setText(info.shipmentNumber);
                    shipmentPopup.dismiss();
                }
            });
            int width = orderNoText.getWidth();
            shipmentPopup.setWidth(width);
            shipmentPopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            shipmentPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_bg_color));
        }
        shipmentPopup.showAsDropDown(orderNoText); // dropDown under the given anchor view
    }

    /**
     * 选择派车异常
     */
    private void selectDispatchType() {
        // Switches to dispatch mode: the number can only come from the shipment popup, so the
        // input and scan button are hidden.
        dispatchTab.setSelected(true);
        billsTab.setSelected(false);
        abnormalType = AbnormalBill.AbnormalType.TYPE_DISPATCH;
        scanButton.setVisibility(View.GONE);
        orderNoInput.setVisibility(View.GONE);
        orderNoText.setVisibility(View.VISIBLE);
    }

    /**
     * 显示日期选择器
     */
    private void showDatePicker() {
        // Opens on selectedDate, with a year range from 30 years before to 50 years after the
        // current year.
        GcDateTimePopup dateTimePopup = new GcDateTimePopup(AbnormalBillingActivity.this, "", 2, selectedDate, dateListener);
        dateTimePopup.setAnimationStyle(R.style.popup_select_way);
        dateTimePopup.showAtBottom(dateText);
        dateTimePopup.setTextSize(15);
        dateTimePopup.setVisibleItems(7);
        dateTimePopup.setPickerType(2);
        dateTimePopup.setMinYear(Calendar.getInstance().get(Calendar.YEAR) - 30);
        dateTimePopup.setMaxYear(Calendar.getInstance().get(Calendar.YEAR) + 50);
    }


    /**
     * 开始扫描
     */
    private void startScan() {
        // The capture screen's result comes back under SCAN_REQUEST_CODE.
        Intent intent = new Intent(context, CaptureActivity.class);
        startActivityForResult(intent, SCAN_REQUEST_CODE);
    }

    @Override
    protected void onDestroy() {
        // Cancels the shipment list request started in onCreate.
        super.onDestroy();
        if (shipmentLoader != null) {
            shipmentLoader.cancelTask();
        }
    }

    /**
     * 时间选择监听器
     */
    class DatePickedListener implements DateSelectListener {

        @Override
        public void onDateSelected(Date date) {
            // A null date is only logged, and the previous selection stays.
            if (date == null) {
                Log.e("AbnormalBillingActivity", "date object is null");
            } else {
                DateFormat dateFormat = new SimpleDateFormat(DATE_FORMAT, Locale.getDefault());
                selectedDate = date;
                dateText.setText(dateFormat.format(date));
            }
        }
    }
}
