/*
 * Shows a payment dialog for one order and lets the player pay through an in-app web page, a
 * WeChat link, or platform currency. setOrderInfo and setPayType must be called before the dialog
 * is shown, because onCreate reads payType and onStart reads orderInfo. The web and WeChat routes
 * start another screen, set isStartUp, and register the order with DouYou. The activity callback
 * added in onCreate then runs a single CheckOrder when DouYou reports a resume, unregisters itself
 * and closes the dialog. The platform-currency route instead checks the order as soon as the
 * server answers.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.activity.H5PayActivity;
import com.sdk.douyou.adapter.DouyouActivityCallbackAdapter;
import com.sdk.douyou.bean.OrderInfoBean;
import com.sdk.douyou.listen.ZfbPaymentInterface;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouHttpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentDialog extends Dialog {

    private Context mContext;
    private TextView tvProduct;
    private TextView tvMoney;
    private TextView dy_dialog_youhuijuan_deletion;
    private OrderInfoBean orderInfo;
    private ZfbPaymentInterface zfbCallback;
    private TextView douyou_pay_true_money_tv;
    private String is_use_coupon = "0";
    private String coupon_id = "0";

    /**
     * Stays false until a payment screen has been launched, so resumes that happen before the
     * player picks a method do nothing.
     */
    private boolean isStartUp = false;
    /**
     * Is 1 until the first order check and then 0, so the resume callback calls CheckOrder at most
     * once per dialog.
     */
    private int resumeTime = 1;
    private Spinner douyou_pay_coupon_spinner;
    private String[] items;
    private LinearLayout dy_dialog_youhuijuan_ll;
    /**
     * 0 is the only value for which onCreate offers the platform-currency row, and only when
     * Constant.platform_currency_status is 1.
     */
    private int payType = 0;
    private RelativeLayout rl_goods;
    /**
     * Registered with DouYou at the end of onCreate and removed after the order check, whether
     * that check comes from the resume callback or from goodsPayment.
     */
    private DouyouActivityCallbackAdapter douyouActivityCallbackAdapter = null;

    public PaymentDialog(Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    /**
     * Must be set before the dialog is shown, since onStart and every payment route read
     * orderInfo.
     */
    public void setOrderInfo(OrderInfoBean orderInfo) {
        this.orderInfo = orderInfo;
    }

    /**
     * Read only in onCreate, which runs once per dialog, so changing it after the first show does
     * not change the goods row.
     */
    public void setPayType(int payType) {
        this.payType = payType;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        setContentView(ResourceUtil.getLayoutId(mContext, "payment_dialog"));
        findViewById(ResourceUtil.getId(mContext, "payment_close")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dy_dialog_youhuijuan_ll = findViewById(ResourceUtil.getId(mContext, "dy_dialog_youhuijuan_ll"));

        // Entry 0 is the prompt, and DouYouCouponAdapter draws position 0 differently from the
        // coupon entries.
        items = new String[]{"请选择", "不使用", "10元档位0.1折券", "10元档位0.2折券", "10元档位0.3折券"};
        douyou_pay_coupon_spinner = findViewById(ResourceUtil.getId(mContext, "douyou_pay_coupon_spinner"));
        DouYouCouponAdapter adapter = new DouYouCouponAdapter(items, mContext);

        douyou_pay_coupon_spinner.setAdapter(adapter);
        douyou_pay_coupon_spinner.setOnItemSelectedListener(new DouYouSelectedListener());

        dy_dialog_youhuijuan_deletion = findViewById(ResourceUtil.getId(mContext, "dy_dialog_youhuijuan_deletion"));

        tvProduct = findViewById(ResourceUtil.getId(mContext, "tv_productName"));
        tvMoney = findViewById(ResourceUtil.getId(mContext, "tv_orderMoney"));
        douyou_pay_true_money_tv = findViewById(ResourceUtil.getId(mContext, "douyou_pay_true_money_tv"));

        rl_goods = findViewById(ResourceUtil.getId(mContext, "rl_goods"));
        // The goods row is made visible and given a click handler only here, so under any other
        // payType or currency status tapping it does nothing.
        if (payType == 0 && Constant.platform_currency_status == 1) {

            rl_goods.setVisibility(View.VISIBLE);

            rl_goods.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    douyouGoods();
                }
            });
        }


        RelativeLayout rl_wx = findViewById(ResourceUtil.getId(mContext, "rl_wx"));
        RelativeLayout rl_zfb = findViewById(ResourceUtil.getId(mContext, "rl_zfb"));

        rl_wx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Both rows are disabled before starting so that a second tap cannot begin a
                // second payment. Neither route shown here enables them again.
                rl_wx.setClickable(false);
                rl_zfb.setClickable(false);
                wechatPayment(is_use_coupon, coupon_id);
            }
        });

        rl_zfb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                rl_wx.setClickable(false);
                rl_zfb.setClickable(false);
                zfbPayment(is_use_coupon, coupon_id);
            }
        });

        // Suppose the player taps the web route, pays, and DouYou reports a resume. isStartUp is
        // true and resumeTime is 1, so CheckOrder runs once, resumeTime drops to 0, and the
        // callback removes itself before closing the dialog.
        douyouActivityCallbackAdapter = new DouyouActivityCallbackAdapter() {

            @Override
            public void onResume() {

                if (isStartUp) {

                    if (resumeTime == 1) {

                        DouYou.getInstance().CheckOrder(orderInfo);
                        resumeTime = 0;
                    }
                    DouYou.getInstance().removeActivityCallback(douyouActivityCallbackAdapter);
                    dismiss();
                }
            }
        };
        DouYou.getInstance().setActivityCallback(douyouActivityCallbackAdapter);
    }

    class DouYouSelectedListener implements AdapterView.OnItemSelectedListener {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            // Shows the tip and the arrow icon on the view that represents the selection, which
            // getView hides for every row except the prompt, and gives the icon the down arrow.
            view.findViewById(ResourceUtil.getId(mContext, "douyou_couponlist_tip")).setVisibility(View.VISIBLE);
            view.findViewById(ResourceUtil.getId(mContext, "douyou_couponlist_icon")).setVisibility(View.VISIBLE);
            view.findViewById(ResourceUtil.getId(mContext, "douyou_couponlist_icon")).setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(mContext, "account_down")));

            LogUtil.debug("onItemSelected：" + items[position]);
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

            LogUtil.debug("onNothingSelected：" + parent.getCount());
        }
    }

    @Override
    public void onStart() {
        // The texts are re-read from orderInfo each time the dialog starts. Posting defers each
        // setText to the view's message queue. Each amount is shown as ¥, the value, then 元; a
        // money value of 6, for example, shows as ¥ 6元.
        super.onStart();
        tvProduct.post(new Runnable() {
            @Override
            public void run() {
                tvProduct.setText(orderInfo.getProductName());
            }
        });
        tvMoney.post(new Runnable() {
            @Override
            public void run() {
                tvMoney.setText("¥ " + orderInfo.getCpOrderMoney() + "元");
            }
        });
        dy_dialog_youhuijuan_deletion.post(new Runnable() {
            @Override
            public void run() {
                dy_dialog_youhuijuan_deletion.setText("¥ " + orderInfo.getDiscount_money() + "元");
            }
        });
        douyou_pay_true_money_tv.post(new Runnable() {
            @Override
            public void run() {
                douyou_pay_true_money_tv.setText("¥ " + orderInfo.getTrue_money() + "元");
            }
        });
    }

    private void douyouGoods() {
        // Like the other rows, the tap disables the row so a double tap cannot pay twice.
        rl_goods.setClickable(false);
        goodsPayment(payType);
    }

    /**
     * Puts the order id, ad id, login token, member id and a millisecond timestamp into a query
     * built by DouYouHttpUtil.getBody. It appends that to the aliPay path from BaLeApi and opens
     * the result in H5PayActivity through the url extra.
     */
    private void zfbPayment(String is_use_coupon, String coupon_id) {

        String payUrl = "";
        Map<String, String> map = new HashMap();
        map.put("source", "1");
        map.put("ad_id", Constant.adId);
        map.put("order_id", orderInfo.getXxx());
        map.put("token", DouYou.getInstance().loginSuccessBean.getToken());
        map.put("members_id", String.valueOf(DouYou.getInstance().loginSuccessBean.getMembers_id()));
        map.put("time_stamp", String.valueOf(System.currentTimeMillis()));

        payUrl = "https://api.payment.example/" + BaLeApi.getInstance().aliPay + "?" + DouYouHttpUtil.getBody(map);
        Intent intent = new Intent(mContext, H5PayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", payUrl);
        intent.putExtras(bundle);
        mContext.startActivity(intent);

        // isStartUp is set after launching the page so that the next resume runs the order check.
        // Setting the check count to 3 and handing the order to DouYou queues it for status
        // checks.
        isStartUp = true;
        orderInfo.setCheckTimes(3);
        DouYou.getInstance().setOrders(orderInfo);
    }

    private void wechatPayment(String is_use_coupon, String coupon_id) {

        //微信暂时先写true
        boolean weixinAvilible = true;
        if (weixinAvilible) {

            BaLeApi.getInstance().wxPay(orderInfo.getXxx(), new DouYouPostAsyncTask.HttpGetDataListener() {
                @Override
                public void getData(String returnData) {

                    try {
                        JSONObject objdata = new JSONObject(returnData);
                        String url = objdata.optString("pay_url");
                        LogUtil.debug(url);
                        // If the server sends no pay_url, nothing is launched and the dialog stays
                        // open.
                        if (!url.equals("")) {
                            // The link is parsed as an intent URI. Adding BROWSABLE and clearing
                            // the component and selector means it can resolve only to activities
                            // that accept browsable links, not to an explicit component named in
                            // the URL.
                            Intent payIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            payIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                            payIntent.setComponent(null);
                            payIntent.setSelector(null);

                            mContext.startActivity(payIntent);
                            isStartUp = true;
                            orderInfo.setCheckTimes(3);
                            DouYou.getInstance().setOrders(orderInfo);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_SHORT).show();
                        dismiss();
                    }
                }

                @Override
                public void Fail(String error) {
                    // A failed request closes the dialog without a message.
                    dismiss();
                }
            });
        } else {
            Toast.makeText(mContext, "请先安装微信", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }

    public void setZfbCallback(ZfbPaymentInterface callback) {
        this.zfbCallback = callback;
    }

    //实现一个adapter类
    class DouYouCouponAdapter extends BaseAdapter {

        private String[] _myDataList;
        private Context _context;

        public DouYouCouponAdapter(String[] myDataList, Context context) {
            _myDataList = myDataList;
            _context = context;
        }

        @Override
        public int getCount() {
            return _myDataList.length;
        }

        @Override
        public Object getItem(int position) {
            return _myDataList[position];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Rows are inflated once and then reused, with their child views cached in a
            // ViewHolder kept in the view's tag.
            ViewHolder holder = null;
            if (convertView == null) {
                convertView = LayoutInflater.from(_context).inflate(ResourceUtil.getLayoutId(_context, "douyou_custom_spinner_layout"), parent, false);
                holder = new ViewHolder();
                holder.douyou_couponlist_icon = convertView.findViewById(ResourceUtil.getId(_context, "douyou_couponlist_icon"));
                holder.douyou_couponlist_txt = convertView.findViewById(ResourceUtil.getId(_context, "douyou_couponlist_txt"));
                holder.douyou_couponlist_tip = convertView.findViewById(ResourceUtil.getId(_context, "douyou_couponlist_tip"));
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // BaseAdapter uses this same method for drop-down rows. The prompt row shows its icon
            // and tip, and every coupon row hides them.
            if (position == 0) {
                holder.douyou_couponlist_icon.setVisibility(View.VISIBLE);
                holder.douyou_couponlist_txt.setText(_myDataList[position]);
                holder.douyou_couponlist_tip.setVisibility(View.VISIBLE);
            } else {

                holder.douyou_couponlist_icon.setVisibility(View.GONE);
                holder.douyou_couponlist_txt.setText(_myDataList[position]);
                holder.douyou_couponlist_tip.setVisibility(View.GONE);

                // The icon was hidden just above, so this branch gives it the up arrow as its
                // background, ready for when onItemSelected shows it again.
                if (holder.douyou_couponlist_icon.getVisibility() == View.GONE) {

                    holder.douyou_couponlist_icon.setBackground(mContext.getDrawable(ResourceUtil.getDrawableId(mContext, "account_up")));
                }
            }



            return convertView;
        }

        class ViewHolder {

            public ImageView douyou_couponlist_icon;
            public TextView douyou_couponlist_txt;
            public TextView douyou_couponlist_tip;
        }
    }

    /**
     * On success the deduction is already done on the server, so the order is checked at once
     * rather than waiting for a resume. The resume callback is removed so that a later resume does
     * not check the order a second time.
     */
    private void goodsPayment(int payType) {
        //平台币支付：余额足够时服务端扣款，再按其他支付方式一样查询订单，结果经 DouYou 通知游戏
        IApi.getInstance().paygoods(mContext, orderInfo.getXxx(), DouYou.getInstance().loginSuccessBean.getToken(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                try {
                    // If the response lacks platform_currency, optString keeps the cached balance.
                    // If the JSON cannot be parsed, only the trace is printed, and the order check
                    // and dismissal still follow.
                    Constant.platform_currency = new JSONObject(returnData).optString("platform_currency", Constant.platform_currency);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                orderInfo.setCheckTimes(3);
                DouYou.getInstance().setOrders(orderInfo);
                DouYou.getInstance().CheckOrder(orderInfo);
                DouYou.getInstance().removeActivityCallback(douyouActivityCallbackAdapter);
                dismiss();
            }

            @Override
            public void Fail(String error) {
                // On failure the server error is shown and the goods row is enabled again so the
                // player can retry. The dialog stays open.
                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
                rl_goods.setClickable(true);
            }
        });
    }

}
