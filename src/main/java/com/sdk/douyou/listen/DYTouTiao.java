package com.sdk.douyou.listen;

/**
 * 头条媒体插件
 */
public interface DYTouTiao extends DouyouPlugin {
}
