/*
 * Builds and runs a personal-center screen as an Android Fragment. One inflated layout holds a
 * main panel and four sub-panels: password change, phone binding, real-name check and recharge
 * records. onClick picks a panel by setting the title text, calling hideAllFrameLayout, and then
 * showing that panel. Each panel's widgets are looked up once in onCreateView, and its buttons
 * send requests through BaLeApi or IApi; on success the handlers write results into Constant and
 * the DouYou login bean. Changing the avatar chains activity results (camera or gallery, then a
 * clip activity, then a multipart upload on a background thread), while both SMS buttons share one
 * countdown counter and the order list pages through a shared list and page number.
 */
package com.sdk.douyou.dialog.news.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.Constant;
import com.sdk.douyou.DouYou;
import com.sdk.douyou.activity.DouYouClipImageActivity;
import com.sdk.douyou.activity.DouYouPlatformRatioActivity;
import com.sdk.douyou.bean.OrdersListBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.dialog.DouYouAgeDescriptionDialog;
import com.sdk.douyou.util.DouYouSimulatorCheck;
import com.sdk.douyou.util.FileUtil;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.TimeUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.DouYouHttpUtil;
import com.sdk.douyou.util.net.IApi;
import com.sdk.douyou.util.view.ChildClickableLinearLayout;
import com.sdk.douyou.util.view.clip.CircleImageView;
import com.sdk.douyou.util.view.xlist.XListView;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnClickListener so this single onClick handles taps from every view registered with
 * `this`: the header back button, the main rows, the currency tip and record links, and the
 * avatar.
 */
public class PersonalFragment extends Fragment implements View.OnClickListener {
    //个人中心
    private Activity activity;
    private TextView dy_ball_personal_title;
    private ImageView dy_ball_personal_back;
    private CircleImageView roundImageView;
    private TextView dyBallUid;
    private TextView dy_ball_platform_ratio;
    private TextView dy_ball_recharge_ratio;
    private ImageView dy_ball_recharge_ratio_tip;
    private LinearLayout dy_ball_goods_lly;
    private RelativeLayout changePasswordRelativeLayout;
    private RelativeLayout douyou_ball_head_person_h;
    private LinearLayout.LayoutParams person_h_Params;
    private RelativeLayout bindPhoneRelativeLayout;
    private RelativeLayout realNameRelativeLayout;
    private RelativeLayout moneyNoteRelativeLayout;
    private RelativeLayout outUserRelativeLayout;
    private LinearLayout dy_ball_personal_lly;
    private ImageView bindPhoneRed;
    private ImageView realNameRed;
    private ImageView douyou_ball_idcard_im;
    private ImageView dy_ball_bind_phone_im;
    private TextView bindPhoneText;
    private TextView banNum;
    private TextView douyou_ball_idcard_tv;
    private TextView douyou_ball_phone_tv;

    //整体点击布局
    private FrameLayout indexFrameLayout;//首页

    private FrameLayout pwFrameLayout;//修改密码

    private FrameLayout bpFrameLayout;//绑定手机

    private FrameLayout rmFrameLayout;//实名认证

    private FrameLayout olFramelayout;//充值记录

    //修改密码功能
    private EditText etPassword;
    private EditText dy_ball_change_password_phone;
    private EditText dy_ball_changepassword_message;
    private TextView dy_ball_change_password_get_message;
    private TextView float_ball_modify_phone;
    private LinearLayout float_ball_phone_tip_layout;
    private LinearLayout float_ball_changepws_layout;

    //绑定手机功能
    private EditText etPhone;
    private EditText etCode;
    private TextView sendCode;
    private TextView submit;


    //充值记录
    private ChildClickableLinearLayout dy_ball_personal_ol_LL;

    //实名认证功能
    private EditText etRmName;
    private EditText etRmCard;
    private LinearLayout dy_ball_personal_rm_no;
    private LinearLayout dy_ball_personal_rm_yes;
    private TextView btRmSubmit;
    private TextView dy_ball_personal_rm_value;

    /**
     * XListView supplies pull-to-refresh and load-more callbacks, which are wired in
     * olFramelayoutView and both end in getOrderList.
     */
    private XListView dy_ball_orders_list;
    /**
     * Created at the end of olFramelayoutView. The list callbacks use it to delay each refresh or
     * load-more by one second.
     */
    private Handler mHandlerOl;
    private PersonalFragment.OrdersListAdapter ordersListAdapter;

    /**
     * Camera output file, set in gotoCamera and read again in onActivityResult for
     * REQUEST_CAPTURE. It is the only link between starting the camera and getting its result,
     * because the camera returns no file path of its own.
     */
    private File tempFile;
    /**
     * The three multipart building blocks used by upLoadFile. The boundary value must match the
     * one declared in the Content-Type header there, or the server cannot split the body.
     */
    private static final String nextLine = "\r\n";
    private static final String twoHyphens = "--";
    private static final String boundary = "android";
    /**
     * Request codes must all differ, because onActivityResult and onRequestPermissionsResult pick
     * the next step in the avatar flow by these values alone.
     */
    private static final int REQUEST_CAPTURE = 100;
    private static final int REQUEST_PICK = 101;
    private static final int REQUEST_CROP_PHOTO = 102;
    private static final int READ_EXTERNAL_STORAGE_REQUEST_CODE = 103;
    private static final int WRITE_EXTERNAL_STORAGE_REQUEST_CODE = 104;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Cached so that network callbacks and listeners that run later can show toasts and
        // resolve resources through a stored reference.
        activity = getActivity();
        // Inflated with a null parent, so the root's layout_width and layout_height attributes are
        // not applied from any container; the container argument is not used.
        View v = LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "douyou_ball_personal_center"), null);

        LogUtil.debug("PersonalFragment-----------------");

        //个人中心标题

        dy_ball_personal_title = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_title"));

        dy_ball_personal_back = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_back"));
        dy_ball_personal_back.setOnClickListener(this);

        //用户中心图标

        roundImageView = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_image"));
        roundImageView.setOnClickListener(this);
        // A head URL is loaded only when the stored value is non-empty; an empty value leaves the
        // layout's default image in place.
        if (!DouYou.getInstance().loginSuccessBean.getDy_user_head().isEmpty()) {
            roundImageView.setImageURL(DouYou.getInstance().loginSuccessBean.getDy_user_head());
        }
        //用户中心账号

        dyBallUid = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_uids"));
        dyBallUid.setText("账号:" + DouYou.getInstance().loginSuccessBean.getUser_name());

        //平台币展示布局
        dy_ball_goods_lly = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_goods_lly"));
        // The platform-currency row is shown only when the status equals 1; any other value leaves
        // its visibility as inflated.
        if (Constant.platform_currency_status == 1) {
            dy_ball_goods_lly.setVisibility(View.VISIBLE);
        }
        //平台币余额
        dy_ball_platform_ratio = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_platform_ratio"));
        dy_ball_platform_ratio.setText("平台币余额:" + Constant.platform_currency);
        //平台币温馨提示
        dy_ball_recharge_ratio_tip = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_recharge_ratio_tip"));
        dy_ball_recharge_ratio_tip.setOnClickListener(this);
        //平台币记录
        dy_ball_recharge_ratio = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_recharge_ratio"));
        dy_ball_recharge_ratio.setOnClickListener(this);
        //修改密码
        changePasswordRelativeLayout = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_change_password"));
        changePasswordRelativeLayout.setOnClickListener(this);
        //绑定手机
        bindPhoneRelativeLayout = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_bind_phone"));
        bindPhoneRelativeLayout.setOnClickListener(this);
        //实名认证
        realNameRelativeLayout = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_real_name"));
        realNameRelativeLayout.setOnClickListener(this);
        //充值记录
        moneyNoteRelativeLayout = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_money_note"));
        moneyNoteRelativeLayout.setOnClickListener(this);
        //切换用户
        outUserRelativeLayout = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_out_user"));
        outUserRelativeLayout.setOnClickListener(this);
        //用户中心框的位置
        douyou_ball_head_person_h = v.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_head_person_h"));

        //个人中心
        dy_ball_personal_lly = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_lly"));
        //绑定手机状态
        bindPhoneRed = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_bind_phone_red"));
        dy_ball_bind_phone_im = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_bind_phone_im"));

        douyou_ball_phone_tv = v.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_phone_tv"));
        // With a phone already bound, the number is shown, the red dot and arrow are hidden, and
        // the row stops taking taps. setClickable(false) must come after setOnClickListener on
        // this row, because setting a listener makes a view clickable again.
        if (!TextUtils.isEmpty(Constant.user_info_phone)) {
            douyou_ball_phone_tv.setVisibility(View.VISIBLE);
            douyou_ball_phone_tv.setText(Constant.user_info_phone);
            bindPhoneRed.setVisibility(View.GONE);
            dy_ball_bind_phone_im.setVisibility(View.GONE);
            bindPhoneRelativeLayout.setClickable(false);
        }

        douyou_ball_idcard_im = v.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_idcard_im"));
        douyou_ball_idcard_tv = v.findViewById(ResourceUtil.getId(getActivity(), "douyou_ball_idcard_tv"));
        // A stored ID-card number switches the real-name row from its icon to the text view.
        if (!TextUtils.isEmpty(Constant.user_info_idcard)) {
            douyou_ball_idcard_im.setVisibility(View.GONE);
            douyou_ball_idcard_tv.setVisibility(View.VISIBLE);
        }
        realNameRed = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_real_name_red"));
        // The real-name red dot is hidden once the check is done (indulge_switch 0).
        if (DouYou.getInstance().loginSuccessBean.getIndulge_switch() == 0) {
            realNameRed.setVisibility(View.GONE);
        }

        bindPhoneText = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_bind_phone_text"));

        banNum = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_ban_num"));
        banNum.setText(Constant.sdkBan);

        //首页frame
        indexFrameLayout = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_index"));

        //修改密码初始化
        pwFrameLayout = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_pw"));
        // All four panel setups run after `activity` is assigned, because each resolves its view
        // ids through ResourceUtil with that field.
        pwFrameLayoutView(v);

        //绑定手机
        bpFrameLayout = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_bp"));
        bpFrameLayoutView(v);

        //实名认证
        rmFrameLayout = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_rm"));
        rmFrameLayoutView(v);

        //充值记录
        olFramelayout = v.findViewById(ResourceUtil.getId(getActivity(), "dy_ball_personal_ol"));
        olFramelayoutView(v);

        return v;
    }

    /**
     * Hides all five panels and shows the back button. The caller must set the title text first,
     * because the header styling depends on it: the text "个人中心" hides the title, shows the main
     * block and uses the white_ellipse background, and any other title shows the title with the
     * douyou_ball_head background. Callers then make visible the one panel they want.
     */
    private void hideAllFrameLayout() {
        if (dy_ball_personal_title.getText().equals("个人中心")) {
            Log.e("DouYou", "hideAllFrameLayout1:" + dy_ball_personal_title.getText().toString());
            dy_ball_personal_title.setVisibility(View.GONE);
            dy_ball_personal_lly.setVisibility(View.VISIBLE);
            douyou_ball_head_person_h.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(activity, "white_ellipse")));
        } else {
            Log.e("DouYou", "hideAllFrameLayout2:" + dy_ball_personal_title.getText().toString());
            dy_ball_personal_title.setVisibility(View.VISIBLE);
            douyou_ball_head_person_h.setBackground(getResources().getDrawable(ResourceUtil.getDrawableId(getActivity(), "douyou_ball_head")));
        }
        Log.e("DouYou", "hideAllFrameLayout3:" + dy_ball_personal_title.getText().toString());
        // Callers rely on this reset so that only the panel they show next is visible; showing a
        // panel without calling this first would stack it over the others.
        indexFrameLayout.setVisibility(View.GONE);
        pwFrameLayout.setVisibility(View.GONE);
        bpFrameLayout.setVisibility(View.GONE);
        rmFrameLayout.setVisibility(View.GONE);
        olFramelayout.setVisibility(View.GONE);
        dy_ball_personal_back.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        // View ids are looked up by name at runtime through ResourceUtil and are not compile-time
        // constants, so a chain of id comparisons is used here in place of a switch.
        if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_change_password")) {
            dy_ball_personal_title.setText("修改密码");
            hideAllFrameLayout();
            pwFrameLayout.setVisibility(View.VISIBLE);
            dy_ball_personal_lly.setVisibility(View.GONE);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_bind_phone")) {
            dy_ball_personal_title.setText("绑定手机");
            hideAllFrameLayout();
            bpFrameLayout.setVisibility(View.VISIBLE);
            dy_ball_personal_lly.setVisibility(View.GONE);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_real_name")) {
            dy_ball_personal_title.setText("实名认证");
            hideAllFrameLayout();
            rmFrameLayout.setVisibility(View.VISIBLE);
            dy_ball_personal_lly.setVisibility(View.GONE);
            // Opening the real-name panel fills in and locks the form if verification details are
            // already stored.
            getBallIsReal();
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_money_note")) {
            dy_ball_personal_title.setText("充值记录");
            hideAllFrameLayout();
            dy_ball_personal_lly.setVisibility(View.GONE);
            // Paging restarts at page 1 with an empty list, so records from an earlier visit are
            // not appended to again. getOrderList notifies the adapter before it sends the
            // request.
            page = 1;
            list.clear();
            getOrderList(page);
            hideAllFrameLayout();
            olFramelayout.setVisibility(View.VISIBLE);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_out_user")) {
            // Switching user finishes the host activity, sets the fromQieUser flag, and shows the
            // logout screen through DouYou's stored context rather than the activity that is
            // finishing.
            activity.finish();
            Constant.fromQieUser = true;
            DouYou.getInstance().showLogout(DouYou.getInstance().context);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_personal_image")) {
            changeIcon();
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_personal_back")) {
            // Back restores the main panel and clears the password, bind and real-name text
            // fields, so a panel opened again starts empty.
            dy_ball_personal_title.setText("个人中心");
            hideAllFrameLayout();
            dy_ball_personal_lly.setVisibility(View.VISIBLE);
            indexFrameLayout.setVisibility(View.VISIBLE);
            dy_ball_personal_back.setVisibility(View.GONE);
            etPassword.setText("");
            etPhone.setText("");
            etCode.setText("");
            etRmName.setText("");
            etRmCard.setText("");
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_recharge_ratio")) {
            // The record screen is started from DouYou's context, so it does not depend on this
            // activity, which is finished right after; the float ball is then shown again.
            DouYou.getInstance().context.startActivity(new Intent(DouYou.getInstance().context, DouYouPlatformRatioActivity.class));
            activity.finish();
            DouYou.getInstance().showFloatBall(DouYou.getInstance().context);
        } else if (v.getId() == ResourceUtil.getId(getActivity(), "dy_ball_recharge_ratio_tip")) {
            String goods_tip_str = "";
            // Tip text from the server, held in Constant, takes priority; the bundled
            // douyou_goods_tip string is used only when that value is empty or null.
            if (!TextUtils.isEmpty(Constant.platform_currency_tips)) {
                goods_tip_str = Constant.platform_currency_tips;
            } else {
                goods_tip_str = getResources().getString(ResourceUtil.getStringId(activity, "douyou_goods_tip"));
            }
            // The finish callback is empty, so closing the dialog does nothing beyond dismissing
            // it.
            DouYouAgeDescriptionDialog ageDescriptionDialog = new DouYouAgeDescriptionDialog(activity, ResourceUtil.getStyleId(DouYou.getInstance().context, "CustomDialog"), "温馨提示", goods_tip_str, new DouYouAgeDescriptionDialog.DouYouQuanXianListener() {
                @Override
                public void onDouYouFinish() {

                }
            });
            ageDescriptionDialog.show();
        }
    }

    private void pwFrameLayoutView(View v) {
        // The password panel's setup is done entirely in noShanyan.
        noShanyan(v);
    }

    /**
     * The password panel needs a bound phone. When Constant.user_info_phone is empty, only the tip
     * layout with the bind-phone link is shown. Otherwise the phone field is filled in and
     * disabled, and the change form is shown. The check runs once, when the view is built.
     */
    private void noShanyan(View v) {
        etPassword = v.findViewById(ResourceUtil.getId(activity, "ball_edit_password"));

        dy_ball_change_password_phone = v.findViewById(ResourceUtil.getId(activity, "dy_ball_change_password_phone"));

        float_ball_phone_tip_layout = v.findViewById(ResourceUtil.getId(activity, "float_ball_phone_tip_layout"));
        float_ball_changepws_layout = v.findViewById(ResourceUtil.getId(activity, "float_ball_changepws_layout"));
        if (!TextUtils.isEmpty(Constant.user_info_phone)) {
            dy_ball_change_password_phone.setText(Constant.user_info_phone);
            dy_ball_change_password_phone.setClickable(false);
            dy_ball_change_password_phone.setEnabled(false);
            float_ball_phone_tip_layout.setVisibility(View.GONE);
            float_ball_changepws_layout.setVisibility(View.VISIBLE);
        } else {
            float_ball_phone_tip_layout.setVisibility(View.VISIBLE);
            float_ball_changepws_layout.setVisibility(View.GONE);
        }

        float_ball_modify_phone = v.findViewById(ResourceUtil.getId(activity, "float_ball_modify_phone"));
        // The modify-phone link takes the same steps as tapping the bind-phone row: set the title,
        // hide all panels, show the bind panel.
        float_ball_modify_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dy_ball_personal_title.setText("绑定手机");
                hideAllFrameLayout();
                bpFrameLayout.setVisibility(View.VISIBLE);
                dy_ball_personal_lly.setVisibility(View.GONE);
            }
        });
        dy_ball_changepassword_message = v.findViewById(ResourceUtil.getId(activity, "dy_ball_changepassword_message"));

        dy_ball_change_password_get_message = v.findViewById(ResourceUtil.getId(activity, "dy_ball_change_password_get_message"));

        dy_ball_change_password_get_message.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends SMS type "3" from the password panel; the bind panel passes "2". Both go
                // through the same sendCode and share its countdown.
                sendCode(dy_ball_change_password_phone, dy_ball_change_password_get_message, "3");
            }
        });
        etPassword.clearFocus();
        // The field becomes selectable only once it gains focus, after the clearFocus call just
        // above.
        etPassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    etPassword.setTextIsSelectable(true);
                }
            }
        });

        v.findViewById(ResourceUtil.getId(activity, "float_ball_modify_password")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Checks run in order (phone, then code, then password) and stop at the first
                // failure. Length below 6 is rejected, so a 6-character password passes and a
                // 5-character one does not.
                String password = etPassword.getText().toString();
                if (TextUtils.isEmpty(dy_ball_change_password_phone.getText().toString())) {
                    Toast.makeText(activity, "请输入手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(dy_ball_changepassword_message.getText().toString())) {
                    Toast.makeText(activity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password.length() < 6) {
                    Toast.makeText(activity, "密码长度大于6!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the SMS code and the new password are sent; the phone shown in the form is
                // not part of the request.
                BaLeApi.getInstance().upPwd(dy_ball_changepassword_message.getText().toString(), password,
                        new DouYouPostAsyncTask.HttpGetDataListener() {
                            @Override
                            public void getData(String returnData) {
                                // After a successful change, the saved account is removed and
                                // saved again with an empty password, so a stored login no longer
                                // holds the old one. The user is then sent to the logout screen to
                                // sign in again.
                                String account = DouYou.getInstance().loginSuccessBean.getUser_name();
                                DouYou.getInstance().loginSuccessBean.setPassword("");
                                DouYou.getInstance().removeUserByAccount(account);
                                UserInfoBean userInfoBean = new UserInfoBean();
                                userInfoBean.setUsername(account);
                                userInfoBean.setPassword("");
                                DouYou.getInstance().setUser(userInfoBean);

                                Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
                                activity.finish();
                                Constant.fromQieUser = true;
                                DouYou.getInstance().showLogout(DouYou.getInstance().context);
                            }

                            @Override
                            public void Fail(String error) {
                                LogUtil.debug("upPwd:" + error);
                                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    /**
     * Blocks repeat bind submits while a request is pending. handleBindEvent sets it first and
     * clears it on every exit: each failed check, success and Fail.
     */
    private boolean btnIsClick = false;
    /**
     * Seconds left in the SMS countdown, shared by both send-code buttons. The value 60 means
     * idle; sendCode refuses while it is anything else.
     */
    private int time = 60;

    private void bpFrameLayoutView(View v) {
        etPhone = v.findViewById(ResourceUtil.getId(activity, "dy_ball_find_password_phone"));
        // Both bind hints are drawn at 13sp through setEditTextHintSize.
        setEditTextHintSize(etPhone, "11位手机号", 13);
        etCode = v.findViewById(ResourceUtil.getId(activity, "dy_ball_find_password_message"));
        setEditTextHintSize(etCode, "4位手机验证码", 13);
        sendCode = v.findViewById(ResourceUtil.getId(activity, "dy_ball_find_password_get_message"));
        submit = v.findViewById(ResourceUtil.getId(activity, "dy_ball_bind_password_btn"));

        sendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendCode(etPhone, sendCode, "2");
            }
        });

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Taps are ignored while a bind request is pending.
                if (!btnIsClick) handleBindEvent();
            }
        });
    }

    /**
     * Wraps the hint in a SpannableString with one AbsoluteSizeSpan over its full length. The true
     * flag makes the size device-independent (sp), so the hint can use a different size from the
     * typed text. The span is then copied into an immutable SpannedString for setHint.
     */
    public static void setEditTextHintSize(EditText editText, String hintText, int size) {
        SpannableString ss = new SpannableString(hintText); // 定义hint的值
        AbsoluteSizeSpan ass = new AbsoluteSizeSpan(size, true); // 设置字体大小 true表示单位是sp
        ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }

    private void handleBindEvent() {
        // Set before validation, so every early return below has to reset it, or the submit button
        // would stay locked.
        btnIsClick = true;
        String phone = etPhone.getText().toString();
        // The phone must be exactly 11 characters and the code exactly 4; for example, a 10-digit
        // number or a 6-digit code is rejected before any request is made.
        if (phone.length() != 11) {
            btnIsClick = false;
            Toast.makeText(activity, "手机号码长度不正确!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        String code = etCode.getText().toString();
        if (code.length() != 4) {
            btnIsClick = false;
            Toast.makeText(activity, "验证码长度不正确!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        BaLeApi.getInstance().bindingMobile(phone, code,
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        Toast.makeText(activity, "绑定成功", Toast.LENGTH_SHORT).show();
                        // Stores the bound number from the reply's "de_mobile" field, or "" when
                        // the field is absent. A reply that is not a JSON object is rethrown as an
                        // unchecked exception after the success toast has already been shown.
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(returnData);
                            Constant.user_info_phone = jsonObject.optString("de_mobile", "");
                        } catch (JSONException e) {
                            throw new RuntimeException(e);
                        }
                        // Clears the lock, hides the red dot, returns to the main panel and clears
                        // the bind fields.
                        bindPhoneRed.setVisibility(View.GONE);
                        btnIsClick = false;
                        dy_ball_personal_title.setText("个人中心");
                        hideAllFrameLayout();
                        indexFrameLayout.setVisibility(View.VISIBLE);
                        dy_ball_personal_back.setVisibility(View.GONE);
                        etPhone.setText("");
                        etCode.setText("");
                    }

                    @Override
                    public void Fail(String error) {
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                        btnIsClick = false;
                    }
                });
    }

    //获取验证码
    private void sendCode(EditText codephone, TextView codebtn, String smsType) {
        // Because the counter is shared, a countdown started from either panel blocks sending from
        // both until it returns to 60.
        if (time != 60) {
            Toast.makeText(activity, "信息已发送!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        String phone = codephone.getText().toString();
        // Only the length is checked; the phone must be exactly 11 characters.
        if (phone.length() != 11) {
            Toast.makeText(activity, "手机号码长度不正确!!!", Toast.LENGTH_SHORT).show();
            return;
        }
        BaLeApi.getInstance().sendSmsCode(phone, smsType,
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        Toast.makeText(activity, "已发送", Toast.LENGTH_SHORT).show();
                        // The button background changes to the countdown style at once, before the
                        // first tick.
                        codebtn.setBackground(activity.getDrawable(ResourceUtil.getDrawableId(activity, "douyou_btn_bg_modoul")));
                        // The Timer runs on its own background thread, with the first tick
                        // immediately and then one every 1000 ms. Each tick decrements time and
                        // posts the label to the UI thread through codebtn.post, since views may
                        // only be changed there. Example: ticks 1 to 59 count down from 59s to 1s,
                        // and the 60th tick reaches 0.
                        Timer timer = new Timer();
                        timer.schedule(new TimerTask() {
                            @SuppressLint("SetTextI18n")
                            @Override
                            public void run() {
                                time--;
                                codebtn.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        codebtn.setText(time + "s");
                                    }
                                });
                                // At zero, a second post runs after the label post queued just
                                // before it, so the button ends with empty text and its original
                                // background.
                                if (time == 0) {
                                    codebtn.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            codebtn.setText("");
                                            codebtn.setBackground(activity.getDrawable(ResourceUtil.getDrawableId(activity, "douyou_get_message_phone_btn")));
                                        }
                                    });
                                }
                                // Cancelling stops further ticks, and resetting to 60 lets
                                // sendCode accept the next request.
                                if (time == 0) {
                                    timer.cancel();
                                    time = 60;
                                }
                            }
                        }, 0, 1000);
                    }

                    @Override
                    public void Fail(String error) {
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }


    /**
     * Real-name panel: the name needs at least 2 characters and the ID card between 15 and 18
     * characters inclusive. For example, 18 characters pass, while 14 or 19 are rejected without a
     * request.
     */
    private void rmFrameLayoutView(View v) {
        dy_ball_personal_rm_no = v.findViewById(ResourceUtil.getId(activity, "dy_ball_personal_rm_no"));

        etRmName = v.findViewById(ResourceUtil.getId(activity, "dy_ball_auth_name"));
        etRmCard = v.findViewById(ResourceUtil.getId(activity, "dy_ball_auth_card"));
        btRmSubmit = v.findViewById(ResourceUtil.getId(activity, "dy_ball_auth_btn"));
        dy_ball_personal_rm_yes = v.findViewById(ResourceUtil.getId(activity, "dy_ball_personal_rm_yes"));
        dy_ball_personal_rm_value = v.findViewById(ResourceUtil.getId(activity, "dy_ball_personal_rm_value"));

        btRmSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name = etRmName.getText().toString();
                String card = etRmCard.getText().toString();
                if (name.length() < 2) {
                    Toast.makeText(activity, "姓名输入不正确!!!", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (card.length() < 15 || card.length() > 18) {
                    Toast.makeText(activity, "身份证号输入不正确!!!", Toast.LENGTH_SHORT).show();
                    return;
                }

                BaLeApi.getInstance().bindingRealName(name, card,
                        new DouYouPostAsyncTask.HttpGetDataListener() {
                            @Override
                            public void getData(String returnData) {
                                Toast.makeText(activity, "实名成功", Toast.LENGTH_SHORT).show();
                                // Setting indulge_switch to 0 matches the state onCreateView uses
                                // to hide the red dot. Storing the name and card in Constant lets
                                // getBallIsReal fill in and lock the form the next time the panel
                                // opens.
                                DouYou.getInstance().loginSuccessBean.setIndulge_switch(0);
                                Constant.user_info_idname = name;
                                Constant.user_info_idcard = card;
                                realNameRed.setVisibility(View.GONE);
                                dy_ball_personal_title.setText("个人中心");
                                hideAllFrameLayout();
                                indexFrameLayout.setVisibility(View.VISIBLE);
                                dy_ball_personal_back.setVisibility(View.GONE);
                                etRmName.setText("");
                                etRmCard.setText("");
                                // Makes dy_ball_personal_rm_no visible and hides
                                // dy_ball_personal_rm_yes within the panel before the main panel
                                // is shown.
                                dy_ball_personal_rm_no.setVisibility(View.VISIBLE);
                                dy_ball_personal_rm_yes.setVisibility(View.GONE);
                            }

                            @Override
                            public void Fail(String error) {
                                Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                            }
                        });
            }
        });
    }

    //显示已实名信息
    private void getBallIsReal() {
        // Acts only when a verified name is stored. It fills in both fields from Constant,
        // recolors them with dy_edittext, disables them and hides the submit button. When no name
        // is stored, the form is left as it is.
        if (!TextUtils.isEmpty(Constant.user_info_idname)) {
            etRmName.setText(Constant.user_info_idname);
            etRmName.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "dy_edittext")));
            etRmName.setEnabled(false);
            etRmCard.setText(Constant.user_info_idcard);
            etRmCard.setTextColor(activity.getResources().getColor(ResourceUtil.getColorId(activity, "dy_edittext")));
            etRmCard.setEnabled(false);
            btRmSubmit.setVisibility(View.GONE);
        }

    }

    /**
     * The adapter is given this same List object, so items appended here appear after
     * notifyDataSetChanged. Refresh and panel opening must clear it, or new pages would be
     * appended after old ones.
     */
    private List<OrdersListBean> list = new ArrayList<>();
    /**
     * The page number last requested. onLoadMore increments it before fetching, and refresh resets
     * it to 1.
     */
    private int page = 1;
    /**
     * Message codes read by the avatar handler below.
     */
    private static final int LOAD_SUCCESS = 1;
    private static final int LOAD_ERROR = -1;

    private void olFramelayoutView(View v) {
        dy_ball_personal_ol_LL = v.findViewById(ResourceUtil.getId(activity, "dy_ball_personal_ol_LL"));

        dy_ball_orders_list = v.findViewById(ResourceUtil.getId(activity, "dy_ball_orders_list"));

        // Load-more starts off and is turned on only when getOrderList receives a full page.
        dy_ball_orders_list.setPullRefreshEnable(true);
        dy_ball_orders_list.setPullLoadEnable(false);
        dy_ball_orders_list.setAutoLoadEnable(false);
        ordersListAdapter = new PersonalFragment.OrdersListAdapter(activity, ResourceUtil.getLayoutId(activity, "douyou_ball_orders_list"), list);
        dy_ball_orders_list.setAdapter(ordersListAdapter);

        dy_ball_orders_list.setXListViewListener(new XListView.IXListViewListener() {
            @Override
            public void onRefresh() {
                // Child taps are blocked until the order request's success or Fail callback turns
                // them back on.
                dy_ball_personal_ol_LL.setChildClickable(false);
                mHandlerOl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Resets the page, clears the shared list and notifies the adapter before
                        // fetching, so the list is empty while the first page loads.
                        page = 1;
                        list.clear();
                        ordersListAdapter.notifyDataSetChanged();
                        dy_ball_orders_list.setPullLoadEnable(false);
                        getOrderList(page);
                        // stopRefresh is called as soon as the request is sent, so the refresh
                        // header closes before the data arrive.
                        dy_ball_orders_list.stopRefresh();
                    }
                }, 1000);
            }

            @Override
            public void onLoadMore() {
                mHandlerOl.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page number moves forward before the fetch. For example, after page
                        // 1 returned 10 items, load-more requests page 2 and appends its items
                        // after the first ten.
                        page++;
                        getOrderList(page);
                        dy_ball_orders_list.stopLoadMore();
                    }
                }, 1000);
            }
        });

        // Assigned after the listener is set, which works because the field is read only when a
        // refresh or load-more callback runs.
        mHandlerOl = new Handler();
    }

    /**
     * Holds no reference to the fragment. Each row inflates the given layout once and caches its
     * four TextViews in a ViewHolder stored as the view's tag, so recycled rows skip the
     * name-based id lookups.
     */
    private static class OrdersListAdapter extends ArrayAdapter<OrdersListBean> {

        private int resourceId;

        private Context mcontext;

        public OrdersListAdapter(Context context, int textViewResourceId, List<OrdersListBean> objects) {
            super(context, textViewResourceId, objects);
            resourceId = textViewResourceId;
            mcontext = context;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            OrdersListBean item = getItem(position);
            PersonalFragment.OrdersListAdapter.ViewHolder viewHolder;
            // convertView is null only for a new row; a recycled row brings back the holder
            // through getTag.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
                viewHolder = new PersonalFragment.OrdersListAdapter.ViewHolder();
                viewHolder.dy_ball_order_list_id = convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_order_list_id"));
                viewHolder.dy_ball_order_list_time = convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_order_list_time"));
                viewHolder.dy_ball_order_list_money = convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_order_list_money"));
                viewHolder.dy_ball_order_list_result = convertView.findViewById(ResourceUtil.getId(mcontext, "dy_ball_order_list_result"));
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (PersonalFragment.OrdersListAdapter.ViewHolder) convertView.getTag();
            }
            // Fills money, time and order id from the bean; the time goes through
            // TimeUtil.stampToDateTen before display.
            viewHolder.dy_ball_order_list_money.setText(item.getOrder_money());
            String paymentTime = TimeUtil.stampToDateTen(item.getPayment_time());
            viewHolder.dy_ball_order_list_time.setText(paymentTime);
            viewHolder.dy_ball_order_list_id.setText(item.getOrder_id());

            return convertView;
        }

        class ViewHolder {
            TextView dy_ball_order_list_id;

            TextView dy_ball_order_list_time;

            TextView dy_ball_order_list_money;

            TextView dy_ball_order_list_result;
        }
    }

    /**
     * Requests one page of 10 recharge records using the login token and ad id. The success
     * callback appends the parsed items to the shared list, which is why callers clear the list
     * before requesting page 1.
     */
    private void getOrderList(int page) {
        // Opening the page clears list just before this call; the list must hear of it before its next layout.
        ordersListAdapter.notifyDataSetChanged();
        IApi.getInstance().ballRecharge(activity, DouYou.getInstance().loginSuccessBean.getToken(), DouYou.getInstance().getAdId(), page, 10,
                new DouYouPostAsyncTask.HttpGetDataListener() {
                    @Override
                    public void getData(String returnData) {
                        // Child taps are turned back on, ending the block that onRefresh started.
                        dy_ball_personal_ol_LL.setChildClickable(true);
                        try {
                            JSONArray jsonArray = new JSONArray(returnData);
                            for (int i = 0; i < jsonArray.length(); i++) {
                                list.add(OrdersListBean.fromJson(jsonArray.getJSONObject(i)));
                            }
                            // A full page means there may be more, so load-more stays on.
                            dy_ball_orders_list.setPullLoadEnable(jsonArray.length() == 10);
                        } catch (JSONException e) {
                            // A parse failure is only logged; items appended before the failure
                            // stay in the list and are shown by the notify below.
                            e.printStackTrace();
                        }
                        ordersListAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Fail(String error) {
                        dy_ball_personal_ol_LL.setChildClickable(true);
                        // Load-more stays off until a refresh restarts at page 1, so no page is skipped.
                        dy_ball_orders_list.setPullLoadEnable(false);
                        Toast.makeText(activity, error, Toast.LENGTH_SHORT).show();
                    }
                });
    }

    //头像加载结果
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_ERROR:
                    Toast.makeText(activity, "头像加载失败", Toast.LENGTH_SHORT).show();
                    break;
                case LOAD_SUCCESS: {
                    File file = new File(Environment.getExternalStorageDirectory(), "pic.jpg");
                    FileInputStream fis = null;
                    try {
                        fis = new FileInputStream(file);
                        Bitmap bitmap = BitmapFactory.decodeStream(fis);
                        roundImageView.setImageBitmap(bitmap);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                }
                default:
                    break;
            }
        }
    };

    //选择头像来源
    private void changeIcon() {
        View popupView = View.inflate(getActivity(), ResourceUtil.getLayoutId(activity, "douyou_dialog_select_photo"), null);
        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // Focusable and outside-touchable let a tap outside the popup or the back key close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        popupView.findViewById(ResourceUtil.getId(activity, "dy_ball_tv_select_camera")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    new DouYouQuanXianSmDialog(activity, ResourceUtil.getStyleId(activity, "CustomDialog")).show();
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WRITE_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoCamera();
                }
                popupWindow.dismiss();
            }
        });

        popupView.findViewById(ResourceUtil.getId(activity, "dy_ball_tv_select_gallery")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    new DouYouQuanXianSmDialog(activity, ResourceUtil.getStyleId(activity, "CustomDialog")).show();
                    ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, READ_EXTERNAL_STORAGE_REQUEST_CODE);
                } else {
                    gotoPhoto();
                }
                popupWindow.dismiss();
            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        // Anchored at the bottom and centered horizontally, with zero offsets.
        popupWindow.showAtLocation(popupView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    //打开图库
    private void gotoPhoto() {
        Log.d("DouYou", "*****************打开图库********************");
        // ACTION_PICK on the external images collection is wrapped in a chooser. The picked
        // image's content Uri comes back as the result data under REQUEST_PICK.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(Intent.createChooser(intent, "请选择图片"), REQUEST_PICK);
    }

    //打开相机
    private void gotoCamera() {
        // On an emulator detected by DouYouSimulatorCheck, a toast is shown and the camera is not
        // opened.
        if (DouYouSimulatorCheck.getInstance().readSysProperty(activity)) {
            Toast.makeText(activity, "该模拟器无照相机功能", Toast.LENGTH_SHORT).show();
        } else {
            Log.d("DouYou", "*****************打开相机********************");
            // A millisecond timestamp gives each capture a new file name under an image folder in
            // external storage.
            tempFile = new File(FileUtil.checkDirPath(Environment.getExternalStorageDirectory().getPath() + "/image/"), System.currentTimeMillis() + ".jpg");
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileProvider", tempFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            }
            startActivityForResult(intent, REQUEST_CAPTURE);
        }
    }

    //跳转到裁剪页面
    public void gotoClipActivity(Uri uri) {
        // A null Uri ends the flow without opening the clip screen.
        if (uri == null) {
            return;
        }
        Intent clipImageActivityIntent = new Intent();
        clipImageActivityIntent.setClass(activity, DouYouClipImageActivity.class);
        // The clip screen receives type 1 and the image Uri, and its result returns under
        // REQUEST_CROP_PHOTO.
        clipImageActivityIntent.putExtra("type", 1);
        clipImageActivityIntent.setData(uri);
        startActivityForResult(clipImageActivityIntent, REQUEST_CROP_PHOTO);
    }

    //以multipart表单上传头像，成功后更新头像地址
    private void upLoadFile(String url, String filePath) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                File file = new File(filePath);
                HttpURLConnection connection = null;
                try {
                    URL uploadUrl = new URL(url);
                    connection = (HttpURLConnection) uploadUrl.openConnection();
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
                    // The login token is sent as the Authorization header.
                    connection.setRequestProperty("Authorization", DouYou.getInstance().loginSuccessBean.getToken());
                    OutputStream outputStream = new DataOutputStream(connection.getOutputStream());
                    String header = twoHyphens + boundary + nextLine;
                    header += "Content-Disposition: form-data;name=\"image\";filename=\"" + file.getName() + "\"" + nextLine + nextLine;
                    outputStream.write(header.getBytes());
                    FileInputStream inputStream = new FileInputStream(file);
                    byte[] bytes = new byte[1024];
                    int length;
                    // Copies the file in 1024-byte chunks. read returns -1 at the end, and only
                    // the bytes actually read are written.
                    while ((length = inputStream.read(bytes)) != -1) {
                        outputStream.write(bytes, 0, length);
                    }
                    inputStream.close();
                    outputStream.write(nextLine.getBytes());
                    // Together with the CRLF written just before it, this ends the file part and
                    // writes the closing boundary "--android--" followed by CRLF.
                    String footer = nextLine + twoHyphens + boundary + twoHyphens + nextLine;
                    outputStream.write(footer.getBytes());
                    outputStream.flush();
                    outputStream.close();
                    // Any status other than 200 skips reading the reply, so the stored head URL
                    // stays unchanged.
                    if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) {
                        InputStream is = connection.getInputStream();
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        byte[] buffer = new byte[1024];
                        int len = 0;
                        while ((len = is.read(buffer)) != -1) {
                            baos.write(buffer, 0, len);
                        }
                        baos.close();
                        is.close();
                        byte[] byteArray = baos.toByteArray();
                        // The String constructor without a charset uses the platform default,
                        // which is UTF-8 on Android.
                        String json = new String(byteArray);
                        LogUtil.debug("头像上传成功 ： " + json);
                        JSONObject jsonObject = new JSONObject(json);
                        String msg = jsonObject.optString("msg", "");
                        if ("success".equals(msg)) {
                            String data = jsonObject.optString("data", "");
                            // The data field is itself parsed as JSON, and an empty value leaves
                            // the stored head URL as it was.
                            if (!data.isEmpty()) {
                                JSONObject dataObject = new JSONObject(data);
                                String dy_user_head = dataObject.optString("url", "");
                                DouYou.getInstance().loginSuccessBean.setDy_user_head(dy_user_head);
                            }
                        }
                    }
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
            }
        }.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        switch (requestCode) {
            case REQUEST_CAPTURE:
                if (resultCode == Activity.RESULT_OK) {
                    gotoClipActivity(Uri.fromFile(tempFile));
                }
                break;
            case REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = intent.getData();
                    gotoClipActivity(uri);
                }
                break;
            case REQUEST_CROP_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    Uri uri = intent.getData();
                    if (uri == null) {
                        // A crop result without a Uri returns early, so super.onActivityResult is
                        // skipped in that case.
                        return;
                    }
                    String cropImagePath = FileUtil.getRealFilePathFromUri(activity, uri);
                    // The upload runs in the background, while the bitmap is decoded from the same
                    // path on this thread and posted to the avatar view.
                    upLoadFile(DouYouHttpUtil.getBaseUrl() + IApi.getInstance().ballUploadImg, cropImagePath);
                    Bitmap bitMap = BitmapFactory.decodeFile(cropImagePath);
                    roundImageView.post(new Runnable() {
                        @Override
                        public void run() {
                            roundImageView.setImageBitmap(bitMap);
                        }
                    });
                }
                break;
            default:
                break;
        }
        super.onActivityResult(requestCode, resultCode, intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first grant result is checked, because each request asks for a single
        // permission. A grant resumes the option that needed it, and a denial does nothing.
        if (requestCode == WRITE_EXTERNAL_STORAGE_REQUEST_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                gotoCamera();
            }
        } else if (requestCode == READ_EXTERNAL_STORAGE_REQUEST_CODE && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            gotoPhoto();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the fragment returns to the main panel so the next show starts there.
        // Unlike the back button, this does not clear the fields.
        if (hidden) {
            dy_ball_personal_title.setText("个人中心");
            hideAllFrameLayout();
            indexFrameLayout.setVisibility(View.VISIBLE);
            dy_ball_personal_back.setVisibility(View.GONE);
        }
    }

}
