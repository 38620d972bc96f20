/*
 * Implements DouyouActivityCallback with an empty body for each method: lifecycle steps, back
 * press, new intents, configuration changes, saved state, activity results, permission results and
 * window focus. It keeps no state and calls nothing, so a subclass may override any subset without
 * calling these.
 */
package com.sdk.douyou.adapter;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.sdk.douyou.listen.DouyouActivityCallback;

/**
 * Every callback does nothing, so a subclass overrides only the ones it needs.
 */
public class DouyouActivityCallbackAdapter implements DouyouActivityCallback {
    @Override
    public void onCreate(Bundle bundle) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onRestart() {
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onNewIntent(Intent intent) {
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    /**
     * Codes arrive unchanged, so an override must match its own request code.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    }
}
