/*
 * Sends form-encoded requests to paths under a configurable server base and returns the response
 * body as a UTF-8 string. post puts the encoded map in the request body and get appends it as a
 * query string. Both go through one routine that opens the connection, writes any body, and reads
 * back whichever stream the status code selects. The class holds no state, and the base address is
 * read again on every call.
 */
package com.sdk.douyou.util.net;

import com.sdk.douyou.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具：把参数表发到 服务器地址 + 路径，返回响应体。
 * The server address is the setting "douyou.base_url" (a system property); its default is the
 * platform's host.
 */
public class DouYouHttpUtil {
    public static final String BASE_URL = "https://api.gamesdk.example/";

    public static String getBaseUrl() {
        // Read on every call, so setting the property later affects the next request.
        return System.getProperty("douyou.base_url", BASE_URL);
    }

    public static String post(Map<String, String> map, String url_suffix) {
        return request("POST", getBaseUrl() + url_suffix, getBody(map));
    }

    public static String get(Map<String, String> map, String url_suffix) {
        // With an empty map the URL ends in a bare '?', so path "notice/list" gives the base plus
        // "notice/list?".
        return request("GET", getBaseUrl() + url_suffix + "?" + getBody(map), null);
    }

    /**
     * 参数拼接为 a=1&b=2，值经 UTF-8 编码；null 值记作空串。
     */
    public static String getBody(Map<String, String> map) {
        // Pairs follow the map's iteration order, which a HashMap leaves unspecified, and keys are
        // appended as they are; a value "a b&c" becomes a+b%26c.
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : map.entrySet()) {
                if (body.length() > 0) {
                    body.append("&");
                }
                String value = entry.getValue() == null ? "" : entry.getValue();
                body.append(entry.getKey()).append("=").append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return body.toString();
    }

    /**
     * Answers the response body, or "" when the server can't be reached; the tasks then report
     * "网络返回异常".
     */
    private static String request(String method, String url, String body) {
        HttpURLConnection connection = null;
        try {
            LogUtil.debug(method + " " + url);
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod(method);
            // Connect and read each stop after 10 seconds; the timeout exception lands in the
            // catch, and the call returns "".
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            // A null body means GET, and only a request with a body switches on output and sets
            // the form content type.
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // A status of 400 or above reads the error stream, so a server error's body is
            // returned instead of an exception being thrown; getErrorStream is null when there is
            // no body, and the null check turns that into "".
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream result = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while (in != null && (len = in.read(buffer)) != -1) {
                result.write(buffer, 0, len);
            }
            return result.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // disconnect runs on both success and failure, after the body has been fully read.
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
