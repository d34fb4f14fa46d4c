/*
 * Shows a single advertisement image whose URL arrives in the pageUrl intent extra, and displays a
 * no-data image when that URL is null or empty. All the work happens once in onCreate through
 * initWindow; onPause and onResume only call the base class.
 */
package com.zd.driver.modules.shorthome.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.imagecachev2.ImageCacheUtils;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;

/**
 * @ClassName: AdvertiseActivity
 * @Description: 短驳首页顶端广告界面
 */
public class AdvertiseActivity extends IlsDriverBaseActivity<Entity> {

   private static final String TAG = AdvertiseActivity.class.getSimpleName();
   private @ViewInject(id = R.id.iv_short_advertise_no_data)ImageView noDataImage;
   private @ViewInject(id = R.id.iv_short_advertise_content)ImageView contentImage;

   /**
    * 初始化窗口数据
    */
   private void initWindow() {
      setContentView(R.layout.activity_shorthome_advertise);
      setTitleText(getString(R.string.tv_shorthome_advertise));

      String pageUrl = getIntent().getStringExtra("pageUrl");

      // TextUtils.isEmpty treats null and "" alike, so a missing extra also shows the placeholder.
      if(TextUtils.isEmpty(pageUrl)){
         noDataImage.setVisibility(View.VISIBLE);
      } else {
         noDataImage.setVisibility(View.GONE);
      }

      Logger.debug(TAG,pageUrl);

      // The image cache is initialized before display, and display is still called when no URL was
      // given.
      ImageCacheUtils.init(context);
      ImageCacheUtils.display(pageUrl,contentImage);
   }

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      initWindow();
   }

   @Override
   protected void onPause() {
      super.onPause();
   }

   @Override
   protected void onResume() {
      super.onResume();
   }
}
