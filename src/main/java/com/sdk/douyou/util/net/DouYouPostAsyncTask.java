/*
 * POST counterpart of DouYouGetAsyncTask, and it also declares the listener interface that both
 * tasks report to. Here, code 200 alone means success and delivers "data". Code 1045 passes the
 * whole raw body to Fail, and any other code passes only msg.
 */
package com.sdk.douyou.util.net;

import android.os.AsyncTask;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYouPostAsyncTask extends AsyncTask<Void, Void, String> {
    private Map<String, String> map;
    private String url_suffix;
    private HttpGetDataListener httpGetDataListener;

    public DouYouPostAsyncTask(Map<String, String> map, String url_suffix, HttpGetDataListener hl) {
        this.map = map;
        this.url_suffix = url_suffix;
        httpGetDataListener = hl;
    }

    @Override
    protected String doInBackground(Void... voids) {
        return DouYouHttpUtil.post(map, url_suffix);
    }

    @Override
    protected void onPostExecute(String s) {

        try {
            JSONObject jsonObject = new JSONObject(s);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                String data = jsonObject.getString("data");
                httpGetDataListener.getData(data);
            } else if (code == 1045) {
                // Unlike other failures, the listener gets the complete JSON text so it can read
                // any fields beyond msg.
                httpGetDataListener.Fail(s);
            } else {
                String msg = jsonObject.getString("msg");
                httpGetDataListener.Fail(msg);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            httpGetDataListener.Fail("网络返回异常");
        }

        super.onPostExecute(s);
    }

    /**
     * getData receives the data field as a string; Fail receives either a server message, the raw
     * body for code 1045, or a fixed text when parsing fails.
     */
    public interface HttpGetDataListener {
        void getData(String data);

        void Fail(String fail);
    }
}
