/*
 * Binds photo records to grid cells, each showing a thumbnail loaded from the small-file URL and
 * the file name. Tapping a thumbnail opens AbnormalDetailsPhotoActivity with the full-size URLs of
 * every item in the adapter and the index of the tapped one.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.iss.ua.common.component.imagecachev2.ImageCacheUtils;
import com.iss.ua.common.intf.ui.SingleTypeListAdapter;
import com.zd.driver.R;
import com.zd.zdsdk.entity.PhotoInfo;

import java.util.List;

/**
 * 运单异常处理图片适配器
 */

public class PhotoGridAdapter extends SingleTypeListAdapter<PhotoInfo> {
    public PhotoGridAdapter(Context context, List<PhotoInfo> allPhotos) {
        super(context, R.layout.abnormal_detail_gv_item, allPhotos);
        // The image cache is set up here so it is ready before any bindView call loads thumbnails
        // through it.
        ImageCacheUtils.init(getContext());
    }

    @Override
    public void bindView(final ViewHolder holder, final PhotoInfo item, final int position) {
        ImageView imageView = (ImageView) holder.findView(R.id.iv_abnormal_detail_gv_image);
        TextView textView = (TextView) holder.findView(R.id.tv_abnormal_detail_gv_text);
        ImageCacheUtils.displayWithListener(item.smallFileUrl, imageView, null, getContext());
        textView.setText(item.fileName);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AbnormalDetailsPhotoActivity.class);
                // The URL array is built when the tap happens, from the adapter's items at that
                // moment. With three items, tapping the second sends three URLs and position 1.
                List<PhotoInfo> list = getItems();
                String[] strings = new String[list.size()];
                for (int i = 0; i < list.size(); i++) {
                    strings[i] = list.get(i).fileUrl;
                }
                // The receiving screen reads these two extras by key, so these keys must match the
                // keys it uses.
                intent.putExtra("abnormal_photo_list", strings);
                intent.putExtra("abnormal_photo_position", position);
                getContext().startActivity(intent);
            }
        });
    }
}
