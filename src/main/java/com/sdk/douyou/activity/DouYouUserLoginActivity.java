/*
 * Shows the account-and-password sign-in screen: it binds views looked up by resource name,
 * prefills the first saved account, and routes every tap through onClick. The login button is
 * gated by the agreement flag isAgree and the in-flight flag btnIsClick. accountPasswordDoLogin
 * sends the request and, on a parseable reply, stores a LoginSuccessBean on the DouYou singleton,
 * starts either the real-name step or DouYouManage.enterBefore, saves the credentials again and
 * closes. showMoreAccount reads the same saved-user list so another stored account can be picked.
 * The back key is swallowed, so the screen is left only through its own controls or a successful
 * login.
 */
package com.sdk.douyou.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.sdk.douyou.DouYou;
import com.sdk.douyou.DouYouManage;
import com.sdk.douyou.bean.LoginSuccessBean;
import com.sdk.douyou.bean.UserInfoBean;
import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.LogUtil;
import com.sdk.douyou.util.ResourceUtil;
import com.sdk.douyou.util.SpUtil;
import com.sdk.douyou.util.net.DouYouPostAsyncTask;
import com.sdk.douyou.util.net.IApi;

import java.util.ArrayList;

import android.support.v4.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

public class DouYouUserLoginActivity extends Activity implements View.OnClickListener {

    private ImageView dy_activity_user_login_back;
    private EditText dy_activity_user_login_username;
    private CheckBox dy_activity_user_login_cb_account;
    private EditText dy_activity_user_login_password;
    private TextView dy_activity_user_login_tourists_try;
    private TextView dy_activity_user_login_forget_password;
    private TextView dy_activity_user_login_phone_register;
    private TextView dy_activity_user_login_btn;
    /**
     * Agreement state, starting as agreed; the login button and the guest link both check it, and
     * only the agree icon toggles it.
     */
    private Boolean isAgree = true;
    private ImageView dy_activity_user_login_agree;
    private TextView dy_activity_user_login_agreement;
    /**
     * Set while a login request is pending so repeated taps on the login button send nothing;
     * every callback path (success, parse failure, Fail) clears it again.
     */
    private boolean btnIsClick = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DYUIUtils.setWindowSize(this);

        // Layouts and view ids are resolved by name at run time through ResourceUtil, so each
        // string must match a resource name exactly.
        setContentView(ResourceUtil.getLayoutId(this, "douyou_activity_user_login"));

        dy_activity_user_login_back = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_back"));
        dy_activity_user_login_back.setOnClickListener(this);

        dy_activity_user_login_username = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_username"));

        dy_activity_user_login_cb_account = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_cb_account"));
        dy_activity_user_login_cb_account.setOnClickListener(this);

        dy_activity_user_login_password = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_password"));

        dy_activity_user_login_tourists_try = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_tourists_try"));
        dy_activity_user_login_tourists_try.setOnClickListener(this);


        dy_activity_user_login_forget_password = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_forget_password"));
        dy_activity_user_login_forget_password.setOnClickListener(this);


        dy_activity_user_login_phone_register = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_phone_register"));
        dy_activity_user_login_phone_register.setOnClickListener(this);

        dy_activity_user_login_btn = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_btn"));
        dy_activity_user_login_btn.setOnClickListener(this);
        dy_activity_user_login_agree = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_agree"));
        dy_activity_user_login_agree.setOnClickListener(this);
        dy_activity_user_login_agreement = findViewById(ResourceUtil.getId(this, "dy_activity_user_login_agreement"));
        dy_activity_user_login_agreement.setOnClickListener(this);

        //获取用户列表
        if (!DouYou.getInstance().getUser().isEmpty()) {
            // Only entry 0 of the saved-user list is used for the prefill; the isEmpty check keeps
            // get(0) from throwing when no account is saved, leaving both fields empty.
            final UserInfoBean userInfoBean = DouYou.getInstance().getUser().get(0);
            // The setText calls are posted to the view's message queue, so they run after onCreate
            // returns rather than inline.
            dy_activity_user_login_username.post(new Runnable() {
                @Override
                public void run() {
                    dy_activity_user_login_username.setText(userInfoBean.getUsername());
                }
            });
            dy_activity_user_login_password.post(new Runnable() {
                @Override
                public void run() {
                    dy_activity_user_login_password.setText(userInfoBean.getPassword());
                }
            });
        }

        //账号输入框监听事件
        dy_activity_user_login_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {

                // Clearing the account also clears the password, so a prefilled password is not
                // left behind when another account is typed; a partial edit keeps it.
                if (editable.toString().isEmpty()) {
                    dy_activity_user_login_password.setText("");
                }

            }
        });
    }

    @Override
    public void onClick(View view) {

        // Each branch resolves its view id by name and compares it with the tapped view; the guest
        // entry only shows a message whichever way the agreement is set and never registers
        // anyone.
        if (view.getId() == ResourceUtil.getId(this, "dy_activity_user_login_tourists_try")) {
            if (isAgree) {
                Toast.makeText(this, "已关闭游客注册", Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, "请先勾选同意《用户协议》和《隐私协议》", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_user_login_forget_password")) {
            // Finishing here takes this screen off the back stack, so returning from the opened
            // screen does not come back to it.
            startActivity(new Intent(this, DouYouFindPasswordActivity.class));
            finish();
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_user_login_phone_register")) {
            startActivity(new Intent(this, DouYouPhoneRegisterLoginActivity.class));
            finish();
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_user_login_btn")) {
            if (isAgree) {
                // A tap while a request is in flight is dropped without feedback; otherwise both
                // fields go to the request as typed, even when empty.
                if (!btnIsClick) {
                    String account = dy_activity_user_login_username.getText().toString();
                    String password = dy_activity_user_login_password.getText().toString();
                    accountPasswordDoLogin(account, password);
                }
            } else {
                Toast.makeText(this, "请先勾选同意《用户协议》和《隐私协议》", Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_user_login_back")) {
            // The back icon opens the phone register/login screen and closes this one; it is the
            // on-screen way out because onBackPressed does nothing.
            startActivity(new Intent(this, DouYouPhoneRegisterLoginActivity.class));
            finish();
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_user_login_agree")) {
            // Flips isAgree and swaps the icon to match; the drawable names must exist for
            // getDrawableId to resolve them.
            if (isAgree) {
                isAgree = false;
                dy_activity_user_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_round_disagree"));
            } else {
                dy_activity_user_login_agree.setImageResource(ResourceUtil.getDrawableId(this, "douyou_round_agree"));
                isAgree = true;
            }
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_user_login_agreement")) {
            // The agreement screen opens on top without finishing this one, so returning from it
            // lands back here with the fields intact.
            startActivity(new Intent(this, DouYouAgreementActivity.class));
        } else if (view.getId() == ResourceUtil.getId(this, "dy_activity_user_login_cb_account")) {
            showMoreAccount();
        }
    }


    private void accountPasswordDoLogin(final String account, final String password) {
        //防止重复提交
        btnIsClick = true;
        // The ad id from DouYou is sent with the credentials; getData or Fail runs when the
        // request completes, and one of them must clear btnIsClick.
        IApi.getInstance().accountLogin(this, account, password, DouYou.getInstance().getAdId(), new DouYouPostAsyncTask.HttpGetDataListener() {
            @Override
            public void getData(String returnData) {

                try {

                    JSONObject objdata = new JSONObject(returnData);
                    // optInt and optString fall back to 0 and an empty string when a key is
                    // missing, so a reply lacking uid still counts as success with members_id 0;
                    // only text that is not a JSON object reaches the catch.
                    int uid = objdata.optInt("uid");
                    int real = objdata.optInt("real");
                    int is_bind_phone = objdata.optInt("phone_switch");
                    String token = objdata.optString("token");

                    // Records through SpUtil the value 1 under phone_login_habituation after every
                    // successful account login.
                    SpUtil.getInstance().putInt("phone_login_habituation", 1);
                    LoginSuccessBean loginSuccessBean = new LoginSuccessBean();
                    loginSuccessBean.setMembers_id(uid);
                    loginSuccessBean.setIndulge_switch(real);
                    loginSuccessBean.setIs_bind_phone(is_bind_phone);
                    loginSuccessBean.setToken(token);
                    loginSuccessBean.setUser_name(account);
                    loginSuccessBean.setPassword(password);
                    // Published on the singleton first; the branch below reads the indulge switch
                    // back from it.
                    DouYou.getInstance().loginSuccessBean = loginSuccessBean;


                    // Example: real = 1 with authStatus 2 opens real-name auth on DouYou's stored
                    // context; real = 0, or authStatus 0 or below, goes straight to enterBefore.
                    if (DouYou.getInstance().loginSuccessBean.getIndulge_switch() == 1 && DouYou.getInstance().authStatus > 0) {
                        DouYou.getInstance().showRealNameAuth(DouYou.getInstance().context);
                    } else {
                        DouYouManage.getInstance().enterBefore();
                    }

                    btnIsClick = false;
                    // The account's existing entry is removed through removeUserByAccount before
                    // setUser stores the credentials just used.
                    DouYou.getInstance().removeUserByAccount(account);
                    UserInfoBean userInfoBean = new UserInfoBean();
                    userInfoBean.setUsername(account);
                    userInfoBean.setPassword(password);
                    DouYou.getInstance().setUser(userInfoBean);

                    // The screen closes only after a parsed reply; on a parse error or Fail it
                    // stays open for another try.
                    finish();

                } catch (JSONException e) {
                    e.printStackTrace();
                    btnIsClick = false;
                }
            }

            @Override
            public void Fail(String error) {
                // The error text from the request layer is shown as is.
                Toast.makeText(DouYouUserLoginActivity.this, error, Toast.LENGTH_LONG).show();
                btnIsClick = false;
            }
        });
    }

    /**
     * 显示更多账号信息
     */
    private void showMoreAccount() {
        // Reads the same saved-user list used for the prefill; with an empty list the popup opens
        // with no rows.
        final ArrayList<UserInfoBean> users = DouYou.getInstance().getUser();

        for (UserInfoBean row : users) {
            LogUtil.debug(row.getUsername());
        }

        // The usernames array is filled in list order, so a popup position indexes straight back
        // into users to find the matching password.
        String[] userNames = new String[users.size()];
        for (int j = 0; j < users.size(); j++) {
            UserInfoBean userInfoBean = users.get(j);
            userNames[j] = userInfoBean.username;
        }

        final ListPopupWindow listPopupWindow = new ListPopupWindow(this);

        listPopupWindow.setAdapter(new ArrayAdapter(this, ResourceUtil.getLayoutId(this, "dy_simple_expandable_list_item_1"), userNames));

        listPopupWindow.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, ResourceUtil.getColorId(this, "mintcream"))));
        // Anchored to the username field so the list drops below it; modal so a tap outside
        // dismisses it instead of reaching the screen.
        listPopupWindow.setAnchorView(dy_activity_user_login_username);
        listPopupWindow.setModal(true);
        listPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {

                final UserInfoBean userInfoBean = users.get(position);

                dy_activity_user_login_username.post(new Runnable() {
                    @Override
                    public void run() {
                        dy_activity_user_login_username.setText(userInfoBean.getUsername());
                        dy_activity_user_login_username.requestFocus();
                        // Puts the cursor after the last character of the chosen name, e.g. at
                        // position 8 for an 8-character name.
                        dy_activity_user_login_username.setSelection(dy_activity_user_login_username.getText().length());
                    }
                });

                dy_activity_user_login_password.post(new Runnable() {
                    @Override
                    public void run() {
                        dy_activity_user_login_password.setText(userInfoBean.getPassword());
                    }
                });

                listPopupWindow.dismiss();
            }
        });
        listPopupWindow.show();
    }

    /**
     * Empty body: the hardware back key has no effect on this screen.
     */
    @Override
    public void onBackPressed() {
        //屏蔽返回键
    }
}
