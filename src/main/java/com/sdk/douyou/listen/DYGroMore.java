/*
 * Plugin contract behind DouYouGroMore: show with an order id, a user id and a role id, and close.
 */
package com.sdk.douyou.listen;

public interface DYGroMore extends DouyouPlugin{
    void showGroMoreAD(String cpAdOrderId, String uid, String roleId);

    void closeGroMoreAD();
}
