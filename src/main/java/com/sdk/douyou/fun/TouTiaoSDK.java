/*
 * Chooses between two media integrations at init, using the DY_TOUTIAO_OPEN integer from the
 * application's meta-data read through DouyouPluginFactory. For the value 4, it reflectively loads
 * a named class, builds it with its no-argument constructor and calls its initSDK(Application)
 * with DouYou's BaLe_application. Any other value loads a DYTouTiao plugin by class name and falls
 * back to DouYouTouTiaoAdapter. On the reflective branch, touTiaoPlugin stays null.
 */
package com.sdk.douyou.fun;

import android.app.Application;
import android.util.Log;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.adapter.DouYouTouTiaoAdapter;
import com.sdk.douyou.listen.DYTouTiao;

import java.lang.reflect.Method;

public class TouTiaoSDK {

    private static TouTiaoSDK instance;

    private DYTouTiao touTiaoPlugin;

    private TouTiaoSDK() {

    }

    public static TouTiaoSDK getInstance() {
        if (instance == null) {
            instance = new TouTiaoSDK();
        }
        return instance;
    }

    public void init() {
        // The meta-data is read twice, once for this log and once for the branch. Both reads need
        // DouYou's BaLe_application to be set before init runs.
        Log.d("DouYou", "int ThirdTouTiao---------------------：" + DouyouPluginFactory.getInstance().getMetaData(DouYou.getInstance().BaLe_application).getInt("DY_TOUTIAO_OPEN"));
        // DY_TOUTIAO_OPEN为4时通过反射初始化百度媒体SDK，否则加载头条插件
        if (DouyouPluginFactory.getInstance().getMetaData(DouYou.getInstance().BaLe_application).getInt("DY_TOUTIAO_OPEN") == 4) {
            initSDK(DouYou.getInstance().BaLe_application, "com.sdk.douyou.fun.BaiDuManagement");
            return;
        } else {
            touTiaoPlugin = (DYTouTiao) DouyouPluginFactory.getInstance().initPlugin("com.sdk.douyou.fun.ThirdTouTiao");
            if (touTiaoPlugin == null) {
                touTiaoPlugin = new DouYouTouTiaoAdapter();
                Log.d("DouYou", "-----------媒体SDK插件初始化失败-----------");
            }
        }
    }

    /**
     * Any failure in class lookup, instantiation or invocation is logged and printed, and init
     * still returns normally.
     */
    private void initSDK(Application application, String medium) {
        try {
            Class<?> mediumClass = null;
            try {
                Log.d("DouYou", "init Third-medium ：" + medium);
                mediumClass = Class.forName(medium);
                Method method = mediumClass.getMethod("initSDK", Application.class);
                method.invoke(mediumClass.newInstance(), application);
            } catch (Exception e) {
                Log.d("DouYou", "init Third-medium 失败");
                e.printStackTrace();
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
