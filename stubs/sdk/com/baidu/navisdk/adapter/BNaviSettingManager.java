package com.baidu.navisdk.adapter;

/**
 * Stand-in for the Baidu navigation SDK's BNaviSettingManager: keeps the guidance settings (the
 * engine they steer is not rebuilt).
 */
public class BNaviSettingManager {

    private static int showTotalRoadConditionBar;
    private static int voiceMode;
    private static int realRoadCondition;

    public static void setShowTotalRoadConditionBar(int value) {
        showTotalRoadConditionBar = value;
    }

    public static void setVoiceMode(int value) {
        voiceMode = value;
    }

    public static void setRealRoadCondition(int value) {
        realRoadCondition = value;
    }
}
