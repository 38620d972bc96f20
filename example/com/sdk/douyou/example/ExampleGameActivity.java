/*
 * Example game activity that wires the SDK into an Activity. onCreate hands the activity and a
 * printing result listener to DouYou.init, forwards onCreate, then calls login. Each later
 * lifecycle callback and onActivityResult is passed on to DouYou after the super call.
 */
package com.sdk.douyou.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.DouYouSDKListener;

/**
 * 示例游戏：把 Activity 的回调转给 DouYou，初始化 SDK 并登录，打印 SDK 回调的内容。
 */
public class ExampleGameActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init stores this activity and the listener, so it must run before login or any other
        // DouYou call that reads the context or reports to the listener.
        DouYou.getInstance().init(this, new DouYouSDKListener() {
            @Override
            public void onResult(int statusCode, String data) {
                System.out.println("game onResult: " + statusCode + " " + data);
            }

            @Override
            public void onPayResult(int statusCode, OrderInfoBean message) {
                // Prints the value of getXxx, which DouYou.pay sets from the order_id field of the
                // platform reply.
                System.out.println("game onPayResult: " + statusCode + " " + message.getXxx());
            }
        });
        DouYou.getInstance().onCreate(savedInstanceState);
        DouYou.getInstance().login();
    }

    @Override
    protected void onStart() {
        super.onStart();
        DouYou.getInstance().onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DouYou.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        DouYou.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        DouYou.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        DouYou.getInstance().onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        DouYou.getInstance().onActivityResult(requestCode, resultCode, data);
    }
}
