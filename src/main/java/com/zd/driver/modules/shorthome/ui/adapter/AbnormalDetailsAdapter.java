/*
 * Fills each goods row with name, combined count, level and remark, and writes an empty string for
 * any missing value so a reused row carries nothing over.
 */
package com.zd.driver.modules.shorthome.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.iss.ua.common.intf.ui.SingleTypeListAdapter;
import com.zd.driver.R;
import com.zd.zdsdk.entity.Goods;

import java.util.List;

/**
 * Binds one Goods per row: name, combined loss and damage count, level and remark. A null field
 * leaves that view empty.
 */
public class AbnormalDetailsAdapter extends SingleTypeListAdapter<Goods> {

    public AbnormalDetailsAdapter(Context context, List<Goods> list) {
        super(context, R.layout.abnormal_details_item, list);
    }
   @Override
    public void convert(ViewHolder viewHolder, Goods item, int position) {
       // The goods name goes into the view whose id mentions date; that view holds goodsName here,
       // not a time.
       TextView nameTv=viewHolder.findView(R.id.tv_abnormal_details_item_date);
       TextView noTv=viewHolder.findView(R.id.tv_abnormal_details_item_no);
       TextView productTv=viewHolder.findView(R.id.tv_abnormal_details_item_product);
       TextView remarkTv=viewHolder.findView(R.id.tv_abnormal_details_item_remark);

       if (item.goodsName!=null){
           nameTv.setText(item.goodsName);
       } else {
           nameTv.setText("");
       }
       // The count appears only when both lossNumber and damageNumber are present. If either is
       // null the cell is blank rather than showing a partial figure.
       if(item.lossNumber!=null&&item.damageNumber!=null){
           noTv.setText(String.valueOf(item.lossNumber+item.damageNumber));
       } else {
           noTv.setText("");
       }
       if (item.level!=null){
           productTv.setText(item.level);
       } else {
           productTv.setText("");
       }
       if (item.remark!=null){
           remarkTv.setText(item.remark);
       } else {
           remarkTv.setText("");
       }
    }
}
