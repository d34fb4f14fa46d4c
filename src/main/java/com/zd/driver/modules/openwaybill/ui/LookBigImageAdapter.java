/*
 * Supplies pages for an image pager, where each page is a zoomable view showing one image file
 * decoded at reduced size to fit the screen. instantiateItem builds and adds the page for a path,
 * and setPrimaryItem tells the ImageOriginPager which page's zoom view is currently shown.
 */
package com.zd.driver.modules.openwaybill.ui;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iss.ua.common.network.ResourceUtils;
import com.iss.ua.common.component.imageviewer.origin.BasePagerAdapter;
import com.iss.ua.common.component.imageviewer.origin.ImageOriginPager;
import com.iss.ua.common.component.imageviewer.zoom.ImageZoomView;

import java.util.List;

/**
 * Description描述: 重写查看大图的Adapter
 */

public class LookBigImageAdapter extends BasePagerAdapter {

    private LayoutInflater inflater;

    public LookBigImageAdapter(Context context, List<String> paths) {
        super(context, paths);
        this.inflater = LayoutInflater.from(context);
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The layout and view ids are looked up by name at run time through ResourceUtils, not
        // taken from R constants.
        int layoutId = ResourceUtils.getLayoutId(context,
                "ua_imageviewer_origin_item");
        View view = inflater.inflate(layoutId, container, false);

        ImageZoomView imageView = (ImageZoomView) view
                .findViewById(ResourceUtils.getViewId(context,
                        "iv_ua_imageviewer_origin_item"));
        // The file is decoded, sampled down toward the screen size, on every instantiate. If it cannot be decoded, the
        // bitmap is null and the page shows no image.
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first decode only reads the image dimensions into options, without allocating any
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(paths.get(position), options);
        int reqWidth = context.getResources().getDisplayMetrics().widthPixels;
        int reqHeight = context.getResources().getDisplayMetrics().heightPixels;
        options.inSampleSize = 1;
        // Doubles the sample size while the image, halved once more, still covers the screen in
        // both width and height. E.g. 4320x7680 on a 1080x1920 screen: 2160x3840 covers it, so 2;
        // 1080x1920 covers it, so 4; 540x960 does not, so 4 stays and the decoded bitmap is
        // 1080x1920.
        while (options.outWidth / (options.inSampleSize * 2) >= reqWidth
                && options.outHeight / (options.inSampleSize * 2) >= reqHeight) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        imageView.setImageBitmap(BitmapFactory.decodeFile(paths.get(position), options));
        // Index 0 places the new page first among the container's children.
        container.addView(view, 0);

        return view;
    }


    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // Points the pager's currentView at the zoom view inside the page now shown, found by the
        // same named id that instantiateItem uses.
        int id = ResourceUtils.getViewId(context,
                "iv_ua_imageviewer_origin_item");
        ((ImageOriginPager) container).currentView = (ImageZoomView) ((View) object)
                .findViewById(id);
    }
}
