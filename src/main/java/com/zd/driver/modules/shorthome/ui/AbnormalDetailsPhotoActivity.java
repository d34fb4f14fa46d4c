/*
 * Shows a set of photos, passed in as an intent string array of URLs, in a full-screen swipe pager
 * that opens on a chosen photo. onCreate sets the layout and title first and then builds the
 * pager, because initViews looks up the pager view inside that layout.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.iss.ua.common.component.imageviewer.origin.ImageOriginPager;
import com.iss.ua.common.component.imageviewer.origin.ImageOriginPagerAdapter;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;
import com.zd.zdsdk.entity.AbnormalBill;

import java.util.ArrayList;
import java.util.Collections;

/**
 * @Title: AbnormalDetailsPhotoActivity
 * @Package com.zd.driver.modules.shorthome.ui
 * @Description: 异常详情页面-查看图片页面
 */
public class AbnormalDetailsPhotoActivity extends IlsDriverBaseActivity<AbnormalBill> {

    private ImageOriginPager photoPager;

    /**
     * Index of the photo shown first; it defaults to 0 when the caller passes no position.
     */
    private int photoPosition;


    /**
     * 初始化窗口数据
     */
    private void initWindow() {
        setContentView(R.layout.ua_imageviewer_origin);
        setTitleText(R.string.str_show_img_title);
    }

    /**
     * 初始化界面数据
     */
    private void initViews() {
        Intent intent = getIntent();
        String[] urlsStr = intent.getStringArrayExtra("abnormal_photo_list");
        ArrayList<String> abnormalPhotoList = new ArrayList<>();
        photoPosition = intent.getIntExtra("abnormal_photo_position", 0);

        // The photo-list extra is required: without it the array is null and Collections.addAll
        // throws a NullPointerException.
        Collections.addAll(abnormalPhotoList, urlsStr);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenWidth = dm.widthPixels;
        ImageOriginPagerAdapter photoAdapter = new ImageOriginPagerAdapter(this, abnormalPhotoList, screenWidth);

        photoPager = (ImageOriginPager) findViewById(R.id.ua_imageviewer_pagerviewer);
        // Keeps up to three pages on each side of the current one alive, so nearby photos are
        // ready when the user swipes to them.
        photoPager.setOffscreenPageLimit(3);
        photoPager.setAdapter(photoAdapter);
        // Called after setAdapter so the pager has pages to jump to; ViewPager clamps a position
        // past the end to the last page.
        photoPager.setCurrentItem(photoPosition);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initViews();
    }
}
