/*
 * Requests the device's OAID from the MdidSdkHelper identifier SDK and passes it to an
 * AppIdsUpdater. getDeviceIds starts the SDK with this object as its listener and only logs the
 * returned status code. The identifier itself arrives later through OnSupport, possibly on another
 * thread, which forwards either the OAID or a failure to the callback.
 */
package com.sdk.douyou.util;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.sdk.douyou.listen.AppIdsUpdater;

public class MiitHelper implements IIdentifierListener {

    private AppIdsUpdater listener;

    public MiitHelper(AppIdsUpdater callback) {
        this.listener = callback;
    }

    public void getDeviceIds(Context cxt) {

        long timeb = System.currentTimeMillis();

        int nres = initSdk(cxt);
        long timee = System.currentTimeMillis();
        long offset = timee - timeb;
        // Each listed code maps to a logged reason. Any other code, including success, only
        // reaches the generic return-value log.
        if (nres == 1008612) {
            Log.i("douyou", "不支持的设备");
        } else if (nres == 1008613) {
            Log.i("douyou", "加载配置文件出错");
        } else if (nres == 1008611) {
            Log.i("douyou", "不支持的设备厂商");
        } else if (nres == 1008614) {
            Log.i("douyou", "获取接口是异步的，结果会在回调中返回，回调执行的回调可能在工作线程");
        } else if (nres == 1008615) {
            Log.i("douyou", "反射调用出错");
        }
        Log.d("douyou", "return value: " + String.valueOf(nres));
    }

    private int initSdk(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);

    }

    public void OnSupport(boolean isSupport, IdSupplier supplier) {
        Log.i("douyou", "OnSupport-----strar");
        if (supplier == null) {
            if (null != listener) {
                listener.onFailed("");
            }
            return;
        }
        String oaid = supplier.getOAID();

        if (null != listener) {
            listener.OnIdsAvalid(oaid);
        }
        Log.i("douyou", "OnSupport-----end");
    }

}
