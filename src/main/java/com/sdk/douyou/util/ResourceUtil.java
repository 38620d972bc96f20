/*
 * Thin wrappers over Resources.getIdentifier, each fixing one resource type, that look up
 * resources of the host app by name.
 */
package com.sdk.douyou.util;

import android.content.Context;

/**
 * 按名称查找资源 id（SDK 以源码/jar 形式接入，不使用 R 类）。找不到时返回 0。
 */
public class ResourceUtil {

    /**
     * Searches the package of the given context with the bare resource name, so name "title" with
     * type "id" resolves the same id that R.id.title has in the app.
     */
    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getAnim(Context context, String name) {
        return getIdentifier(context, name, "anim");
    }

    public static int getColorId(Context context, String name) {
        return getIdentifier(context, name, "color");
    }

    public static int getStyleId(Context context, String name) {
        return getIdentifier(context, name, "style");
    }

    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, "string");
    }

    public static int getDrawableId(Context context, String name) {
        return getIdentifier(context, name, "drawable");
    }

    /**
     * Returns the dimen's resource id, not a pixel size; getResources().getDimensionPixelSize
     * turns it into pixels.
     */
    public static int getDimens(Context context, String name) {
        return getIdentifier(context, name, "dimen");
    }
}
