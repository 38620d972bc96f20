package com.sdk.douyou.listen;

/**
 * MiitHelper 取到 OAID 后的回调
 */
public interface AppIdsUpdater {
    void OnIdsAvalid(String ids);

    void onFailed(String error);
}
