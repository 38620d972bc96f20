/*
 * Runs the account-and-password login screen. It prefills the first saved account, offers the
 * other saved accounts in a popup, toggles password visibility and agreement consent, and sends
 * the login request. On success it builds a LoginSuccessBean on the DouYou singleton, routes to
 * real-name authentication or to DouYouManage.enterBefore, saves the credentials and finishes.
 * loginAgree gates the request, and btnIsClick blocks repeat requests until a callback clears it.
 * Links replace this screen with the forgot-password, phone-login or register screens, and back
 * presses are ignored.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DouYouSDKTools;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.BaLeApi;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.toast.Toasty;

import java.util.ArrayList;

import android.support.v4.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYouPointLoginActivity extends Activity implements View.OnClickListener {

    private EditText dy_activity_username_login_point;
    private EditText dy_activity_password_login_point;
    private CheckBox dy_activity_cb_account_login_point;
    private CheckBox dy_activity_cb_password_login_point;
    private TextView dy_activity_forget_password_login_point;
    private TextView dy_activity_btn_login_point;
    private TextView dy_activity_phone_login_point;
    private TextView dy_activity_register_login_point;
    private LinearLayout dy_activity_point_login_agree_LL;
    private ImageView dy_activity_point_login_agree,bale_user_customer_iv;
    private TextView dy_activity_point_login_agreement;
    /**
     * Starts false and becomes true in onCreate only when the DY_TOUTIAO_OPEN meta-data equals
     * "0". Each tap on the agree icon flips it.
     */
    private Boolean loginAgree = false;         //是否同意用户协议
    /**
     * Set when a login request is sent and cleared on every callback path: success, JSON error and
     * Fail.
     */
    private boolean btnIsClick = false;         //登录按钮是否点击过
    private CountDownTimer ToastcountDownTime;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_point_login"));

        dy_activity_username_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_username_login_point"));
        dy_activity_password_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_password_login_point"));
        dy_activity_cb_account_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_cb_account_login_point"));
        dy_activity_cb_account_login_point.setOnClickListener(this);
        dy_activity_cb_password_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_cb_password_login_point"));
        dy_activity_cb_password_login_point.setOnClickListener(this);
        dy_activity_forget_password_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_forget_password_login_point"));
        dy_activity_forget_password_login_point.setOnClickListener(this);
        dy_activity_btn_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_btn_login_point"));
        dy_activity_btn_login_point.setOnClickListener(this);
        dy_activity_phone_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_phone_login_point"));
        dy_activity_phone_login_point.setOnClickListener(this);
        dy_activity_register_login_point = findViewById(ResourceUtil.getId(this, "dy_activity_register_login_point"));
        dy_activity_register_login_point.setOnClickListener(this);
        bale_user_customer_iv = findViewById(ResourceUtil.getId(this, "bale_user_customer_iv"));
        bale_user_customer_iv.setOnClickListener(this);
        dy_activity_point_login_agree_LL = findViewById(ResourceUtil.getId(this, "dy_activity_point_login_agree_LL"));
        dy_activity_point_login_agree = findViewById(ResourceUtil.getId(this, "dy_activity_point_login_agree"));
        dy_activity_point_login_agree.setOnClickListener(this);
        dy_activity_point_login_agreement = findViewById(ResourceUtil.getId(this, "dy_activity_point_login_agreement"));
        dy_activity_point_login_agreement.setOnClickListener(this);

        DouYouSDKTools.showAgreement(this, dy_activity_point_login_agreement, "已阅读并同意《用户协议》和《隐私政策》");
        // With the meta-data "0", login works without tapping agree. Any other value, or none,
        // requires the tap.
        if ("0".equals(DouYouSDKTools.getMetaData(this, "DY_TOUTIAO_OPEN"))) {
            loginAgree = true;
        }
        // The first entry of the saved user list prefills both fields. The posts run after
        // onCreate returns, by which time the TextWatcher below is attached. The account is set
        // first and is non-empty, so the watcher leaves the password set by the second post in
        // place.
        if (!DouYou.getInstance().getUser().isEmpty()) {
            final UserInfoBean userInfoBean = DouYou.getInstance().getUser().get(0);
            dy_activity_username_login_point.post(new Runnable() {
                @Override
                public void run() {
                    dy_activity_username_login_point.setText(userInfoBean.getUsername());
                }
            });
            dy_activity_password_login_point.post(new Runnable() {
                @Override
                public void run() {
                    dy_activity_password_login_point.setText(userInfoBean.getPassword());
                }
            });
        }

        dy_activity_username_login_point.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Clearing the account field also clears the password. Choosing an account from
                // the popup sets both fields again.
                if (editable.toString().isEmpty()) {
                    dy_activity_password_login_point.setText("");
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Opens the saved-account popup. Its dismiss listener unchecks this checkbox again.
        if (view.getId() == ResourceUtil.getId(this, "dy_activity_cb_account_login_point")) {
            showMoreAccount();
        } else if ((view.getId() == ResourceUtil.getId(this, "dy_activity_cb_password_login_point"))) {
            if (dy_activity_cb_password_login_point.isChecked()) {
                dy_activity_password_login_point.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            } else {
                dy_activity_password_login_point.setTransformationMethod(PasswordTransformationMethod.getInstance());
            }
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_forget_password_login_point")) {
            // Replaces this screen with the reset screen, which returns here after a reset.
            startActivity(new Intent(this, DouYouPointFindPSWActivity.class));
            finish();
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_btn_login_point")) {
            // Ignores taps while a request is outstanding.
            if (btnIsClick) {
                return;
            }
            // The fields are sent untrimmed and unchecked for emptiness, and any validation is
            // left to the server response.
            if (loginAgree) {
                String account = dy_activity_username_login_point.getText().toString();
                String password = dy_activity_password_login_point.getText().toString();
                accountPasswordDoLogin(account, password);
            } else {
                Toasty.normal(DouYouPointLoginActivity.this, "请先同意用户协议和隐私协议").show();
            }
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_phone_login_point")) {
            // "3" opens phone login and "1" opens registration, both through h5ReportClick.
            h5ReportClick("3");
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_register_login_point")) {
            h5ReportClick("1");
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_point_login_agree")) {
            // Flips consent and swaps the icon to match, so the image tracks loginAgree after each
            // tap.
            if (loginAgree) {
                loginAgree = false;
                dy_activity_point_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "bale_agreement_check_no"));
            } else {
                loginAgree = true;
                dy_activity_point_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "bale_agreement_check_yes"));
            }
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_point_login_agreement")) {
            startActivity(new Intent(this, DouYouAgreementActivity.class));
        } else if (view.getId() == ResourceUtil.getId(this, "bale_user_customer_iv")) {
            DouYouManage.getInstance().JustContactSetvice();
        }
    }

    /**
     * Marks the button busy, sends balelogin, and on success stores session data on DouYou and
     * persists the credentials.
     */
    private void accountPasswordDoLogin(String username, String password) {
        btnIsClick = true;

        BaLeApi.getInstance().balelogin(username, password, new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {
                try {
                    JSONObject objdata = new JSONObject(returnData);
                    // member_info is read as a string and parsed again. If it is missing,
                    // optString gives "", new JSONObject("") throws, and the catch below runs.
                    JSONObject member_info = new JSONObject(objdata.optString("member_info"));
                    // optInt yields 0 for a missing field, so uid, real and is_bind_phone default
                    // to 0.
                    int uid = member_info.optInt("members_id");
                    int real = member_info.optInt("indulge_switch");    // 防沉迷
                    int is_bind_phone = objdata.optInt("phone_switch"); // 是否绑定手机号
                    String token = member_info.optString("token");
                    // Records in SpUtil that the last login used this account screen.
                    SpUtil.getInstance().putInt("phone_login_habituation", 1);   // 点击登录记录原生登录
                    //登录成功信息赋值
                    LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                    loginSuccessBean.setMembers_id(uid);                                       // uid
                    loginSuccessBean.setIndulge_switch(real);                                  // 防沉迷
                    loginSuccessBean.setIs_bind_phone(is_bind_phone);                          // 是否绑定手机号
                    loginSuccessBean.setToken(token);
                    loginSuccessBean.setUser_name(member_info.optString("user_name"));                     // 账号
                    loginSuccessBean.setPassword(password);                                    // 密码
                    DouYou.getInstance().loginSuccessBean = loginSuccessBean;
                    // Real-name auth is shown only when indulge_switch is 1 and authStatus is
                    // above 0. For example, indulge_switch 1 with authStatus 0 goes straight to
                    // enterBefore.
                    if (DouYou.getInstance().loginSuccessBean.getIndulge_switch() == 1 && DouYou.getInstance().authStatus > 0) {
                        DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                    } else {
                        DouYouManage.getInstance().enterBefore();
                    }
                    btnIsClick = false;
                    // Replaces any saved entry for the server-returned user name with the password
                    // just typed, so the next visit can prefill it.
                    DouYou.getInstance().removeUserByAccount(member_info.optString("user_name"));
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setUsername(member_info.optString("user_name"));
                    userInfoBean.setPassword(password);
                    DouYou.getInstance().setUser(userInfoBean);
                    finish();
                } catch (JSONException e) {
                    e.printStackTrace();
                    btnIsClick = false;
                }
            }

            @Override
            public void Fail(String error) {
                // The server's error text is shown, and the button is re-enabled for another try.
                Toast.makeText(DouYouPointLoginActivity.this, error, Toast.LENGTH_LONG).show();
                btnIsClick = false;
            }
        });
    }

    /**
     * 显示更多账号列表
     */
    private void showMoreAccount() {
        // Builds an array of names at the same indices as users, so a popup position maps straight
        // back to its UserInfoBean. An empty list gives an empty popup.
        final ArrayList<UserInfoBean> users = DouYou.getInstance().getUser();
        String[] userNames = new String[users.size()];
        for (int j = 0; j < users.size(); j++) {
            UserInfoBean userInfoBean = users.get(j);
            userNames[j] = userInfoBean.username;
        }
        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);
        listPopupWindow.setAdapter(new ArrayAdapter(this, ResourceUtil.getLayoutId(this, "dy_simple_expandable_list_item_1"), userNames));
        listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, ResourceUtil.getColorId(this, "mintcream"))));
        listPopupWindow.setAnchorView(dy_activity_username_login_point);
        listPopupWindow.setVerticalOffset(3); //设置两个View直之间的距离
        // Being modal, the popup takes touches until dismissed, and the dismiss listener unchecks
        // the account box.
        listPopupWindow.setModal(true); //以模态方式显示列表
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                final UserInfoBean userInfoBean = users.get(position);
                // The account is set first and is non-empty, so the TextWatcher does not clear the
                // password posted next. The cursor moves to the end of the name.
                dy_activity_username_login_point.post(new Runnable() {
                    @Override
                    public void run() {
                        dy_activity_username_login_point.setText(userInfoBean.getUsername());
                        dy_activity_username_login_point.requestFocus();
                        dy_activity_username_login_point.setSelection(dy_activity_username_login_point.getText().length()); //光标移到末尾
                    }
                });
                dy_activity_password_login_point.post(new Runnable() {
                    @Override
                    public void run() {
                        dy_activity_password_login_point.setText(userInfoBean.getPassword());
                    }
                });
                listPopupWindow.dismiss();
            }
        });
        // Runs for every dismissal, either after a selection or after a tap outside.
        listPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                dy_activity_cb_account_login_point.setChecked(false);
            }
        });
        listPopupWindow.show();
    }

    /**
     * Maps "3" to phone login and "1" to registration, finishing this screen in each case. Any
     * other value does nothing.
     */
    private void h5ReportClick(String location_id) {
        if ("3".equals(location_id)) {
            startActivity(new Intent(this, DouYouPointPhoneLoginActivity.class));
            finish();
        } else if ("1".equals(location_id)) {
            startActivity(new Intent(this, DouYouPointUserRegisterActivity.class));
            finish();
        }
    }

    /**
     * Empty override: the back key does nothing on the login screen.
     */
    @Override
    public void onBackPressed() {
    }

}
