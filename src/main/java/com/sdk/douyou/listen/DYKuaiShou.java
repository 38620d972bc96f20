package com.sdk.douyou.listen;

/**
 * 快手媒体插件
 */
public interface DYKuaiShou extends DouyouPlugin {
}
