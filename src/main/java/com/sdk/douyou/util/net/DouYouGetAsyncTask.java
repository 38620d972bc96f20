/*
 * Runs a GET through DouYouHttpUtil.get on a background thread, then parses the JSON reply on the
 * main thread. It reports the reply through the listener interface declared in
 * DouYouPostAsyncTask. The "data" field goes to getData, and every other outcome goes to Fail with
 * a message.
 */
package com.sdk.douyou.util.net;

import android.os.AsyncTask;

import com.sdk.douyou.util.LogUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYouGetAsyncTask extends AsyncTask<Void, Void, String> {
    private Map<String, String> map;
    private String url_suffix;
    private DouYouPostAsyncTask.HttpGetDataListener httpGetDataListener;

    public DouYouGetAsyncTask(Map<String, String> map, String url_suffix, DouYouPostAsyncTask.HttpGetDataListener hl) {
        this.map = map;
        this.url_suffix = url_suffix;
        httpGetDataListener = hl;
    }

    @Override
    protected String doInBackground(Void... voids) {
        // The map and URL suffix are passed straight to DouYouHttpUtil, and its returned string is
        // parsed in onPostExecute.
        return DouYouHttpUtil.get(map, url_suffix);
    }

    @Override
    protected void onPostExecute(String s) {
        try {
            JSONObject jsonObject = new JSONObject(s);

            int code = jsonObject.getInt("code");
            // Success needs code 1000 and msg exactly "success". Code 1000 with any other msg
            // is a failure with that msg.
            if (code == 1000) {
                String mess = jsonObject.getString("msg");
                if (mess.equals("success")) {
                    String data = jsonObject.getString("data");
                    httpGetDataListener.getData(data);
                } else {
                    httpGetDataListener.Fail(mess);
                }
            } else {

                // For any code other than 1000, the raw body is logged and the server's msg is
                // passed on; if msg is missing, the catch below reports the failure.
                LogUtil.debug("code 不是1000 " + s);
                String msg = jsonObject.getString("msg");
                httpGetDataListener.Fail(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            httpGetDataListener.Fail("网络返回异常");
        }

        super.onPostExecute(s);
    }
}
