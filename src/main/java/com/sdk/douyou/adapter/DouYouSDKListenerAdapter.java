/*
 * Both result callbacks ignore their arguments, so a subclass can override just the one it needs
 * and leave the other empty.
 */
package com.sdk.douyou.adapter;

import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.DouYouSDKListener;

public class DouYouSDKListenerAdapter implements DouYouSDKListener {
    @Override
    public void onResult(int resultCode, String result) {
    
    }
    
    @Override
    public void onPayResult(int resultCode, OrderInfoBean orderInfoBean) {
    
    }
}
