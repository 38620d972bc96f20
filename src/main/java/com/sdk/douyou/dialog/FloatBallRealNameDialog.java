/*
 * Shows a real-name dialog that the back key and outside taps cannot close; only its close view
 * dismisses it. Each field that Constant already holds a value for (name, ID card) is filled with
 * a labelled copy of that value and disabled, and the other stays editable.
 */
package com.sdk.douyou.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.sdk.douyou.Constant;
import com.sdk.douyou.util.ResourceUtil;

public class FloatBallRealNameDialog extends Dialog {

    private final Context mContext;
    private EditText etName, etCard;

    public FloatBallRealNameDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(ResourceUtil.getLayoutId(mContext, "douyou_floatviewl_real_name_dialog"));

        findViewById(ResourceUtil.getId(mContext, "dy_floatview_realname_colse")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                dismiss();
            }
        });


        etName = findViewById(ResourceUtil.getId(mContext, "dy_floatview_realname_auth_name"));
        etCard = findViewById(ResourceUtil.getId(mContext, "dy_floatview_realname_auth_card"));

        // The two checks are separate, so one field can be locked and filled while the other is
        // still empty and editable.
        if (!TextUtils.isEmpty(Constant.user_info_idname)) {
            etName.setText("真实姓名：" + Constant.user_info_idname);
            etName.setClickable(false);
            etName.setEnabled(false);
        }
        if (!TextUtils.isEmpty(Constant.user_info_idcard)) {

            etCard.setText("身份证：" + Constant.user_info_idcard);
            etCard.setClickable(false);
            etCard.setEnabled(false);
        }

    }

}
