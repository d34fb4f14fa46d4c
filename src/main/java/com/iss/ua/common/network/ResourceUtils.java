/*
 * Each getter resolves a resource name to its id within the app's own package, differing only in
 * the resource type it passes to one shared lookup.
 */
package com.iss.ua.common.network;

import android.content.Context;

/**
 * 按名称查找应用包中的资源号，找不到时返回 0。
 */
public final class ResourceUtils {

    private ResourceUtils() {
    }

    public static int getLayoutId(Context context, String name) {
        return getId(context, name, "layout");
    }

    public static int getViewId(Context context, String name) {
        return getId(context, name, "id");
    }

    public static int getStringId(Context context, String name) {
        return getId(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getId(context, name, "drawable");
    }

    public static int getStyleId(Context context, String name) {
        return getId(context, name, "style");
    }

    public static int getRawId(Context context, String name) {
        return getId(context, name, "raw");
    }

    private static int getId(Context context, String name, String type) {
        // Only the context's own package is searched, so getLayoutId(context, "main") resolves
        // that package's layout named main and nothing from other packages.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
