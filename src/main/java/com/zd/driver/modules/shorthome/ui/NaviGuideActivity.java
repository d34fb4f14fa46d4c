/*
 * Shows the Baidu navigation SDK's route guidance view below a line giving the start point's
 * coordinates.
 */
package com.zd.driver.modules.shorthome.ui;

import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.baidu.navisdk.adapter.BNRouteGuideManager;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.iss.ua.common.entity.Entity;
import com.iss.ua.common.intf.ui.afinal.annotation.view.ViewInject;
import com.zd.driver.R;
import com.zd.driver.common.intf.ui.IlsDriverBaseActivity;

/**
 * [导航引导]页面
 * 1.算路成功后由导航页面打开，显示起点和导航SDK给出的路线引导
 */
public class NaviGuideActivity extends IlsDriverBaseActivity<Entity> {

    @ViewInject(id = R.id.tv_navi_guide_start)
    private TextView startText;

    @ViewInject(id = R.id.fl_navi_guide_content)
    private FrameLayout guideLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navi_guide);
        setTitleText(R.string.nav_name);
        // 导航页面传入的起点
        BNRoutePlanNode startNode = (BNRoutePlanNode) getIntent()
                .getSerializableExtra(NavigationActivity.ROUTE_PLAN_NODE_KEY);
        // If the start node is missing, the start text stays as the layout sets it.
        if (startNode != null) {
            // Latitude and longitude fill the format string in that order.
            startText.setText(getString(R.string.str_navi_guide_start, startNode.getLatitude(),
                    startNode.getLongitude()));
        }
        // The SDK builds the guide view for this activity, and that view becomes the frame's
        // content.
        guideLayout.addView(BNRouteGuideManager.getInstance().onCreate(this));
    }
}
