package com.baidu.navisdk.adapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager. The navigation engine (and its key
 * check and voice) is not rebuilt: init reports start and success; route planning succeeds for
 * two or more nodes, keeps them for BNRouteGuideManager and hands on to the app's guide screen,
 * and fails otherwise. Callbacks come on the main thread.
 */
public class BaiduNaviManager {

    private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** The nodes of the last route planned, in the order given */
    private List<BNRoutePlanNode> plannedNodes = new ArrayList<>();

    public interface NaviInitListener {
        void onAuthResult(int status, String msg);

        void initStart();

        void initSuccess();

        void initFailed();
    }

    public interface RoutePlanListener {
        void onJumpToNavigator();

        void onRoutePlanFailed();
    }

    public static BaiduNaviManager getInstance() {
        return INSTANCE;
    }

    /** The voice callbacks and their handler are unused: the stand-in speaks no guidance */
    public void init(Activity activity, String sdcardRootPath, String appFolderName,
                     final NaviInitListener listener, Object ttsCallback, Object ttsHandler, Object ttsListener) {
        listener.initStart();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.initSuccess();
            }
        });
    }

    public boolean launchNavigator(Activity activity, final List<BNRoutePlanNode> nodes, int preference,
                                   boolean isGpsNav, final RoutePlanListener listener) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (nodes != null && nodes.size() >= 2) {
                    plannedNodes = new ArrayList<>(nodes);
                    listener.onJumpToNavigator();
                } else {
                    listener.onRoutePlanFailed();
                }
            }
        });
        return true;
    }

    List<BNRoutePlanNode> getPlannedNodes() {
        return plannedNodes;
    }
}
