/*
 * Shows a three-page swipeable guide and leads from it to the login screen. On creation it sets up
 * the request URLs and stores the current version code in the same preferences file and key that
 * GuideActivity.isVersionChanged reads. It then inflates the pages into the pager and binds the
 * two controls that leave the guide.
 */
package com.zd.driver.modules.account.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.iss.ua.common.util.app.AppInfo;
import com.iss.ua.common.network.StatusBarUtils;
import com.iss.ua.common.intf.ui.BaseActivityV2;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.utils.ZoomOutPageTransformer;
import com.zd.driver.modules.account.ui.adapter.GuidancePagerAdapter;
import com.zd.zdsdk.config.AppConstants.UrlConfig;

import java.util.ArrayList;

/**
 * 欢迎页
 */
public class GuidanceActivity extends BaseActivityV2 {

    @ViewInject(id = R.id.vp_guide)
    private ViewPager viewPager;

    /**
     * Holds the three inflated pages in swipe order, and the adapter is built from this list.
     */
    private ArrayList<View> pageViews = new ArrayList<>(3);
    private GuidancePagerAdapter pagerAdapter;

    /**
     * 绑定跳过点击事件
     */
    private void bindSkipListeners(TextView tvTiyan, Button btnGuideSkip){
        tvTiyan.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(GuidanceActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });

        btnGuideSkip.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuidanceActivity.this,LoginActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    /**
     * 设置View
     */
    private void setupPages() {
        LayoutInflater li = LayoutInflater.from(this);
        View accountView1 = li.inflate(R.layout.acount_guide_1, null);
        View accountView2 = li.inflate(R.layout.acount_guide_2, null);
        View accountView3 = li.inflate(R.layout.accont_guide_3, null);

        // The skip button is on the first page and the tiyan text is on the last page. Both are
        // looked up before the pages go to the adapter, so both ways out are bound.
        Button btnGuideSkip = (Button) accountView1.findViewById(R.id.btn_guide_skip);
        TextView tvTiyan = (TextView) accountView3.findViewById(R.id.tv_tiyan);

        pageViews.add(accountView1);
        pageViews.add(accountView2);
        pageViews.add(accountView3);

        pagerAdapter = new GuidancePagerAdapter(pageViews);
        viewPager.setAdapter(pagerAdapter);
        // A limit of 3 covers every page of the three, so none is destroyed and re-created while
        // swiping.
        viewPager.setOffscreenPageLimit(3);
        // Page transformers apply from API 11, so older devices get the plain slide.
        if (Build.VERSION.SDK_INT >= 11) {
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        }

        // Both controls do the same thing: open LoginActivity and finish this screen, so Back does
        // not return to the guide.
        bindSkipListeners(tvTiyan, btnGuideSkip);
    }

    /**
     * 保存apk的版本号
     */
    private void saveVersionCode() {
        String version = AppInfo.getVersionCode(getApplicationContext());
        SharedPreferences sp = getSharedPreferences("sp_vesion_code", Context
                .MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // Clearing first leaves version_code as the only entry in this preferences file, and each
        // commit writes synchronously.
        editor.clear().commit();
        // Once this is stored, the next launch finds a matching code in isVersionChanged and goes
        // to login or the account request instead of this guide.
        editor.putString("version_code", version).commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_welcome);
        StatusBarUtils.setStatusBarColor(this, getResources().getColor(R.color.app_main_color), false);
        super.onCreate(savedInstanceState);

        UrlConfig.initRequestUrls(getApplicationContext());
        saveVersionCode();
        // setupPages uses viewPager, the ViewInject field, so it runs last, after the content view
        // is set and super.onCreate has run.
        setupPages();
    }
}
