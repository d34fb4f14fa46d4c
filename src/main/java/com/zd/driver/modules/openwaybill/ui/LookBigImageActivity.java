/*
 * Opens a full-screen pager of images whose file paths arrive in the intent, starting at a chosen
 * page. onCreate sets the layout first, then initViews reads the extras, builds a
 * LookBigImageAdapter over the paths and positions the pager on the requested image.
 */
package com.zd.driver.modules.openwaybill.ui;

import android.content.Intent;
import android.os.Bundle;

import com.iss.ua.common.component.imageviewer.origin.ImageOriginPager;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Description描述: 查看大图片
 */

public class LookBigImageActivity extends IlsDriverBaseActivity {

    private ImageOriginPager imagePager;
    private int currentPosition;

    private void initWindow() {
        setContentView(R.layout.ua_imageviewer_origin);
    }

    private void initViews() {
        Intent i = getIntent();
        // Both extras are read by these exact keys; a missing position starts at the first image.
        String[] path = i.getStringArrayExtra("system_photo_list");
        currentPosition = i.getIntExtra("system_photo_position", 0);
        List<String> pathList = new ArrayList<String>();
        Collections.addAll(pathList, path);

        LookBigImageAdapter adapter = new LookBigImageAdapter(this, pathList);

        imagePager = (ImageOriginPager) findViewById(R.id.ua_imageviewer_pagerviewer);
        // Keeps up to three pages on each side of the current one alive, so nearby images are not
        // decoded again on every swipe.
        imagePager.setOffscreenPageLimit(3);
        imagePager.setAdapter(adapter);

        // Set after the adapter is attached, so the position refers to pages that exist.
        imagePager.setCurrentItem(currentPosition);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initWindow();
        initViews();
    }
}
