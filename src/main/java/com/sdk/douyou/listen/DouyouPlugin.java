/*
 * Lets a caller ask a plugin, by method name, whether it handles a feature before calling it.
 */
package com.sdk.douyou.listen;

/**
 * 插件的公共接口：DYUser、DYPay、DYGroMore、DYKuaiShou、DYTouTiao 都继承它。
 */
public interface DouyouPlugin {
    boolean isSupportMethod(String methodName);
}
