/*
 * getIPAddress must run before getPhoneIp returns anything but "", and each run clears the stored
 * value first, so a failed lookup never leaves an old address. It first asks ConnectivityManager
 * for a connected active network, then scans interfaces and keeps the first non-loopback IPv4
 * address.
 */
package com.sdk.douyou.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * 网络工具：getIPAddress 取本机当前 IPv4 地址并保存，getPhoneIp 返回保存的值（无网络时为空串）。
 */
public class DouYouNetWorkUtils {
    private static String phoneIp = "";

    public static void getIPAddress(Context context) {
        phoneIp = "";
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return;
        }
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    // IPv6 addresses are skipped, and the first match in enumeration order wins,
                    // whichever interface it belongs to.
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        phoneIp = address.getHostAddress();
                        return;
                    }
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
    }

    public static String getPhoneIp() {
        return phoneIp;
    }
}
