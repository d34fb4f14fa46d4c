/*
 * Drives a form for opening a waybill. The user enters or scans an order number, which triggers a
 * lookup that pre-fills receiver and address; then picks a province, city and district, then a
 * town, and adds photos and a remark. On each resume a request fetches the waybill-number rule;
 * when it returns defineNo "1" with an order number, that number is written into the waybill field
 * and locked. On submit the fields are validated, each photo is uploaded on its own, the returned
 * attachment IDs are collected, and only then is the waybill sent; success opens the print screen
 * and resets the form. The shared receiveAddress object links the address-chooser callbacks, the
 * order lookup and the submit step.
 */
package com.zd.driver.modules.openwaybill.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.quickmark.ui.CaptureActivity;
import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.component.CustomScrollGridView;
import com.zd.driver.common.component.AddressChooser;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseFragment;
import com.zd.driver.common.utils.AddressUtils;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.InputFilterWatcher;
import com.zd.driver.common.utils.InputValidator;
import com.zd.driver.common.utils.PhotoBitmapUtil;
import com.zd.driver.common.utils.PhotoSelector;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.common.utils.ToastUtil;
import com.zd.driver.modules.shorthome.ui.PrintActivity;
import com.zd.zdsdk.biz.net.FileUploader;
import com.zd.zdsdk.entity.Address;
import com.zd.zdsdk.entity.PhotoInfo;
import com.zd.zdsdk.entity.Waybill;
import com.zd.zdsdk.prefs.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * Form fragment whose payload is the inherited entity Waybill; it also listens for clicks and for
 * photo upload results.
 */
@Deprecated
public class OpenWaybillFragment extends IlsDriverBaseFragment<Waybill> implements
        View.OnClickListener, ResultCallback<PhotoInfo> {
    // 配置常量
    private static final int MAX_COMMENT_LENGTH = 200;
    /**
     * Lets onActivityResult tell the scanner's result apart from the photo picker's results.
     */
    private static final int REQUEST_CODE_SCAN = 100;
    public static final String OBTAIN_ORDER_RETURN = "ObtainOrderReturn";
    public static final String OBTAIN_ORDER_FREIGHT = "ObtainOrderFreight";

    @ViewInject(id = R.id.ll_openwaybill_ui)
    private LinearLayout rootLayout;
    // ======================================开运单功能相关 ==========》》
    @ViewInject(id = R.id.iv_obtain_waybill_number)
    private ImageView waybillNumberIcon;
    @ViewInject(id = R.id.edt_waybill_number)
    private EditText waybillNumberEdit;
    @ViewInject(id = R.id.edt_waybill_order_number)
    private EditText orderNumberEdit;
    @ViewInject(id = R.id.edt_waybill_consignee)
    private EditText consigneeEdit;

    @ViewInject(id = R.id.edt_waybill_consign_phone)
    private EditText consignPhoneEdit;
    @ViewInject(id = R.id.edt_waybill_region)
    private TextView regionText;
    @ViewInject(id = R.id.edt_waybill_region_town)
    private TextView regionTownText;
    @ViewInject(id = R.id.edt_waybill_region_detail)
    private EditText regionDetailEdit;

    @ViewInject(id = R.id.gv_all_photo)
    private CustomScrollGridView photoGrid;
    // 评论添加
    @ViewInject(id = R.id.tv_upload_forms_comment_remain)
    private TextView commentRemainText;
    @ViewInject(id = R.id.edt_upload_forms_comment_content)
    private EditText commentEdit;
    @ViewInject(id = R.id.btn_upload_forms_submit)
    private Button submitButton;
    @ViewInject(id = R.id.ll_provice)
    private LinearLayout provinceLayout;
    @ViewInject(id = R.id.ll_street)
    private LinearLayout streetLayout;
    // 上传图片
    @ViewInject(id = R.id.tv_upload_forms_type)
    private TextView typeText;
    @ViewInject(id = R.id.tv_upload_forms_photo_explain)
    private TextView photoExplainText;

    private PhotoSelector photoHelper;
    private PhotoGridController photoUploader;
    private PhotoGridAdapter photoAdapter;
    // <<=================================================================

    // =========================================ITEM对象 =========>>>
    private Address receiveAddress;
    /**
     * Rebuilt empty at each submit and filled by onSuccess in whatever order uploads finish; its
     * size is compared with the photo count to decide when to send.
     */
    private List<Integer> attachIds;
    // <<===============================================================

    private ResultListener<Waybill> sendCallback = new ResultListener<Waybill>() {

        @Override
        public void onResult(ResultEntity<Waybill> result) {
            // Clearing loader drops the finished request before the next one may be created.
            loader = null;
            hideProgress();
            String resultInfo = getString(R.string.openwaybill_send_form_error);
            if (result != null) {
                Logger.debug("type_openwaybill_send response >>>>>>>>"
                        + JSON.toJSONString(result));
                if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    resultInfo = getString(R.string.openwaybill_send_form_success);
                    showToast(resultInfo);
                    // Runs before resetForm so the order number is still in the field when the
                    // print screen is opened.
                    openPrintPage(orderNumberEdit.getText().toString());
                    resetForm();
                } else {
                    // A null result falls to the else branch below and shows the generic
                    // send-failure text set above.
                    showError(result);
                    Logger.error("开运单失败" + result.returnMsg.errMsg);
                }
            } else {
                Logger.error("开运单失败");
                showToast(resultInfo);
            }
        }

        @Override
        public void onFinish() {

        }
    };
    /** 通过订单号查询运单信息 */
    private ResultListener<Waybill> queryCallback = new ResultListener<Waybill>() {

        @Override
        public void onResult(ResultEntity<Waybill> result) {
            loader = null;
            hideProgress();
            if (result != null) {
                Logger.debug("开运单订单查询返回结果 response >>>>>>>>"
                        + JSON.toJSONString(result));
                if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    // Only a successful lookup touches the form; a failed one leaves whatever the
                    // user already entered.
                    fillReceiverInfo(result);
                } else {
                    showError(result);
                    Logger.error("开运单订单查询失败");
                }
            } else {
                Logger.error("开运单订单查询失败");
                showToast("开运单订单查询失败");
            }
        }

        @Override
        public void onFinish() {
            showProgress();
        }
    };

    /**
     * 设置地址, isRegion true 只获取到区县
     * <p>
     * 上次选择的地址直接作为默认值。
     * </P>
     */
    private void showAddressPicker(final TextView targetView,
            boolean isRegion) {
        // Stays null when town mode is asked for before a full region exists, so no chooser is
        // shown in that case.
        AddressChooser addressChooser = null;
        if (isRegion) {
            if (receiveAddress != null) {
                // In region mode, a saved address missing any of the three codes opens an empty
                // chooser. The town branch below checks for empty strings instead of null.
                if (receiveAddress.proviceCode != null
                        && receiveAddress.cityCode != null
                        && receiveAddress.regionCode != null) {
                    addressChooser = new AddressChooser(
                            context, receiveAddress, false);
                } else {
                    addressChooser = new AddressChooser(context);
                }
            } else {
                addressChooser = new AddressChooser(context);
            }
        } else {
            // Town mode needs all three region codes non-empty; the chooser is then seeded with
            // the saved address and the true flag.
            if (receiveAddress != null) {
                if (!TextUtils.isEmpty(receiveAddress.proviceCode)
                        && !TextUtils.isEmpty(receiveAddress.cityCode)
                        && !TextUtils.isEmpty(receiveAddress.regionCode)) {
                    addressChooser = new AddressChooser(context, receiveAddress, true);
                } else {
                    ToastUtil.showToast(context, getString(R.string.please_first_select_region));
                }
            } else {
                ToastUtil.showToast(context, getString(R.string.please_first_select_region));
            }
        }
        // Both the region view and the town view share one callback class; targetView tells it
        // which field to update.
        if (addressChooser != null) {
            addressChooser
                    .setListener(new AddressPickCallback(targetView, addressChooser));
            addressChooser.show(targetView);
        }
    }

    /** 查询订单填充收货人信息 */
    private void fillReceiverInfo(ResultEntity<Waybill> result) {
        // Each receiver and address value is copied only when present, so a partial response keeps
        // what is already on screen.
        Waybill data = result.returnData;

        if (data != null) {
            if (data.receiver != null) {
                if (data.receiver.custName != null)
                    consigneeEdit.setText(data.receiver.custName);
                if (data.receiver.custPhone != null)
                    consignPhoneEdit.setText(data.receiver.custPhone);
            }

            if (data.receiveAddr != null) {
                // The response object itself becomes the working address, so later picker choices
                // and the submit step change it in place.
                receiveAddress = data.receiveAddr;
                regionText.setText(AddressUtils.formatFullAddress(receiveAddress));
                // Marks the address as coming from a full region; onSelected carries this flag
                // over to a newly picked address.
                receiveAddress.isRegion = true;
                if (receiveAddress.townName != null)
                    regionTownText.setText(receiveAddress.townName);
                if (receiveAddress.addrDetail != null)
                    regionDetailEdit.setText(receiveAddress.addrDetail);
            }
        }
    }

    /** 按返回的运单号规则填充运单号 */
    private void fillOrderNo(ResultEntity<Waybill> result) {
        Waybill data = result.returnData;
        // The number is filled and the field made non-focusable only when the rule flag is "1" and
        // an order number is present; resetForm makes the field focusable again.
        if (data != null && data.defineNo.equals("1")
                && !TextUtils.isEmpty(data.orderNo)) {
            waybillNumberEdit.setText(data.orderNo);
            waybillNumberEdit.setFocusable(false);
        }
    }

    /** 通过订单号查询运单信息 */
    private void queryWaybillByOrderNo(String orderNo) {
        // A new request replaces loader, so the lookup result arrives through queryCallback and
        // never through sendCallback.
        if (orderNo != null) {
            Waybill info = new Waybill();
            info.timestamp = TimeUtils.getTimestamp();
            info.orderNo = orderNo;
            loader = new NetRequest<>(context, queryCallback, 303);
            loader.start(info);
        }
    }

    private void openPrintPage(String orderNumber) {
        Intent intent = new Intent(context, PrintActivity.class);
        intent.putExtra("order_number", orderNumber);
        // The print screen gets the order number, a fixed order type of 1 and the current time as
        // the order time.
        intent.putExtra("order_type", 1);
        intent.putExtra("make_order_time", TimeUtils.getTimestamp());
        startActivity(intent);
    }

    /** 提交开运单请求 */
    private void inflateContent(int typeSelected) {
        // The inherited entity is reused between submits and created only the first time, so every
        // field is overwritten here.
        if (entity == null)
            entity = new Waybill();
        entity.timestamp = TimeUtils.getTimestamp();
        entity.waybillNo = waybillNumberEdit.getText().toString();
        entity.orderNo = orderNumberEdit.getText().toString();
        entity.custName = consigneeEdit.getText().toString();
        entity.custPhone = consignPhoneEdit.getText().toString();
        // Relies on receiveAddress being set; validateAndSubmit only gets here when regionText is
        // filled, and regionText is only filled together with receiveAddress.
        receiveAddress.addrDetail = regionDetailEdit.getText().toString();
        entity.recAddr = receiveAddress;
        // An empty list gives an empty array when no photos were attached.
        entity.attachIDs = attachIds.toArray(new Integer[0]);
        entity.remark = commentEdit.getText().toString();
        loader = new NetRequest<>(context, sendCallback, typeSelected);
        loader.start(entity);
    }

    private void initLayout() {
        setContentView2(R.layout.fragment_openwaybills);
        backButton.setVisibility(View.GONE);
        setTitleText(R.string.open_waybill);
        typeText.setText(R.string.upload_voucher);
        photoExplainText.setText(R.string.upload_explain);
    }

    private void bindListeners() {
        waybillNumberIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        provinceLayout.setOnClickListener(this);
        streetLayout.setOnClickListener(this);

        commentEdit.addTextChangedListener(new TextWatcher() {
            private String lastComment = "";

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // beforeTextChanged keeps the previous text, so emoji input is undone by putting
                // that text back.
                String content = s.toString();
                if (InputValidator.containsEmoji(content)) {
                    // 含表情时恢复为修改前的内容
                    String previousComment = lastComment;
                    commentEdit.setText(previousComment);
                    // Places the cursor two characters before the end, clamped to 0; for a
                    // restored "abc" the cursor lands at position 1.
                    commentEdit.setSelection(Math.max(0, previousComment.length() - 2));
                    // setText re-enters this watcher, so content is re-read to count the restored
                    // text, not the rejected one.
                    content = commentEdit.getText().toString();
                }
                commentRemainText.setText(String.valueOf(MAX_COMMENT_LENGTH
                        - content.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
                lastComment = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }

        });
        orderNumberEdit
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // Leaving a non-empty order field starts a lookup, so changing the number
                        // and moving away refreshes the receiver details.
                        if (!hasFocus) {
                            if (!TextUtils.isEmpty(orderNumberEdit.getText()
                                    .toString())) {
                                queryWaybillByOrderNo(orderNumberEdit.getText()
                                        .toString());
                            }
                        }
                    }
                });

        consigneeEdit.addTextChangedListener(new InputFilterWatcher(
                6, consigneeEdit));
        consignPhoneEdit
                .setOnFocusChangeListener(new View.OnFocusChangeListener() {
                    @Override
                    public void onFocusChange(View v, boolean hasFocus) {
                        // This check only warns; a bad number is blocked later by
                        // validateAndSubmit.
                        if (!hasFocus
                                && !TextUtils.isEmpty(consignPhoneEdit
                                        .getText().toString())) {
                            if (!InputValidator.isMobileNumber(consignPhoneEdit.getText()
                                    .toString())) {
                                ToastUtil
                                        .showToast(context, getString(R.string.please_fill_correct_phone));
                            }
                        }
                    }
                });
    }

    private void validateAndSubmit() {
        // Checks run in screen order and stop at the first failure, so only one message is shown
        // per tap.
        if (TextUtils.isEmpty(waybillNumberEdit.getText().toString())) {
            ToastUtil.showToast(context, context.getString(R.string.please_get_waybill_no));
            return;
        }
        if (TextUtils.isEmpty(orderNumberEdit.getText().toString())) {
            ToastUtil.showToast(context, context.getString(R.string.please_get_order_no));
            return;
        }
        if (TextUtils.isEmpty(consigneeEdit.getText().toString())) {
            ToastUtil.showToast(context, getString(R.string.please_fill_cust_name));
            return;
        }
        if (TextUtils.isEmpty(consignPhoneEdit.getText().toString())) {
            ToastUtil.showToast(context, getString(R.string.please_fill_cust_phone));
            return;
        }
        if (!InputValidator.isMobileNumber(consignPhoneEdit.getText().toString())) {
            ToastUtil.showToast(context, getString(R.string.please_fill_correct_phone));
            return;
        }
        if (TextUtils.isEmpty(regionText.getText().toString())) {
            ToastUtil.showToast(context, getString(R.string.please_fill_p_c_r));
            return;
        }

        // A fresh list keeps IDs from an earlier, failed attempt out of the count that decides
        // when to send.
        attachIds = new ArrayList<Integer>();
        showProgress();
        // With no photos the waybill is sent at once; otherwise sending waits for every upload to
        // report back in onSuccess.
        if (photoAdapter.photoPaths.size() != 0) {
            uploadPhotos();
        } else {
            inflateContent(303);
        }
    }

    // 上传图片
    private void uploadPhotos() {
        List<String> photoPaths = photoAdapter.photoPaths;
        String imageType = PhotoInfo.AttachTypeName.TYPE_WAYBILL_IMAGE;
        // Each photo gets its own uploader, all started together, each reporting back to this
        // fragment.
        for (int i = 0; i < photoPaths.size(); i++) {
            FileUploader fileUploader = new FileUploader(context);
            fileUploader.setListener(this);
            String path = photoPaths.get(i);
            String picFormat = PhotoBitmapUtil.getImageFormat(path);
            fileUploader.startUploadWithType(path, imageType, picFormat,
                    PhotoInfo.AttachType.TYPE_OPENWAYBILL);
        }
    }

    private void resetForm() {
        // Dropping the address means the next town pick asks for a region first.
        receiveAddress = null;
        waybillNumberEdit.setText("");
        orderNumberEdit.setText("");
        consigneeEdit.setText("");
        commentEdit.setText("");
        consignPhoneEdit.setText("");
        regionText.setText("");
        regionTownText.setText("");

        regionDetailEdit.setText("");
        photoAdapter.photoPaths.clear();

        // Undoes the lock that fillOrderNo puts on the waybill field.
        waybillNumberEdit.setFocusable(true);

        // Builds a new adapter, selector and controller, which leaves the photo grid empty for the
        // next waybill.
        initPhotoGrid();
        PhotoBitmapUtil.clearPhotoCache(getContext());
    }

    private void openScanner() {
        Intent openCameraIntent = new Intent(getActivity(),
                CaptureActivity.class);
        startActivityForResult(openCameraIntent, REQUEST_CODE_SCAN);
    }

    private void initPhotoGrid() {
        // The 3 is passed to the adapter as given; photoAdapter.photoPaths is the list that upload
        // and send counts are based on.
        photoAdapter = new PhotoGridAdapter(getActivity(), 3);
        photoGrid.setAdapter(photoAdapter);

        photoHelper = new PhotoSelector(getActivity()) {
            @Override
            public void launchIntent(Intent intent, int requestCode) {
                // Results are routed through the fragment so they reach this fragment's
                // onActivityResult.
                OpenWaybillFragment.this.startActivityForResult(intent, requestCode);
            }
        };

        photoUploader = new PhotoGridController(getActivity(), photoGrid,
                photoAdapter, photoHelper);
    }

    /** 初始化界面， 先绑定界面组件 ，再 初始化 */
    @Override
    protected void initView() {
        initLayout();
        initPhotoGrid();
        bindListeners();
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onSuccess(ResultEntity<PhotoInfo> result) {
        // A missing body stops the submit: the ID count can no longer match the photo count, so
        // the waybill is not sent.
        if (result == null || result.returnData == null) {
            Logger.error("onSuccess() result is null!");
            if (result != null) {
                if (result.returnMsg != null) {
                    // Error code "10001" hands off to the login-state check; other error codes
                    // only log and hide the progress indicator.
                    if (result.returnMsg.errCode
                            .equals("10001")) {
                        AppNavigator.checkLoginStateWithoutFinish(getActivity());
                    }
                }
            } else {
                ToastUtil.showToast(context, "上传图片失败");
            }
            hideProgress();
        } else {
            attachIds.add(result.returnData.attachID);
            // For example, with three photos the third successful upload triggers the send,
            // whatever order they finished in.
            if (attachIds.size() == photoAdapter.photoPaths.size()) {
                inflateContent(303);
            }
        }
    }

    /**
     * After one failure the other uploads may still succeed, but the count never matches, so no
     * send follows.
     */
    @Override
    public void onFailure(ResultEntity<PhotoInfo> result) {
        hideProgress();
        ToastUtil.showToast(context, "上传图片失败");
        Logger.error("上传图片失败");
    }

    /**
     * Called from onResume, so the waybill-number rule is fetched again each time the fragment
     * comes back to the front.
     */
    public void initViews() {

        Waybill info = new Waybill();
        info.timestamp = TimeUtils.getTimestamp();

        loader = new NetRequest<>(context, new ResultListener<Waybill>() {

            @Override
            public void onResult(ResultEntity<Waybill> result) {
                loader = null;
                if (result != null) {
                    Logger.error("运单号补录 response >>>>>>>>"
                            + JSON.toJSONString(result));
                    if (result.returnTag
							.equals(ResultEntity.ResultCodes.SUCCESS)) {
                        // When the rule allows it, this fills and locks the waybill number.
                        fillOrderNo(result);
                    } else {
                        Logger.error("获取运单号规则失败" + result.returnMsg.errMsg);
                    }
                } else {
                    Logger.error("获取运单号规则失败");
                }
            }

            @Override
            public void onFinish() {

            }
        }, 304);
        loader.start(info);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both the photo path check and the scan check below run for every result; each uses its
        // own request code.
        super.onActivityResult(requestCode, resultCode, data);
        // 获取到图片路径
        if (photoHelper != null) {
            // photoHelper decides whether this result belongs to it; a path is added only when one
            // is returned.
            String path = photoHelper.getResultPath(requestCode, resultCode,
                    data);
            if (!TextUtils.isEmpty(path)) {
                photoUploader.addPhoto(path);
            }
        }
        // 获取到二维码结果
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_SCAN:
                    // The scanned text goes into the order field and starts a lookup, the same as
                    // typing a number and leaving the field.
                    String result = data.getStringExtra("result_text");
                    if (result != null) {
                        orderNumberEdit.setText(result);
                        queryWaybillByOrderNo(result);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // A tap on any registered view other than the grid leaves photo edit mode before the tap
        // itself is handled.
        if (v.getId() != R.id.gv_all_photo) {
            if (photoAdapter.isEditMode()) {
                photoAdapter.setEditMode(false);
                photoAdapter.notifyDataSetChanged();
            }
        }

        switch (v.getId()) {
            case R.id.iv_obtain_waybill_number:
                openScanner();
                break;
            case R.id.ll_provice:
             showAddressPicker(regionText, true);
                break;

            case R.id.ll_street:
             showAddressPicker(regionTownText, false);
                break;
            case R.id.btn_upload_forms_submit:
                validateAndSubmit();
                break;
        }
    }

    /**
     * Applies a chooser's pick to regionText or regionTownText, depending on which view opened the
     * chooser.
     */
    class AddressPickCallback implements AddressChooser.OnAddressChooseListener {
        private TextView targetView;
        private AddressChooser addressChooser;

        AddressPickCallback(TextView targetView, AddressChooser addressChooser) {
            this.targetView = targetView;
            this.addressChooser = addressChooser;
        }

        @Override
        public void onSelected() {
            Address address = addressChooser.getSelectedAddress();
            if (address != null) {
                // For the region field, a pick missing any of the three codes is rejected and
                // clears the town on the saved address.
                if (targetView == regionText) {
                    if (TextUtils.isEmpty(address.proviceCode)
                            || TextUtils.isEmpty(address.cityCode)
                            || TextUtils.isEmpty(address.regionCode)) {
                        ToastUtil.showToast(context, "请选择完整地址");
                        if (receiveAddress != null) {
                            regionTownText.setText("");
                            receiveAddress.townCode = null;
                            receiveAddress.townName = null;
                        }
                    } else {
                        if (receiveAddress != null) {
                            // A change of province, city or district clears the town, since the
                            // old town may not belong to the new district.
                            if (!address.regionCode
                                    .equals(receiveAddress.regionCode)
                                    || !address.cityCode
                                    .equals(receiveAddress.cityCode)
                                    || !address.proviceCode
                                    .equals(receiveAddress.proviceCode)) {
                                regionTownText.setText("");
                                receiveAddress.townCode = null;
                                receiveAddress.townName = null;
                            }
                            if (receiveAddress.isRegion) {
                                address.isRegion = true;
                            }
                        }

                        // The picked address replaces the saved one; the detail text is copied
                        // into it only at submit.
                        receiveAddress = address;
                        regionText.setText(AddressUtils.formatFullAddress(receiveAddress));
                    }
                } else if (targetView == regionTownText) {
                    // Only the town fields are copied, so the saved province, city and district
                    // stay as they are.
                    if (receiveAddress != null) {
                        receiveAddress.townName = address.townName;
                        receiveAddress.townCode = address.townCode;
                        regionTownText.setText(address.townName);
                    }
                }
            }
        }

        @Override
        public void onCancel() {

        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        initViews();
    }
}
