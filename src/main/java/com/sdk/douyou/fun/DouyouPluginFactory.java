/*
 * Creates plugin objects by class name through reflection and reads the application's meta-data.
 * initPlugin needs a public no-argument constructor; on a failure, such as a class not on the
 * classpath, it logs the name and returns null. getInstance creates one shared factory on first
 * use, and the factory holds no other state.
 */
package com.sdk.douyou.fun;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.sdk.douyou.util.LogUtil;

/**
 * 插件工厂：按类名创建插件，类不存在时返回 null，调用方再换用自己的适配器。
 */
public class DouyouPluginFactory {
    private static DouyouPluginFactory instance;

    private DouyouPluginFactory() {
    }

    public static DouyouPluginFactory getInstance() {
        if (instance == null) {
            instance = new DouyouPluginFactory();
        }
        return instance;
    }

    public Object initPlugin(String className) {
        try {
            // Catching Exception means a constructor that throws is reported the same way as a
            // missing class.
            return Class.forName(className).newInstance();
        } catch (Exception e) {
            LogUtil.debug("插件不存在：" + className);
            return null;
        }
    }

    /**
     * The application's meta-data; an empty Bundle when it has none.
     */
    public Bundle getMetaData(Application application) {
        try {
            ApplicationInfo info = application.getPackageManager().getApplicationInfo(application.getPackageName(), PackageManager.GET_META_DATA);
            // metaData is null when the manifest declares none; returning an empty Bundle lets
            // callers read keys without a null check.
            if (info.metaData != null) {
                return info.metaData;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return new Bundle();
    }
}
