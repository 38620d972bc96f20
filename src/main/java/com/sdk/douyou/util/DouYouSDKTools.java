package com.sdk.douyou.util;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.activity.DouYouAgreementActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * SDK 通用工具：剪贴板、清单 meta-data、assets 文本、协议链接、更多游戏页判断。
 */
public class DouYouSDKTools {

    /**
     * 复制 text 到剪贴板并提示，label 作为提示前缀（如 "你的礼包码是"）。
     */
    public static void copy(Context context, String text, String label) {
        ClipboardManager cm = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText(label, text));
        Toast.makeText(context, label + "：" + text + "，已复制到剪贴板", Toast.LENGTH_SHORT).show();
    }

    /**
     * True only when the page's host equals the host of Constant.MoreGameUrl, ignoring case: the
     * more-games pages' JS bridges answer no other page. It is false before any page has started
     * (null), and when either host is null. A different path on the same host passes, but a
     * subdomain of that host does not.
     */
    public static boolean isMoreGamesPage(String pageUrl) {
        if (pageUrl == null) {
            return false;
        }
        String baseHost = Uri.parse(Constant.MoreGameUrl).getHost();
        return baseHost != null && baseHost.equalsIgnoreCase(Uri.parse(pageUrl).getHost());
    }

    /**
     * 读取 application 的 meta-data，统一以 String 返回；没有该键时返回 null。
     * aapt 会把纯数字值（如 "0"）存成 Integer，这里一并转成字符串。
     */
    public static String getMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            return String.valueOf(info.metaData.get(key));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 以 UTF-8 读取 assets 中的文本文件，读取失败返回空串。
     */
    public static String getFromAsset(Context context, String fileName) {
        try {
            InputStream in = context.getAssets().open(fileName);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            return out.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 显示 text，并把其中的《用户协议》《隐私政策》变成可点击的链接，点击打开协议页。
     */
    public static void showAgreement(final Activity activity, TextView textView, String text) {
        SpannableString span = new SpannableString(text);
        for (String name : new String[]{"《用户协议》", "《隐私政策》"}) {
            int start = text.indexOf(name);
            if (start < 0) {
                continue;
            }
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    activity.startActivity(new Intent(activity, DouYouAgreementActivity.class));
                }
            }, start, start + name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        textView.setText(span);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
