/*
 * Binds each abnormal bill to one list row. Two state flags set the processing result and an
 * unread marker, the abnormal type picks a number label and value, and the formatted time and
 * remark follow.
 */
package com.zd.driver.modules.shorthome.ui.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.ua.common.intf.ui.SingleTypeListAdapter;
import com.zd.driver.R;
import com.zd.driver.common.utils.TimeUtils;
import com.zd.zdsdk.entity.AbnormalBill;

import java.util.List;

/**
 * 异常单据列表适配器
 */
public class AbnormalBillAdapter extends SingleTypeListAdapter<AbnormalBill> {

    /**
     * Every row inflates abnormal_list_item, and the base adapter holds the list passed here.
     */
    public AbnormalBillAdapter(Context context, List<AbnormalBill> list) {
        super(context, R.layout.abnormal_list_item, list);
    }

    @Override
    public void convert(ViewHolder viewHolder, AbnormalBill item, int position) {
        TextView dateTv = viewHolder.findView(R.id.tv_abnormal_item_date);
        TextView billnoTv = viewHolder.findView(R.id.tv_abnormal_item_waybill_number);
        TextView namebillsTv = viewHolder.findView(R.id.tv_abnormal_item_bills_name);
        TextView remarkTv = viewHolder.findView(R.id.tv_abnormal_item_remark);
        ImageView readIv = viewHolder.findView(R.id.iv_read_flag);
        TextView disposeTv = viewHolder.findView(R.id.tv_processing_result);//处理结果
        // Rows are reused, so the marker and both texts are reset first; otherwise a recycled row
        // could keep the previous bill's number or result.
        readIv.setVisibility(View.INVISIBLE);
        billnoTv.setText("");
        disposeTv.setText("");
        // exceptionState "1" means processed, and only then can the unread marker appear. It shows
        // only when appRead is not "1", so a processed bill with appRead null or "0" shows it.
        if ("1".equals(item.exceptionState)) {
            disposeTv.setText(R.string.abnormal_processed);
            if (!"1".equals(item.appRead)) {
                readIv.setVisibility(View.VISIBLE);
            }
        } else {
            disposeTv.setText(R.string.abnormal_undisposed);
            readIv.setVisibility(View.INVISIBLE);
        }
        // A dispatch bill shows its shipNumber and a bills-type bill shows its waybillNo. When the
        // chosen number is null, the label is not set and the number stays empty from the reset
        // above.
        if (item.abnormalType.equals(AbnormalBill.AbnormalType.TYPE_DISPATCH)) {
            if (item.shipNumber != null) {
                namebillsTv.setText(getContext().getString(R.string.send_car_waybill_number));
                billnoTv.setText(item.shipNumber);
            }
        } else if (item.abnormalType.equals(AbnormalBill.AbnormalType.TYPE_BILLS)) {
            if (item.waybillNo != null) {
                namebillsTv.setText(getContext().getString(R.string.waybill_number));
                billnoTv.setText(item.waybillNo);
            }
        }
        dateTv.setText(TimeUtils.format(item.time, TimeUtils.DEFAULT_PATTERN));
        remarkTv.setText(item.remark);

    }
}
