/*
 * Each page inflates the origin-item layout and asks UIL to load its path within a square as wide
 * as the screen, setting the bitmap on the page's zoom view when loading completes. setPrimaryItem
 * puts the current page's zoom view on the pager, which reads its edge flags to choose between
 * panning and paging, so this adapter must be used with an ImageOriginPager.
 */
package com.iss.ua.common.component.imageviewer.origin;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.iss.ua.common.component.imagecachev2.ImageCacheUtils;
import com.iss.ua.common.component.imageviewer.zoom.ImageZoomView;
import com.iss.ua.common.network.ResourceUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

/**
 * 查看大图的Adapter：路径可以是网络地址（http/https）或本地文件路径，图片按屏幕宽度加载
 */
public class ImageOriginPagerAdapter extends BasePagerAdapter {

    private final LayoutInflater inflater;
    private final ImageSize imageSize;
    private final DisplayImageOptions options = new DisplayImageOptions.Builder()
            .cacheInMemory(true).cacheOnDisk(true).considerExifParams(true).build();

    public ImageOriginPagerAdapter(Activity activity, ArrayList<String> paths, int screenWidth) {
        super(activity, paths);
        inflater = LayoutInflater.from(activity);
        imageSize = new ImageSize(screenWidth, screenWidth);
        // Called from the constructor so it has run before any page asks ImageLoader for an image.
        ImageCacheUtils.init(activity);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = inflater.inflate(ResourceUtils.getLayoutId(context, "ua_imageviewer_origin_item"), container, false);
        final ImageZoomView imageView = (ImageZoomView) view.findViewById(
                ResourceUtils.getViewId(context, "iv_ua_imageviewer_origin_item"));
        String path = paths.get(position);
        String uri = path.contains("://") ? path : "file://" + path;
        // No view is passed to UIL here, so the bitmap is set by hand when loading completes.
        ImageLoader.getInstance().loadImage(uri, imageSize, options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View v, Bitmap bitmap) {
                imageView.setImageBitmap(bitmap);
            }
        });
        container.addView(view, 0);
        return view;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        ((ImageOriginPager) container).currentView = (ImageZoomView) ((View) object)
                .findViewById(ResourceUtils.getViewId(context, "iv_ua_imageviewer_origin_item"));
    }
}
