/*
 * Application-level hooks, each named onDyProxy plus the Application callback it matches. Create,
 * attach and terminate receive the Application itself.
 */
package com.sdk.douyou.listen;

import android.app.Application;
import android.content.res.Configuration;

public interface DouyouApplicationListener {
    /**
     * 对应Application.onCreate
     */
    void onDyProxyCreate(Application application);

    /**
     * 对应Application.attachBaseContext
     */
    void onDyProxyAttachBaseContext(Application application);

    void onDyProxyConfigurationChanged(Configuration newConfig);

    void onDyProxyTerminate(Application application);

    void onDyProxyLowMemory();

    /**
     * level is the value Android passes to Application.onTrimMemory.
     */
    void onDyProxyTrimMemory(int level);
}
