/*
 * Shows a grid of recharge amounts for the platform currency and starts payment for the chosen
 * one. onCreate requests the amounts through getPlaformRatio. Its callback fills list with one
 * single-entry map per "goods" element, updates Constant.platform_currency, and only then attaches
 * the adapter. Tapping a cell stores its amount in order_money and marks it in the adapter. The
 * recharge button then calls creategoodsorder, which creates an order, requests payment for its
 * order_id, and opens the returned pay_url. Both requests dereference DouYou's loginSuccessBean
 * for the token, so it must be set before this screen opens.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DouYouPlatformRatioActivity extends Activity implements View.OnClickListener {

    private ImageView douyou_recharge_ratio_close ;
    private TextView douyou_ball_recharge_ratio;
    private GridView dy_ball_show_recharge_ratio;
    /**
     * Null until the first successful response. The adapter reads it, which is why the adapter is
     * attached only after it is filled.
     */
    private List<Map<String,Object>> list ;
    private DouYouPlatformRatioAdapter adapter;
    /**
     * Empty means no amount is chosen yet, and the recharge button then shows a toast instead of
     * ordering.
     */
    private String order_money = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DYUIUtils.setWindowSize(this);
        setContentView(ResourceUtil.getLayoutId(this,"douyou_ball_platform_ratio"));
        //关闭当前界面
        douyou_recharge_ratio_close = findViewById(ResourceUtil.getId(this,"douyou_recharge_ratio_close"));
        douyou_recharge_ratio_close.setOnClickListener(this);
        //立即充值
        douyou_ball_recharge_ratio = findViewById(ResourceUtil.getId(this,"douyou_ball_recharge_ratio"));
        douyou_ball_recharge_ratio.setOnClickListener(this);
        //充值金额
        dy_ball_show_recharge_ratio = findViewById(ResourceUtil.getId(this,"dy_ball_show_recharge_ratio"));
        adapter = new DouYouPlatformRatioAdapter();
        getPlaformRatio();
        // Cells exist only after the adapter is attached, which happens after list is filled, so
        // list is non-null whenever this fires.
        dy_ball_show_recharge_ratio.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                LogUtil.debug("你要充值的平台币："+list.get(position).get("goods").toString());
                adapter.setSelectItem(position);
                // The amount is the element's toString. For example, a numeric element 30 becomes
                // "30", which is sent as the order amount.
                order_money = list.get(position).get("goods").toString();
                adapter.notifyDataSetChanged();
            }
        });

    }
    public void getPlaformRatio(){
        IApi.getInstance().plaformratio(this, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    JSONArray goods = object.getJSONArray("goods");
                    list = new ArrayList<>();
                    for (int i = 0; i < goods.length(); i++) {
                        // Each row is an immutable map with the single key "goods". The adapter
                        // and click listener both read that key.
                        list.add(Collections.singletonMap("goods", goods.get(i)));
                    }
                    // If the response has no platform_currency, the previous constant is kept as
                    // the fallback.
                    Constant.platform_currency = object.optString("platform_currency", Constant.platform_currency);
                    // The adapter reads list, so it is set only once list exists.
                    dy_ball_show_recharge_ratio.setAdapter(adapter);
                } catch (JSONException e) {
                    // getJSONArray throws if "goods" is missing or not an array. The adapter is
                    // then never attached, and the grid stays empty with no message.
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String fail) {
                Toast.makeText(DouYouPlatformRatioActivity.this, fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
    @Override
    public void onClick(View v) {
        if(v.getId() == ResourceUtil.getId(this,"douyou_recharge_ratio_close")){
            finish();
        }else if (v.getId() == ResourceUtil.getId(this,"douyou_ball_recharge_ratio")){
            if (!TextUtils.isEmpty(order_money)){
                // Passes the last tapped amount. Tapping another cell replaces it, so one order
                // covers one amount.
                creategoodsorder(order_money);
            }else {
                Toast.makeText(this,"请选择充值额度",Toast.LENGTH_SHORT).show();
            }
        }
    }
    //创建商城订单
    public void creategoodsorder(String order_money){
        IApi.getInstance().creategoodsorder(this, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), order_money, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String data) {
                try {
                    //公众号支付，打开返回的 pay_url
                    IApi.getInstance().goodsPayment(DouYouPlatformRatioActivity.this, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), new JSONObject(data).getString("order_id"), new DouYouPostAsyncTask.HttpGetDataListener() {
                        @Override
                        public void getData(String returnData) {
                            try {
                                // URI_INTENT_SCHEME lets pay_url be either an intent: URI or a
                                // plain URI. If the URI cannot be parsed, or no activity can
                                // handle it, the catch shows the install-WeChat toast.
                                Intent payIntent = Intent.parseUri(new JSONObject(returnData).optString("pay_url"), Intent.URI_INTENT_SCHEME);
                                payIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                                // With the BROWSABLE category added and component and selector
                                // cleared, the activity is chosen by action, data and category
                                // alone, not by a target named inside the URL.
                                payIntent.setComponent(null);
                                payIntent.setSelector(null);
                                startActivity(payIntent);
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(DouYouPlatformRatioActivity.this, "请先安装微信", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void Fail(String fail) {
                            Toast.makeText(DouYouPlatformRatioActivity.this, fail, Toast.LENGTH_SHORT).show();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void Fail(String fail) {
                Toast.makeText(DouYouPlatformRatioActivity.this, fail, Toast.LENGTH_SHORT).show();
            }
        });
    }
    class DouYouPlatformRatioAdapter extends BaseAdapter{
        /**
         * -1 matches no position, since positions start at 0, so no cell is highlighted until a
         * tap.
         */
        private int selectItem = -1;

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
        public void setSelectItem(int selectItem) {
            this.selectItem = selectItem;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;
            // Inflates a cell and caches its two views in a ViewHolder tag only for new views.
            // Recycled views reuse the tag.
            if(convertView == null){
                convertView = LayoutInflater.from(DouYouPlatformRatioActivity.this).inflate(ResourceUtil.getLayoutId(DouYouPlatformRatioActivity.this,"douyou_ball_platform_ratio_item"),null);
                holder = new ViewHolder();
                holder.douyou_recharge_ratio_grid_tv= convertView.findViewById(ResourceUtil.getId(DouYouPlatformRatioActivity.this,"douyou_recharge_ratio_grid_tv"));
                holder.douyou_recharge_ratio_grid_ll= convertView.findViewById(ResourceUtil.getId(DouYouPlatformRatioActivity.this,"douyou_recharge_ratio_grid_ll"));
                convertView.setTag(holder);

            }else{
                holder = (ViewHolder)convertView.getTag();
            }
            // Shows the amount with the suffix "元". For 30 the cell reads "30元".
            holder.douyou_recharge_ratio_grid_tv.setText(list.get(position).get("goods")+"元");
            //在给View绑定显示的数据时，判断点击的Index是否等于指定位置
            holder.douyou_recharge_ratio_grid_tv.setTextColor(DouYouPlatformRatioActivity.this.getResources().getColor(ResourceUtil.getColorId(DouYouPlatformRatioActivity.this,"dy_login_line")));
            holder.douyou_recharge_ratio_grid_ll.setBackgroundResource(ResourceUtil.getDrawableId(DouYouPlatformRatioActivity.this,"douyou_grey_input_box"));
            if (selectItem == position) {
                // Only the selected cell gets the fixed highlight text colour and the highlighted
                // box, applied after the reset above.
                holder.douyou_recharge_ratio_grid_tv.setTextColor(Color.parseColor("#f5873f"));
                holder.douyou_recharge_ratio_grid_ll.setBackgroundResource(ResourceUtil.getDrawableId(DouYouPlatformRatioActivity.this,"douyou_organ_input_box"));
            }
            return convertView;
        }
    }
    class ViewHolder{
        TextView douyou_recharge_ratio_grid_tv;
        LinearLayout douyou_recharge_ratio_grid_ll;
    }
}
