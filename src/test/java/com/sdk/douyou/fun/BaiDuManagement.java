package com.sdk.douyou.fun;

import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/** The Baidu media plug-in for tests: records the Application each initSDK receives. */
public class BaiDuManagement {
    public static final List<Application> started = new ArrayList<>();

    public void initSDK(Application application) {
        started.add(application);
    }
}
