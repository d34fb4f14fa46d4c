/*
 * Hosts five swipeable tabs of in-progress tasks, one DoingTaskTab per task type, with a sliding
 * cursor under the tab labels and a title-bar button that starts multi-point navigation. onCreate
 * runs setup in a fixed order: layout, title bar and cursor, pager adapter, listeners, then the
 * starting tab chosen from a push extra, so the page-change listener already sees that first
 * selection. Selecting a page slides the cursor, recolors the labels and records the new index in
 * lastPosition. The navigation button reads the current tab's addresses from ShorthomeListCache,
 * which onResume empties each time the screen returns.
 */
package com.zd.driver.modules.shorthome.ui;

import android.content.Intent;
import android.graphics.Matrix;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.iss.ua.common.util.log.Logger;
import com.iss.ua.common.component.dialog.DialogHelper;
import com.iss.ua.common.component.selectdatetimeview.wheeltime.ScreenUtils;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseFragmentActivity;
import com.zd.driver.common.utils.ZoomOutPageTransformer;
import com.zd.driver.modules.shorthome.cache.ShorthomeListCache;

import java.util.ArrayList;
import java.util.List;

/**
 * Title: DoingTaskActivity<br>
 * Package: com.zd.driver.modules.shorthome.ui<br>
 * Description: 进行中任务主页面<br>
 *
 */
public class DoingTaskActivity extends IlsDriverBaseFragmentActivity<Entity> {

    // Fragment
    private DoingTaskTab currentTab;

    // ViewPager
    @ViewInject(id = R.id.new_task_pager)
    private ViewPager viewPager;
    // 主页面中的标签
    @ViewInject(click = "onAll", id = R.id.tv_new_task_all)
    private TextView allTab; //全部
    @ViewInject(click = "onPickUpGoods", id = R.id.tv_new_task_accept_goods)
    private TextView pickUpTab; //收货
    @ViewInject(click = "onDeliveryGoods", id = R.id.tv_new_task_send_goods)
    private TextView deliveryTab; //送货
    @ViewInject(click = "onShortBarge", id = R.id.tv_new_task_shortbarge)
    private TextView shortBargeTab; //短驳
    @ViewInject(click = "onInterCity",id = R.id.tv_new_task_intercity)
    private TextView interCityTab; //城际

    @ViewInject(id = R.id.tab_llayout)
    private LinearLayout tabLayout; // 标签布局

    // 游标
    @ViewInject(id = R.id.tv_doing_task_cursor)
    private ImageView cursorView;
    /**
     * Width of one tab in pixels, which is the screen width divided by TAB_COUNT; it is also the
     * cursor width and the step of each cursor move.
     */
    int tabWidth;
    /**
     * Index the cursor last moved to, used as the starting point of the next slide animation.
     */
    private int lastPosition = TAB_ALL;

    // 对话框
    private DialogHelper dialogHelper;

    /**
     * Must match the number of labels in tabLayout and the length of the tabs array in initPager,
     * since initCursor and inflateContent rely on it.
     */
    private static final int TAB_COUNT = 5;
    public static final int TAB_ALL = 0;
    public static final int TAB_PICK_UP = 1;
    public static final int TAB_DELIVERY = 2;
    public static final int TAB_SHORT_BARGE = 3;
    public static final int TAB_INTER_CITY = 4;

    private void initViews(){
        // The starting tab comes from the push extra: "03", "04", "06" and "08" select the
        // matching tabs, and an empty or unknown value opens the all tab. These are the same
        // statusType codes that getItem passes to each tab.
        String dispatchType = getIntent().getStringExtra("getui_dispatchType");
        if(TextUtils.isEmpty(dispatchType)){
            viewPager.setCurrentItem(TAB_ALL);
        } else {
            switch (dispatchType){
                case "03":
                    viewPager.setCurrentItem(TAB_PICK_UP);
                    break;
                case "04":
                    viewPager.setCurrentItem(TAB_DELIVERY);
                    break;
                case "06":
                    viewPager.setCurrentItem(TAB_SHORT_BARGE);
                    break;
                case "08":
                    viewPager.setCurrentItem(TAB_INTER_CITY);
                    break;
                default:
                    viewPager.setCurrentItem(TAB_ALL);
                    break;
            }
        }
    }

    private void initTitleBar() {
        setTitleText(R.string.tv_doing_task_title);
        backButton.setVisibility(View.VISIBLE);
        rightButton.setVisibility(View.VISIBLE);
        setRightDrawable(R.drawable.ic_multi_nav);
        initCursor();
    }

    private void initPager() {
        viewPager.setOffscreenPageLimit(TAB_ALL);
        // The array's order sets the page count and must follow the TAB_ constants.
        final TextView[] tabs = {allTab, pickUpTab, deliveryTab, shortBargeTab, interCityTab};
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public int getCount() {
                return tabs.length;
            }

            @Override
            public Fragment getItem(int position) {
                // Each tab receives taskType 1, the pager's current index at the moment it is
                // built, and its statusType code; the all tab uses "07".
                String type = null;
                boolean needInit = true;
                Bundle extra = new Bundle();
                extra.putInt("taskType",1);
                extra.putInt("current_page", viewPager.getCurrentItem());
                switch (position) {
                    case TAB_ALL:
                        type = "07";
                        extra.putString("statusType", type);
                        break;
                    case TAB_PICK_UP:
                        type = "03";
                        extra.putString("statusType", type);
                        break;
                    case TAB_DELIVERY:
                        type = "04";
                        extra.putString("statusType", type);
                        break;
                    case TAB_SHORT_BARGE:
                        type = "06";
                        extra.putString("statusType", type);
                        break;
                    case TAB_INTER_CITY:
                        type = "08";
                        extra.putString("statusType", type);
                        break;
                    // This branch cannot run while getCount returns five; any other position would
                    // produce a null fragment.
                    default:
                        needInit = false;
                        break;
                }
                if (needInit) {
                    // currentTab ends up holding the fragment built most recently, which need not
                    // be the one on screen.
                    currentTab = DoingTaskTab.newInstance(extra);
                    return currentTab;
                }
                return null;
            }
        });
        // Page transformers exist only from API 11, so older devices swipe without the zoom
        // effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewPager.setPageTransformer(true, new ZoomOutPageTransformer());
        }
    }

    private void initListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                Logger.debug("current_page===", viewPager.getCurrentItem() + ">>>>");
            }

            @Override
            public void onPageSelected(int position) {
                // Slides from the previous tab's offset to the new one. With a 1080-pixel screen
                // tabWidth is 216, so moving from tab 1 to tab 3 animates x from 216 to 648.
                TranslateAnimation anim = new TranslateAnimation(tabWidth * lastPosition, tabWidth * position, 0, 0);
                lastPosition = position;
                // Keeps the cursor at its end point after the animation, because the view itself
                // is not moved.
                anim.setFillAfter(true);
                anim.setDuration(300);
                cursorView.startAnimation(anim);
                inflateContent(position);
                // Reapplies the tab width to the cursor if its laid-out width differs.
                updateCursorWidth(tabWidth);
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(DoingTaskActivity.this,NavigationActivity.class);
                List<String> orders = new ArrayList<String>();
                // Addresses are chosen by the tab shown when the button is tapped; an empty list
                // shows a message instead of opening navigation.
                int position = viewPager.getCurrentItem();
                switch (position){
                    case TAB_ALL:
                        orders = ShorthomeListCache.getInstance().getAllAddresses();
                        break;
                    case TAB_PICK_UP:
                        orders = ShorthomeListCache.getInstance().getPickUpAddresses();
                        break;
                    case TAB_DELIVERY:
                        orders = ShorthomeListCache.getInstance().getDeliveryAddresses();
                        break;
                    case TAB_SHORT_BARGE:
                        orders = ShorthomeListCache.getInstance().getShortBargeAddresses();
                        break;
                    case TAB_INTER_CITY:
                        orders = ShorthomeListCache.getInstance().getInterCityAddresses();
                        break;
                }
                Logger.debug("多点导航地址个数orders====",orders.size() + ">>>");
                if(orders != null){
                    if(orders.size() == 0){
                        if(dialogHelper == null)
                            dialogHelper = DialogHelper.getInstance();
                        dialogHelper.showMessage(DoingTaskActivity.this, null, "当前没有地址导航");
                    }else
                    {
                        // The cast requires the cache to return an ArrayList.
                        intent.putStringArrayListExtra("multi_nav_address", (ArrayList<String>) orders);
                        startActivity(intent);
                    }
                }
            }});
    }

    private void initCursor() {
        ScreenUtils screen = new ScreenUtils(this);// 实例化工具类
        // Integer division: a 1080-pixel screen gives 216 per tab, and any remainder is dropped.
        tabWidth = screen.getScreenWidth() / TAB_COUNT;// 游标的长度是屏幕宽度平分到每个标签
        ViewGroup.LayoutParams lim = cursorView.getLayoutParams();// 获取游标的Layout参数
        lim.width = tabWidth;// 赋予游标宽度
        cursorView.setLayoutParams(lim);// 设置游标的Layout参数
        // 图片剪切矩阵
        Matrix matrix = new Matrix();
        // 矩阵移动（参数1，水平移动值，参数2，垂直移动值）
        matrix.postTranslate(0, 0);
        // 设置剪切矩阵
        cursorView.setImageMatrix(matrix);
    }

    /**
     * Description: 全部查询页面的回调方法
     */
    public void onAll(View v) {
        // Like the other label handlers, this one switches only when the tab differs, so it never
        // reselects the page already shown.
        if (viewPager.getCurrentItem() != TAB_ALL) {
            viewPager.setCurrentItem(TAB_ALL);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shorthome_doing_task);
        // initCursor runs inside initTitleBar and sets tabWidth, which onPageSelected needs.
        initTitleBar();
        initPager();
        initListeners();
        // Runs after the listener is attached, so choosing a non-zero starting tab also animates
        // the cursor and colors the label.
        initViews();
    }

    /**
     * Description: 送货页面的回调方法
     */
    public void onDeliveryGoods(View v) {
        if (viewPager.getCurrentItem() != TAB_DELIVERY) {
            viewPager.setCurrentItem(TAB_DELIVERY);
        }
    }

    /**
     * Description: 城际页面的回调方法
     */
    public void onInterCity(View v) {
        if (viewPager.getCurrentItem() != TAB_INTER_CITY) {
            viewPager.setCurrentItem(TAB_INTER_CITY);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes any open message dialog when the screen pauses, so it is not left showing.
        if(dialogHelper != null)
            dialogHelper.dismiss();
    }

    /**
     * Description: 收货页面的回调方法
     */
    public void onPickUpGoods(View v) {
        if (viewPager.getCurrentItem() != TAB_PICK_UP) {
            viewPager.setCurrentItem(TAB_PICK_UP);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 清空地址数据，准备进行多点导航
        ShorthomeListCache.getInstance().clearAll();
    }

    /**
     * Description: 短驳页面的回调方法
     */
    public void onShortBarge(View v) {
        if (viewPager.getCurrentItem() != TAB_SHORT_BARGE) {
            viewPager.setCurrentItem(TAB_SHORT_BARGE);
        }
    }

    /**
     * Description: 更换游标的长度
     * @param width 需要变换的长度
     */
    private void updateCursorWidth(int width) {
        // The layout is changed only when the width differs; the cast requires the cursor's parent
        // to be a FrameLayout.
        if (width != cursorView.getWidth()) {
            FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) cursorView.getLayoutParams();
            layoutParam.width = width;
            cursorView.setLayoutParams(layoutParam);
        }
    }

    /**
     * Description: 更换被选中项目的颜色
     * @param selected 被选中的标签下标
     */
    private void inflateContent(int selected) {
        for (int i = TAB_ALL; i < TAB_COUNT; i++) {
            // Assumes the first five children of tabLayout are the labels in TAB_ order; a child
            // of any other type fails the cast.
            TextView tabView = (TextView)tabLayout.getChildAt(i);
            if (selected == i) {
                // 字体高亮色
                tabView.setTextColor(getResources().getColor(R.color.light_orange));
            } else {
                // 字体常规色
                tabView.setTextColor(getResources().getColor(R.color.c_424242));
            }
        }
    }
}
