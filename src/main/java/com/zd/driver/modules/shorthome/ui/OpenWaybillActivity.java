/*
 * Drives a waybill entry form. An order number comes from the intent, a code scan or the
 * number-obtaining screen, and each one triggers a server query whose answer fills the receiver
 * and address fields. Region and street choices go through AddressChooser into the shared
 * receiveAddress, and photos are picked into a grid. On submit the fields are validated and each
 * photo is uploaded on its own with this activity as the callback. Once the count of returned
 * attach IDs equals the photo count, the form is sent; success opens the print screen and
 * finishes. Every resume also fetches a numbering rule that may prefill and lock the waybill
 * number.
 */
package com.zd.driver.modules.shorthome.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.zd.driver.common.component.AddressChooser;
import com.zd.driver.common.component.CustomScrollGridView;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.AddressUtils;
import com.zd.driver.common.utils.AppNavigator;
import com.zd.driver.common.utils.InputFilterWatcher;
import com.zd.driver.common.utils.InputValidator;
import com.zd.driver.common.utils.PhotoBitmapUtil;
import com.zd.driver.common.utils.PhotoSelector;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.driver.common.utils.ToastUtil;
import com.zd.driver.modules.openwaybill.ui.OpenWaybillFragment;
import com.zd.driver.modules.openwaybill.ui.OpenWaybillObtainNumberActivity;
import com.zd.driver.modules.openwaybill.ui.PhotoGridAdapter;
import com.zd.driver.modules.openwaybill.ui.PhotoGridController;
import com.zd.zdsdk.biz.net.FileUploader;
import com.zd.zdsdk.entity.Address;
import com.zd.zdsdk.entity.PhotoInfo;
import com.zd.zdsdk.entity.Waybill;
import com.zd.zdsdk.prefs.ResultCallback;

import java.util.ArrayList;
import java.util.List;

/**
 * 开运单
 */
@Deprecated
public class OpenWaybillActivity extends IlsDriverBaseActivity<Waybill>implements View.OnClickListener, ResultCallback<PhotoInfo> {
     /**
      * Request code for the number-obtaining screen, matched in onActivityResult.
      */
     public static final int REQUEST_OBTAIN_NUMBER = 3;
     /**
      * Used only to compute the remaining-character count shown under the comment field.
      */
     private static final int MAX_COMMENT_LENGTH = 200;//备注信息最大输入字符数
     /**
      * Differs from REQUEST_OBTAIN_NUMBER so onActivityResult can tell scanner results apart.
      */
     private static final int REQUEST_CAPTURE = 100;//扫描码

    @ViewInject(id = R.id.gv_all_photo)
    private CustomScrollGridView photoGrid;

    @ViewInject(id = R.id.tv_upload_forms_comment_remain)
    private TextView commentRemainView;
    @ViewInject(id = R.id.edt_upload_forms_comment_content)
    private EditText commentEdit;

    @ViewInject(id = R.id.btn_upload_forms_submit)
    private Button submitButton;
    @ViewInject(id = R.id.ll_openwaybill_ui)
    private LinearLayout rootLayout;

    /**
     * 照片相关
     */
    private PhotoGridAdapter photoAdapter;

    /**
     * Recreated on each submit in validateAndSubmit and filled by onSuccess. Its size compared
     * with the photo count decides when the form is sent.
     */
    private List<Integer> attachIds;//每个图片返回的图片id组成的集合
    /**
     * Snapshot taken in beforeTextChanged, used to roll back the comment when an emoji is typed.
     */
    private String previousComment;
    private PhotoSelector photoPicker;
    private PhotoGridController photoAttachController;
    /**
     * Shared by the region handler, fillReceiverInfo and inflateContent. It stays null until a
     * region is picked or a query returns an address, and resetForm sets it back to null.
     */
    private Address receiveAddress;
    /**
     * Read from the intent extra "waybillNo" and placed in the order number field, not the waybill
     * number field.
     */
    private String presetWaybillNo;

    @ViewInject(id = R.id.tv_upload_forms_type)
    private TextView typeView;

    @ViewInject(id = R.id.tv_upload_forms_photo_explain)
    private TextView photoExplainView;
    @ViewInject(id = R.id.iv_obtain_waybill_number)
    private ImageView obtainNumberButton;
    @ViewInject(id = R.id.edt_waybill_number)
    private EditText waybillNoEdit;
    @ViewInject(id = R.id.edt_waybill_order_number)
    private EditText orderNoEdit;
    @ViewInject(id = R.id.edt_waybill_consignee)
    private EditText consigneeEdit;
    @ViewInject(id = R.id.edt_waybill_consign_phone)
    private EditText consignPhoneEdit;
    @ViewInject(id = R.id.edt_waybill_region)
    private TextView regionView;
    @ViewInject(id = R.id.ll_provice)
    private LinearLayout provinceLayout;
    @ViewInject(id = R.id.ll_street)
    private LinearLayout streetLayout;
    @ViewInject(id = R.id.edt_waybill_region_town)
    private TextView townView;
    @ViewInject(id = R.id.edt_waybill_region_detail)
    private EditText regionDetailEdit;

    /************************************************************************
     *
     * 内部操作
     *
     ************************************************************************/

    /**
     * 开运单提交回调
     */
    private ResultListener<Waybill>submitCallback = new ResultListener<Waybill>(){

        @Override
        public void onFinish(){

        }

        @Override
        public void onResult(ResultEntity<Waybill>result){
            loader = null;
            hideProgress();
            if(result != null){
                Logger.debug("type_openwaybill_send response >>>>>>>>" + JSON.toJSONString(result));
                if(result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)){
                    showToast(getString(R.string.openwaybill_send_form_success));
                    // The order number is read before resetForm clears the field; swapping these
                    // two calls would pass an empty string to the print screen.
                    startPrintActivity(orderNoEdit.getText().toString().trim());
                    resetForm();
                } else{
                    showErrorToast(result);
                    Logger.error("开运单失败");
                }
            } else{
                Logger.error("开运单失败");
                showToast(getString(R.string.openwaybill_send_form_error));
            }
        }
    };

    /**
     * 开运单订单查询回调
     */
    private ResultListener<Waybill>queryCallback = new ResultListener<Waybill>(){

        @Override
        public void onFinish(){
            showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<Waybill>result){
            loader = null;
            hideProgress();
            if(result != null){
                Logger.debug("开运单订单查询返回结果 response >>>>>>>>" + JSON.toJSONString(result));
                if(result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)){
                    fillReceiverInfo(result);
                } else{
                    showErrorToast(result);
                    Logger.error("开运单订单查询失败");
                }
            } else{
                Logger.error("开运单订单查询失败");
                showToast("开运单订单查询失败");
            }
        }
    };

    // 选择省份、直辖市、自治区
    private void showRegionPicker(final TextView regionView, boolean isCity){
        AddressChooser addressChooser = null;
        if(isCity){
            if(receiveAddress != null){
                receiveAddress.isRegion = true;// 设置仅仅选择地区 true
                // For the region picker, an existing address missing any of the three codes opens
                // an empty chooser.
                if(receiveAddress.proviceCode != null && receiveAddress.cityCode != null && receiveAddress.regionCode != null){
                    addressChooser = new AddressChooser(context, receiveAddress, false);
                } else {
                    addressChooser = new AddressChooser(context);
                }
            } else{
                addressChooser = new AddressChooser(context);
            }
        } else{
            if(receiveAddress != null){
                receiveAddress.isRegion = true;// 设置仅仅选择地区 true

                // The street branch uses isEmpty, so empty strings block it as well as nulls.
                if(TextUtils.isEmpty(receiveAddress.proviceCode) || TextUtils.isEmpty(receiveAddress.cityCode)
                                || TextUtils.isEmpty(receiveAddress.regionCode)){
                    ToastUtil.showToast(context, getString(R.string.please_first_select_region));
                } else{
                    addressChooser = new AddressChooser(context, receiveAddress, true);
                }
            } else{
                ToastUtil.showToast(context, getString(R.string.please_first_select_region));
            }
        }

        // addressChooser stays null when the street picker was refused, so nothing is shown.
        if(addressChooser != null){
            addressChooser.setListener(new RegionSelectHandler(regionView, addressChooser));
            addressChooser.show(regionView);
        }
    }

    /**
     * Binds one chooser to its target view. onSelected compares the target by identity with the
     * regionView and townView fields to decide whether a region or a street was picked.
     */
    class RegionSelectHandler implements AddressChooser.OnAddressChooseListener{

        private AddressChooser picker;
        private TextView targetView;

        public RegionSelectHandler(TextView targetView, AddressChooser picker){
            this.targetView = targetView;
            this.picker = picker;
        }

        @Override
        public void onCancel(){

        }

        @Override
        public void onSelected(){
            // 判断地址是否完整（省市区），如果不完整，不能切换，如果完整，则当作是新的选择过的地址，即更新送货地址
            // 选择街道时只更新行政街道
            Address address = picker.getSelectedAddress();
            // A null selection leaves the form unchanged.
            if(address == null){
                return;
            }
            if(targetView == regionView){
                // An incomplete region is rejected, and any street already chosen is cleared
                // because it can no longer belong to the region.
                if(TextUtils.isEmpty(address.proviceCode) || TextUtils.isEmpty(address.cityCode)
                                || TextUtils.isEmpty(address.regionCode)){
                    ToastUtil.showToast(context, "请选择完整地址");
                    if(receiveAddress != null){
                        // 选择了不完整的地址，行政街道归零
                        townView.setText("");
                        receiveAddress.townCode = null;
                        receiveAddress.townName = null;
                    }
                    return;
                }

                // Clears the street text when any of the three codes changed. Example: old codes
                // P/C/D and new P/C/D2 means district D2 differs, so the town is emptied; picking
                // P/C/D again keeps it.
                if(receiveAddress != null && (!address.regionCode.equals(receiveAddress.regionCode) || !address.cityCode.equals(receiveAddress.cityCode) || !address.proviceCode.equals(receiveAddress.proviceCode))){
                    // 重置街道信息 如果选的行政省市或者区县变了，则街道清空
                    townView.setText("");
                    receiveAddress.townCode = null;
                    receiveAddress.townName = null;
                }
                // The chooser's address object replaces the shared one, so later street picks
                // write into it.
                receiveAddress = address;
                regionView.setText(AddressUtils.formatFullAddress(receiveAddress));
            } else if(targetView == townView){
                // A street pick with no region set is ignored without a message.
                if(receiveAddress != null){
                    receiveAddress.townName = address.townName;
                    receiveAddress.townCode = address.townCode;
                    townView.setText(address.townName);
                }
            }
        }
    }

    /**
     * Copies every form field into entity and starts the request of the given type with
     * submitCallback. It reuses an existing entity and expects receiveAddress and attachIds to be
     * set, since both are dereferenced.
     */
    private void inflateContent(int type){
        if(entity == null){
            entity = new Waybill();
        }

        entity.timestamp = TimeUtils.getTimestamp();
        entity.waybillNo = waybillNoEdit.getText().toString();
        entity.orderNo = orderNoEdit.getText().toString();
        entity.custName = consigneeEdit.getText().toString();
        entity.custPhone = consignPhoneEdit.getText().toString();
        receiveAddress.addrDetail = regionDetailEdit.getText().toString();
        entity.recAddr = receiveAddress;
        // IDs keep the order in which onSuccess added them.
        entity.attachIDs = attachIds.toArray(new Integer[0]);
        entity.remark = commentEdit.getText().toString();
        loader = new NetRequest<>(context, submitCallback, type);
        loader.start(entity);
    }

    /*
     * 打印
     */
    private void startPrintActivity(String orderID){
        Intent intent = new Intent(OpenWaybillActivity.this, PrintActivity.class);
        intent.putExtra("order_number", orderID);
        intent.putExtra("order_type", 1);
        intent.putExtra("make_order_time", TimeUtils.getTimestamp());
        startActivity(intent);
        finish();
    }

    /**
     * Only non-null receiver fields overwrite the inputs. A returned address replaces
     * receiveAddress as a whole, and it is marked region-only like the chooser paths.
     */
    private void fillReceiverInfo(ResultEntity<Waybill>result){
        Waybill waybill = result.returnData;
        if(waybill != null){
            if(waybill.receiver != null){
                if(waybill.receiver.custName != null){
                    consigneeEdit.setText(waybill.receiver.custName);
                }
                if(waybill.receiver.custPhone != null){
                    consignPhoneEdit.setText(waybill.receiver.custPhone);
                }
            }
            if(waybill.receiveAddr != null){
                receiveAddress = waybill.receiveAddr;
                regionView.setText(AddressUtils.formatFullAddress(receiveAddress));
                receiveAddress.isRegion = true;// 设置仅仅选择地区 true
                if(receiveAddress.townName != null){
                    townView.setText(receiveAddress.townName);
                }
                if(receiveAddress.addrDetail != null){
                    regionDetailEdit.setText(receiveAddress.addrDetail);
                }
            }
        }
    }

    /**
     * Only null is skipped here; an empty string would still be queried, so initIntentData checks
     * for emptiness itself.
     */
    private void queryWaybillByOrderNo(String orderNo){
        if(orderNo != null){
            Waybill waybill = new Waybill();
            waybill.timestamp = TimeUtils.getTimestamp();
            waybill.orderNo = orderNo;
            loader = new NetRequest<>(context, queryCallback, 303);
            loader.start(waybill);
        }
    }

    /**
     * Prefills the waybill number only when defineNo is "1" and an order number came back. It then
     * makes the field non-focusable, and resetForm makes it focusable again.
     */
    private void fillWaybillNo(ResultEntity<Waybill>result){
        Waybill waybill = result.returnData;
        if(waybill != null){
            if(waybill.defineNo.equals("1") && !TextUtils.isEmpty(waybill.orderNo)){
                waybillNoEdit.setText(waybill.orderNo);
                waybillNoEdit.setFocusable(false);// 不可编辑
            }
        }
    }

    /**
     * Runs first in onCreate because the following steps write into the form's views.
     */
    private void initViews(){
        setContentView(R.layout.fragment_openwaybills);
        setTitleText(R.string.open_waybill);
        typeView.setText(R.string.upload_voucher);
        photoExplainView.setText(R.string.upload_explain);

    }

    private void initIntentData(){
        // 获取传送过来的运单号
        Intent intent = getIntent();
        presetWaybillNo = intent.getStringExtra("waybillNo");

        orderNoEdit.setText(presetWaybillNo);

        // Queries only when the intent actually carried a number.
        if(!TextUtils.isEmpty(presetWaybillNo)){
            // 用订单号查询订单接口查询订单信息
            queryWaybillByOrderNo(presetWaybillNo);
        }
    }

    /**
     * Every click is routed to onClick; the root layout is registered so that tapping empty space
     * leaves photo edit mode.
     */
    private void bindListeners(){
        obtainNumberButton.setOnClickListener(this);
        orderNoEdit.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        rootLayout.setOnClickListener(this);
        provinceLayout.setOnClickListener(this);
        streetLayout.setOnClickListener(this);

        // 监听备注字数
        commentEdit.addTextChangedListener(new TextWatcher(){

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count){
                String contentStr = s.toString();
                // 如果包含emoji则不显示到内容中
                if(InputValidator.containsEmoji(contentStr)){
                    String restoredComment = previousComment;
                    commentEdit.setText(restoredComment);
                    commentEdit.setSelection(Math.max(0, restoredComment.length() - 2));
                    contentStr = commentEdit.getText().toString();
                }

                // Remaining = 200 minus length; a 205-character comment would show -5.
                commentRemainView.setText(String.valueOf(MAX_COMMENT_LENGTH - contentStr.length()));
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after){
                previousComment = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s){}
        });

        consigneeEdit.addTextChangedListener(new InputFilterWatcher(6, consigneeEdit));

        // 手机号校验
        consignPhoneEdit.setOnFocusChangeListener(new View.OnFocusChangeListener(){

            @Override
            public void onFocusChange(View v, boolean hasFocus){
                // Only warns when focus leaves a non-empty, invalid number; it does not block
                // anything, since validateAndSubmit checks the phone again.
                if(!hasFocus && !TextUtils.isEmpty(consignPhoneEdit.getText().toString()) && !InputValidator.isMobileNumber(consignPhoneEdit.getText()
                                .toString())){
                    ToastUtil.showToast(context, getString(R.string.please_fill_correct_phone));
                }
            }
        });
    }

    /**
     * Checks run in order and the first failure shows its toast and stops. The region check looks
     * at the displayed text, not at receiveAddress.
     */
    private void validateAndSubmit(){
        // 内容验证
        if(TextUtils.isEmpty(waybillNoEdit.getText().toString())){
            ToastUtil.showToast(context, context.getString(R.string.please_get_waybill_no));
            return;
        } else if(TextUtils.isEmpty(orderNoEdit.getText().toString())){
            ToastUtil.showToast(context, context.getString(R.string.please_get_order_no));
            return;
        } else if(TextUtils.isEmpty(consigneeEdit.getText().toString())){
            ToastUtil.showToast(context, getString(R.string.please_fill_cust_name));
            return;
        } else if(TextUtils.isEmpty(consignPhoneEdit.getText().toString())){
            ToastUtil.showToast(context, getString(R.string.please_fill_cust_phone));
            return;
        } else if(!InputValidator.isMobileNumber(consignPhoneEdit.getText().toString())){
            ToastUtil.showToast(context, "请输入正确的手机号码");
            return;
        } else if(TextUtils.isEmpty(regionView.getText().toString())){
            ToastUtil.showToast(context, getString(R.string.please_fill_p_c_r));
            return;
        }

        // A fresh list per attempt keeps IDs from an earlier failed attempt out of the count; it
        // must exist before uploads start, because onSuccess appends to it.
        attachIds = new ArrayList<Integer>();
        showProgressContainer();
        // With no photos, the form is sent at once; otherwise sending waits for the last upload in
        // onSuccess.
        if(photoAdapter.photoPaths.size() != 0){
            uploadPhotos();
        } else{
            inflateContent(303);
        }
    }

    /**
     * Starts one FileUploader per photo path, all reporting to this activity. Completion is
     * detected in onSuccess by count, not by order.
     */
    private void uploadPhotos(){

        List<String> photoPaths = photoAdapter.photoPaths;
        String attachType = PhotoInfo.AttachTypeName.TYPE_WAYBILL_IMAGE;

        for(int i = 0; i < photoPaths.size(); i++){
            FileUploader uploader = new FileUploader(context);
            uploader.setListener(this);

            String imgPath = photoPaths.get(i);
            String format = PhotoBitmapUtil.getImageFormat(imgPath);
            uploader.startUploadWithType(imgPath, attachType, format, PhotoInfo.AttachType.TYPE_OPENWAYBILL);
        }
    }

    /*
     * 清空所有表单
     */
    private void resetForm(){
        // Clears every field and the photo list, then rebuilds the photo grid and clears the photo
        // cache.
        receiveAddress = null;
        waybillNoEdit.setText("");
        orderNoEdit.setText("");
        consigneeEdit.setText("");
        commentEdit.setText("");
        consignPhoneEdit.setText("");
        regionView.setText("");
        townView.setText("");
        regionDetailEdit.setText("");

        photoAdapter.photoPaths.clear();
        // Undoes the lock that fillWaybillNo may have set.
        waybillNoEdit.setFocusable(true);
        initPhotoGrid();
        PhotoBitmapUtil.clearPhotoCache(this);
    }

    /*
     * 获取运单号按钮
     */
    private void startObtainNumber(){
        Intent intent = new Intent(this, OpenWaybillObtainNumberActivity.class);
        startActivityForResult(intent, REQUEST_OBTAIN_NUMBER);
    }

    /*
     * 启动扫描码
     */
    private void startCapture(){
        Intent intent = new Intent(this, CaptureActivity.class);
        startActivityForResult(intent, REQUEST_CAPTURE);
    }

    /*
     * 初始化照片组件
     */
    private void initPhotoGrid(){
        photoAdapter = new PhotoGridAdapter(this, 3);
        photoGrid.setAdapter(photoAdapter);
        // Launches go through this activity so picker results arrive in onActivityResult.
        photoPicker = new PhotoSelector(this){

            @Override
            public void launchIntent(Intent intent, int requestCode){
                OpenWaybillActivity.this.startActivityForResult(intent, requestCode);
            }
        };

        // The controller ties the grid, adapter and picker together and receives new photo paths
        // via addPhoto.
        photoAttachController = new PhotoGridController(this, photoGrid, photoAdapter, photoPicker);
    }

    @Override
    public void onClick(View v){
        // Any click other than on the photo grid first leaves photo edit mode and redraws the
        // grid, then dispatches.
        if(v.getId() != R.id.gv_all_photo && photoAdapter.isEditMode()){
            photoAdapter.setEditMode(false);
            photoAdapter.notifyDataSetChanged();
        }

        switch(v.getId()){
            // The scan icon opens the scanner, while tapping the order number field opens the
            // number-obtaining screen.
            case R.id.iv_obtain_waybill_number:
                // 启动扫描码界面
                startCapture();
                break;
            case R.id.edt_waybill_order_number:
                startObtainNumber();
                break;
            case R.id.ll_provice:
                showRegionPicker(regionView, true);
                break;
            case R.id.ll_street:
                showRegionPicker(townView, false);
                break;
            case R.id.btn_upload_forms_submit:
                validateAndSubmit();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState){
        // Order matters: layout, then intent data (which may start a query), then the photo grid,
        // then listeners.
        super.onCreate(savedInstanceState);
        // 初始化布局
        initViews();
        initIntentData();
        // 初始化图片组件
        initPhotoGrid();
        // 设置视图监听器
        bindListeners();
    }

    @Override
    public void onPause(){
        super.onPause();

    }

    @Override
    public void onResume(){
        super.onResume();
        // Runs on every resume, so the numbering rule is fetched again after returning from the
        // scanner, the obtain screen or a photo picker.
        initWindow();
    }

    /*
     * 处理返回请求
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);

        // The picker gets every result first; an empty path means the result was not a photo.
        if(photoPicker != null){
            String photoPath = photoPicker.getResultPath(requestCode, resultCode, data);
            if(!TextUtils.isEmpty(photoPath)){
                photoAttachController.addPhoto(photoPath);
            }
        }

        // Only successful results from the scanner or the obtain screen fill the order number and
        // start a lookup.
        if(resultCode == Activity.RESULT_OK){
            if(requestCode == REQUEST_CAPTURE){
                // 获取扫描码
                String scanResult = data.getStringExtra("result_text");
                if(scanResult != null){
                    // 填充扫描码
                    orderNoEdit.setText(scanResult);
                    // 查询订单
                    queryWaybillByOrderNo(scanResult);
                }
            } else if(requestCode == REQUEST_OBTAIN_NUMBER){
                // 获取的订单号
                orderNoEdit.setText(data.getStringExtra(OpenWaybillFragment.OBTAIN_ORDER_RETURN));
                // Reads the number back from the field, so a missing extra is queried as an empty
                // string rather than null.
                queryWaybillByOrderNo(orderNoEdit.getText().toString());
            }
        }
    }

    /************************************************************************
     *
     * 收到服务器的结果
     *
     ************************************************************************/

    @Override
    public void onSuccess(ResultEntity<PhotoInfo>result){
        // A reply without data stops the submission. Error code "10001" triggers the login check,
        // a null reply shows a toast, and in both cases progress is hidden.
        if(result == null || result.returnData == null){
            Logger.error("onSuccess() result is null!");
            if(result != null){
                if(result.returnMsg != null && result.returnMsg.errCode.equals("10001")){
                    AppNavigator.checkLoginState((Context) this);
                }
            } else{
                ToastUtil.showToast(context, "上传图片失败");
            }
            hideProgress();
            return;
        }

        PhotoInfo photoInfo = result.returnData;
        attachIds.add(photoInfo.attachID);
        // 全部图片上传完成
        if(attachIds.size() == photoAdapter.photoPaths.size()){
            inflateContent(303);
        }

    }

    @Override
    public void onFailure(ResultEntity<PhotoInfo>result){
        // Hides progress and reports the failure; the form is not sent.
        hideProgress();
        ToastUtil.showToast(context, "上传图片失败");
        Logger.error("上传图片失败");
    }

    /*
     * 获取运单号规则
     */
    public void initWindow(){
        // Sends a timestamp-only request of type 304 with no progress shown. A successful reply
        // goes to fillWaybillNo, and a failure is only logged.
        Waybill waybill = new Waybill();
        waybill.timestamp = TimeUtils.getTimestamp();
        loader = new NetRequest<>(context, new ResultListener<Waybill>(){

            @Override
            public void onFinish(){

            }

            @Override
            public void onResult(ResultEntity<Waybill>result){
                loader = null;

                if(result != null){
                    Logger.debug("运单号补录 response >>>>>>>>" + JSON.toJSONString(result));
                    if(result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)){
                        fillWaybillNo(result);
                    } else{
                        Logger.error("获取运单号规则失败" + result.returnMsg.errMsg);
                    }
                } else{
                    Logger.error("获取运单号规则失败");
                }
            }
        }, 304);

        loader.start(waybill);
    }

}
