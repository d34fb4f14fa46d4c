package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the Baidu navigation SDK's BNRouteGuideManager, which makes the guidance view of the
 * route BaiduNaviManager.launchNavigator planned. No engine, map or voice: the view lists the
 * planned nodes in order, each with the straight-line (haversine) distance from the one before.
 */
public class BNRouteGuideManager {

    private static final BNRouteGuideManager INSTANCE = new BNRouteGuideManager();

    public static BNRouteGuideManager getInstance() {
        return INSTANCE;
    }

    /** The guidance view of the last planned route */
    public View onCreate(Activity activity) {
        List<BNRoutePlanNode> nodes = BaiduNaviManager.getInstance().getPlannedNodes();
        StringBuilder guide = new StringBuilder();
        for (int i = 0; i < nodes.size(); i++) {
            BNRoutePlanNode node = nodes.get(i);
            if (i == 0) {
                guide.append("出发：").append(placeName(node));
            } else {
                BNRoutePlanNode last = nodes.get(i - 1);
                double km = DistanceUtil.getDistance(new LatLng(last.getLatitude(), last.getLongitude()),
                        new LatLng(node.getLatitude(), node.getLongitude())) / 1000;
                guide.append('\n').append(String.format(Locale.CHINA, "行驶约 %.1f 公里，到达%s：%s", km,
                        i == nodes.size() - 1 ? "终点" : "途经点", placeName(node)));
            }
        }
        TextView view = new TextView(activity);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        view.setLineSpacing(0, 1.5f);
        view.setText(guide);
        return view;
    }

    private static String placeName(BNRoutePlanNode node) {
        return TextUtils.isEmpty(node.getName())
                ? String.format(Locale.CHINA, "%.6f, %.6f", node.getLatitude(), node.getLongitude())
                : node.getName();
    }
}
