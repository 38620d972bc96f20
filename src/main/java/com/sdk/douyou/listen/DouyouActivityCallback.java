/*
 * Activity lifecycle hooks, one per Android Activity callback with the same parameters, so a host
 * activity can forward each event to an implementer.
 */
package com.sdk.douyou.listen;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public interface DouyouActivityCallback {
    /**
     * 对应Activity.onCreate
     */
    void onCreate(Bundle bundle);

    /**
     * 对应Activity.onStart
     */
    void onStart();

    /**
     * 对应Activity.onPause
     */
    void onPause();

    /**
     * 对应Activity.onResume
     */
    void onResume();

    /**
     * 对应Activity.onStop
     */
    void onStop();

    /**
     * 对应Activity.onDestroy
     */
    void onDestroy();
    /**
     * 对应:activity.onRestart
     */
    void onRestart();

    /**
     * Matches Activity.onBackPressed.
     */
    void onBackPressed();


    /**
     * 对应Activity.onNewIntent
     */
    void onNewIntent(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onSaveInstanceState(Bundle outState);

    /**
     * Arguments are those of Activity.onActivityResult: the request code the activity was started
     * with, the result code it returned, and the returned Intent.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Arguments match Activity.onRequestPermissionsResult, where grantResults lines up index by
     * index with permissions.
     */
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * 对应Activity.onWindowFocusChanged
     */
    void onWindowFocusChanged(boolean hasFocus);
}
