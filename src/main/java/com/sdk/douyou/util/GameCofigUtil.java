/*
 * Reads configuration values from properties files bundled in the app's assets. Each single-key
 * getter reopens and parses douyou.properties on every call, so nothing is cached and each call
 * repeats the asset read. The generic loader turns any asset properties file into a map of trimmed
 * strings. Failures are printed and reported through the return value rather than thrown.
 */
package com.sdk.douyou.util;

import android.content.Context;
import android.widget.Toast;

import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Properties的工具类
 */
public class GameCofigUtil {
    /**
     * Returns "" when the asset cannot be read and null when the key is absent. Only an explicitly
     * empty value reaches the debug log, and unlike the other getters it shows no toast.
     */
    public static String getIsDebug(Context context) {
        String isDebug = "";
        Properties properties = new Properties();
        try {
            // Loading from the byte stream decodes as ISO-8859-1, unlike the UTF-8 reader in
            // getAssetPropConfig.
            properties.load(context.getAssets().open("douyou.properties"));
            isDebug = properties.getProperty("isDebug");
            if ("".equals(isDebug)) {
                LogUtil.debug("参数配置错误,appsecret获取失败");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isDebug;
    }
    public static String getShanYanAppId(Context context) {
        String shanyan_appId = "";
        Properties properties = new Properties();
        try {
            properties.load(context.getAssets().open("douyou.properties"));
            shanyan_appId = properties.getProperty("shanyan_appId");
            if ("".equals(shanyan_appId)) {
                LogUtil.debug("参数配置错误,appsecret获取失败");
                // Toast.makeText needs a thread with a Looper, so call this from the main thread
                // when the value may be empty.
                Toast.makeText(context,"缺参数",Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shanyan_appId;
    }

    public static String getShanYanAppKey(Context context) {
        String shanyan_appKey = "";
        Properties properties = new Properties();
        try {
            properties.load(context.getAssets().open("douyou.properties"));
            shanyan_appKey = properties.getProperty("shanyan_appKey");
            if ("".equals(shanyan_appKey)) {
                LogUtil.debug("参数配置错误,appsecret获取失败");
                Toast.makeText(context,"缺参数",Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return shanyan_appKey;
    }

    public static String getIsWalleHum(Context context) {
        String isWalleHum = "";
        Properties properties = new Properties();
        try {
            properties.load(context.getAssets().open("douyou.properties"));
            isWalleHum = properties.getProperty("isWalleHum");
            if ("".equals(isWalleHum)) {
                LogUtil.debug("参数配置错误,appsecret获取失败");
                Toast.makeText(context,"缺参数",Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isWalleHum;
    }


    public static String getIsTouTiao(Context context) {
        String isTouTiao = "";
        Properties properties = new Properties();
        try {
            properties.load(context.getAssets().open("douyou.properties"));
            isTouTiao = properties.getProperty("isTouTiao");
            if ("".equals(isTouTiao)) {
                LogUtil.debug("参数配置错误,appsecret获取失败");
                // Follows the same pattern as the other getters, but the toast names the missing
                // key.
                Toast.makeText(context,"isTouTiao缺参数",Toast.LENGTH_SHORT).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isTouTiao;
    }

    /**
     * Returns null on any failure, including a missing asset or a decoding error, so callers must
     * check the result before use.
     */
    public static Map<String, String> getAssetPropConfig(Context context, String assetsPropertiesFile) {
        try {
            Properties pro = new Properties();
            // Reading through a UTF-8 InputStreamReader lets keys and values hold non-Latin text
            // such as Chinese.
            pro.load(new InputStreamReader(
                    context.getAssets().open(assetsPropertiesFile), "UTF-8"));
            Map<String, String> result = new HashMap<String, String>();
            for (Map.Entry<Object, Object> entry : pro.entrySet()) {
                String keyStr = entry.getKey().toString().trim();
                String keyVal = entry.getValue().toString().trim();
                // Keys that differ only by surrounding spaces collapse after trimming and the
                // first one seen wins. Properties iteration order is unspecified, so which value
                // survives is not fixed.
                if (!result.containsKey(keyStr)) {
                    result.put(keyStr, keyVal);
                }
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
