/*
 * Shows each goods item as a numbered row with name, count, volume and weight, each followed by
 * its unit string from resources. Volume and weight are cut to four decimals through NumberUtils.
 */
package com.zd.driver.modules.shorthome.ui.adapter;

import android.content.Context;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.intf.ui.SingleTypeListAdapter;
import com.zd.driver.R;
import com.zd.driver.common.utils.NumberUtils;
import com.zd.zdsdk.entity.Goods;

import java.util.List;

/**
 * <p>
 * 货物信息列表适配器
 */
public class GoodsDetailAdapter extends SingleTypeListAdapter<Goods> {

    public final static String TAG = GoodsDetailAdapter.class.getSimpleName();
    /**
     * The constructor's context, kept for reading the unit strings in convert.
     */
    private Context context3;

    public GoodsDetailAdapter(Context context, List<Goods> list) {
        super(context, R.layout.shorthome_goods_detail_list_item, list);
        context3 = context;
    }

    /**
     * 精度为小数点后4位
     */
    public String keepFourDecimals(String country) {
        // Null gives an empty string, and a value without a dot is returned unchanged.
        if (country == null) {
            return "";
        }
        int dot = country.indexOf(".");
        // Cuts, without rounding, to at most four digits after the dot. Example: "12.345678" has
        // the dot at 2 and end min(9, 7) = 7, giving "12.3456"; "3.1" gives min(3, 6) = 3 and
        // stays "3.1".
        return dot < 0 ? country : country.substring(0, Math.min(country.length(), dot + 5));
    }

    @Override
    public void convert(ViewHolder viewHolder, Goods item, int position) {
        Logger.debug("response GoodsDetailAdapter" + JSON.toJSONString(item));
        TextView tv_goods_detail_index = viewHolder.findView(R.id.tv_goods_detail_index);
        TextView tv_goods_detail_type = viewHolder.findView(R.id.tv_goods_detail_type);
        TextView tv_goods_detail_count = viewHolder.findView(R.id.tv_goods_detail_count);
        TextView tv_goods_detail_volume = viewHolder.findView(R.id.tv_goods_detail_volume);
        TextView tv_goods_detail_weight = viewHolder.findView(R.id.tv_goods_detail_weight);
        
        // Row numbers start at 1: position 0 shows "1".
        tv_goods_detail_index.setText(String.valueOf(position + 1));
        tv_goods_detail_type.setText(item.goodsName);
        tv_goods_detail_count.setText(item.number
                + context3.getString(R.string.str_count_unit));
        tv_goods_detail_volume.setText(NumberUtils.truncateDecimals(String.valueOf(item.cubage), 4)
                + context3.getString(R.string.str_volume_unit));
        tv_goods_detail_weight.setText(NumberUtils.truncateDecimals(String.valueOf(item.weight), 4)
                + context3.getString(R.string.str_weight_unit));
    }
}
