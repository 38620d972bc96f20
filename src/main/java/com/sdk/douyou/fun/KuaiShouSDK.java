/*
 * Singleton that loads a DYKuaiShou plugin by class name through DouyouPluginFactory in init. When
 * that lookup returns null, it installs DouYouKuaiShouAdapter and logs a debug line.
 */
package com.sdk.douyou.fun;

import com.sdk.douyou.adapter.DouYouKuaiShouAdapter;
import com.sdk.douyou.listen.DYKuaiShou;
import com.sdk.douyou.util.LogUtil;

public class KuaiShouSDK {

    private static KuaiShouSDK instance;

    private DYKuaiShou kuaiShouPlugin;

    private KuaiShouSDK() {

    }

    public static KuaiShouSDK getInstance() {
        if (instance == null) {
            instance = new KuaiShouSDK();
        }
        return instance;
    }

    public void init() {
        kuaiShouPlugin = (DYKuaiShou) DouyouPluginFactory.getInstance().initPlugin("com.sdk.douyou.fun.ThirdKuaiShou");
        if (kuaiShouPlugin == null) {
            kuaiShouPlugin = new DouYouKuaiShouAdapter();
            LogUtil.debug("快手SDK插件初始化失败");
        }
    }
}
