/*
 * Shows one exception report, looked up by the number passed in the EXTRA_ABNORMAL_NO Intent
 * extra. onCreate requests the details with command code 102, and fillDetails fills the labels
 * according to the report type. For each attach ID it then starts a separate photo request (code
 * 601), and each reply appends one photo to the grid. If the processor, result or time is present,
 * a mark-read request (code 128) is sent. Photo and mark-read requests are kept in fields so
 * onDestroy can cancel them.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.iss.ua.common.entity.ResultEntity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.iss.ua.common.util.log.Logger;
import com.zd.driver.R;
import com.zd.driver.common.component.CustomScrollGridView;
import com.zd.driver.common.intf.callback.ResultListener;
import com.zd.driver.common.intf.task.NetRequest;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.zdsdk.entity.AbnormalBill;
import com.zd.zdsdk.entity.PhotoInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常详情
 */
public class AbnormalDetailsActivity extends IlsDriverBaseActivity<AbnormalBill> {


    /**
     * 异常详情的唯一标识
     */
    public static final String EXTRA_ABNORMAL_NO = "abnormalNo";

    /**
     * 异常详情的唯一标识
     */
    private String abnormalNo;

    /**
     * Built on the first markAsRead call with only abnormalNo set, then reused for later calls.
     */
    private AbnormalBill abnormalBill;

    @ViewInject(id = R.id.tv_abnormal_detail_number)
    private TextView abnormalNoText;

    @ViewInject(id = R.id.tv_abnormal_waybill_number)
    private TextView waybillNoText;

    @ViewInject(id = R.id.tv_abnormal_detail_number_name)
    private TextView numberLabel;

    @ViewInject(id = R.id.tv_abnormal_details_remark)
    private TextView remarkText;

    @ViewInject(id = R.id.gv_abnormal_detail_photo)
    private CustomScrollGridView photoGrid;

    @ViewInject(id = R.id.tv_processing_result)
    private TextView processResultText;

    @ViewInject(id = R.id.tv_processor)
    private TextView processorText;

    @ViewInject(id = R.id.tv_process_time)
    private TextView processTimeText;

    private PhotoGridAdapter photoAdapter;

    private List<PhotoInfo> photos;

    /**
     * Holds only the most recent photo request; photoRequests keeps all of them for cancelling.
     */
    private NetRequest<PhotoInfo, ResultEntity<PhotoInfo>> photoRequest;

    /**
     * Collects every photo request started by inflateContent; onDestroy cancels and clears them.
     */
    private final List<NetRequest<PhotoInfo, ResultEntity<PhotoInfo>>> photoRequests = new ArrayList<NetRequest<PhotoInfo, ResultEntity<PhotoInfo>>>();

    /**
     * 请求异常回调
     */
    private ResultListener<AbnormalBill> abnormalCallback = new ResultListener<AbnormalBill>() {

        @Override
        public void onFinish() {
            showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<AbnormalBill> res) {
            // Clearing loader marks the details request as finished before the result is handled.
            loader = null;
            hideProgress();
            if (res != null) {
                if (ResultEntity.ResultCodes.SUCCESS.equals(res.returnTag)) {
                    fillDetails(res);
                } else {
                    showToast(getString(R.string.abnormal_get_details_error));
                }
            } else {
                Logger.error(new String[]{"获取异常详情失败-null"});
                showToast(getString(R.string.abnormal_get_details_error));
            }
        }
    };
    /**
     * Overwritten by each inflateContent call, so it holds only the last request's parameters.
     */
    private PhotoInfo photoInfo;
    private ResultListener<PhotoInfo> photoCallback = new ResultListener<PhotoInfo>() {

        @Override
        public void onFinish() {
            showProgressContainer();
        }

        @Override
        public void onResult(ResultEntity<PhotoInfo> result) {
            photoRequest = null;
            hideProgress();
            if (result != null) {
                // On success the returned photo goes to the grid; a failure is only logged with
                // the server's message.
                if (result.returnTag.equals(ResultEntity.ResultCodes.SUCCESS)) {
                    showPhoto(result);
                } else {
                    Logger.error(new String[]{"获取异常图片-" + result.returnMsg.errMsg});
                }
            } else {
                Logger.error(new String[]{"获取异常图片失败-null"});
            }
        }
    };


    /**
     * 展示异常详情
     *
     * @param result 数据
     */
    private void fillDetails(ResultEntity<AbnormalBill> result) {
        // A null bill is only logged. Otherwise each field is shown only when present, so missing
        // values keep the layout's defaults.
        AbnormalBill bill = result.returnData;
        // 已有处理信息时，将异常设置为已读
        boolean notRead = false;
        if (bill == null) {
            Logger.error("refreshUI returnData is null", new String[0]);
        } else {
            if (bill.abnormalNo != null) {
                abnormalNoText.setText(bill.abnormalNo);
            }
            // The label and number depend on the type: shipment number for dispatch, waybill
            // number for waybill bills. Any other type leaves both unchanged.
            if (bill.abnormalType.equals(AbnormalBill.AbnormalType.TYPE_DISPATCH)) {
                if (bill.shipmentNo != null) {
                    numberLabel.setText(getString(R.string.send_car_waybill_number));
                    waybillNoText.setText(bill.shipmentNo);
                }
            } else if (bill.abnormalType.equals(AbnormalBill.AbnormalType.TYPE_BILLS)) {
                if (bill.waybillNo != null) {
                    numberLabel.setText(getString(R.string.waybill_number));
                    waybillNoText.setText(bill.waybillNo);
                }
            }
            if (bill.remark != null) {
                remarkText.setText(bill.remark);
            }
            // One request per attach ID. Replies can arrive in any order, and that order decides
            // the order of photos in the grid.
            if (bill.attachIDs != null) {
                for (int i = 0; i < bill.attachIDs.length; i++) {
                    inflateContent(bill.attachIDs[i]);
                }
            }
            // Any processing field that is present sets the flag, so the report is marked as read
            // once it has processing information.
            if (bill.proceser != null) {
                processorText.setText(bill.proceser);
                notRead = true;
            }
            if (bill.processRlt != null) {
                processResultText.setText(bill.processRlt);
                notRead = true;
            }
            if (bill.processTime != null) {
                processTimeText.setText(bill.processTime);
                notRead = true;
            }
            if (notRead) {
                markAsRead(bill.abnormalNo);
            }
        }
    }

    /**
     * Builds the request for one attachment, records it in photoRequests for cancellation, and
     * starts it.
     */
    private synchronized void inflateContent(int photoId) {
        photoInfo = new PhotoInfo();
        photoInfo.timestamp = TimeUtils.getTimestamp();
        photoInfo.attachID = photoId;
        photoInfo.attachType = PhotoInfo.AttachType.TYPE_ABNORMAL;
        photoInfo.attachTypeName = PhotoInfo.AttachTypeName.TYPE_EXCEPTION_IMAGE;
        photoRequest = new NetRequest<PhotoInfo, ResultEntity<PhotoInfo>>(context, photoCallback, 601);
        photoRequests.add(photoRequest);
        photoRequest.start(new PhotoInfo[]{photoInfo});
    }

    private void showPhoto(ResultEntity<PhotoInfo> result) {
        if (result.returnData != null) {
            PhotoInfo photoInfo = result.returnData;
            // Each reply adds one photo to the adapter, growing the grid one item at a time.
            photoAdapter.add(photoInfo);
        }
    }

    private NetRequest<AbnormalBill, ResultEntity<AbnormalBill>> markReadRequest;

    private void markAsRead(String abnormalNo) {
        if (abnormalBill == null) {
            abnormalBill = new AbnormalBill();
            abnormalBill.abnormalNo = abnormalNo;
        }
        // The outcome is only logged; a non-success tag also shows the server error, and the
        // screen content is not changed.
        markReadRequest = new NetRequest<AbnormalBill, ResultEntity<AbnormalBill>>(this, new ResultListener<AbnormalBill>() {

            @Override
            public void onFinish() {
                showProgressContainer();
            }

            @Override
            public void onResult(ResultEntity<AbnormalBill> result) {
                if (result != null) {
                    if (ResultEntity.ResultCodes.SUCCESS.equals(result.returnTag)) {
                        Logger.info("设置常处理未读为已读成功", new String[0]);
                    } else {
                        showErrorToast(result);
                        Logger.error("设置常处理未读为已读失败", new String[0]);
                    }
                } else {
                    Logger.error("设置常处理未读为已读失败", new String[0]);
                }
            }
        }, 128);
        markReadRequest.start(new AbnormalBill[]{abnormalBill});
    }

    private void initWindow() {

    }

    private void initViews() {
        setTitleText(getString(R.string.abnormal_details));
        // Sets the title and attaches the photo adapter before loadIntentData starts any request.
        photoAdapter = new PhotoGridAdapter(context, photos);
        photoGrid.setAdapter(photoAdapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.abnormal_details);
        initViews();
        loadIntentData();
        initWindow();
    }

    /**
     * 从上一个页面取出传递过来的数据
     */
    private void loadIntentData() {
        Intent intent = getIntent();
        abnormalNo = intent.getStringExtra(EXTRA_ABNORMAL_NO);
        photos = new ArrayList<PhotoInfo>();
        loadAbnormalDetail();
    }

    /**
     * 加载异常详情
     */
    private void loadAbnormalDetail() {
        // Reuses the inherited entity and refreshes its timestamp and abnormalNo before every
        // request.
        if (entity == null) {
            entity = new AbnormalBill();
        }
        entity.timestamp = TimeUtils.getTimestamp();
        ((AbnormalBill) entity).abnormalNo = abnormalNo;
        loader = new NetRequest<AbnormalBill, ResultEntity<AbnormalBill>>(context, abnormalCallback, 102);
        loader.start(new AbnormalBill[]{entity});
    }

    @Override
    protected void onDestroy() {
        // Runs the base cleanup first, then cancels the requests kept in this class's fields.
        super.onDestroy();
        // The detail, photo and mark-read requests are cancelled on destroy.
        if (markReadRequest != null) {
            markReadRequest.cancelTask();
        }
        for (NetRequest<PhotoInfo, ResultEntity<PhotoInfo>> request : photoRequests) {
            request.cancelTask();
        }
        photoRequests.clear();
    }

}
