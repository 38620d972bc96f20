/*
 * A title-less dialog on a transparent background that shows a message from the douyou_dialog_ios
 * layout and closes when its confirm text is tapped.
 */
package com.sdk.douyou.util.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.sdk.douyou.util.DYUIUtils;
import com.sdk.douyou.util.ResourceUtil;

public class TipDialog extends Dialog {

	@SuppressWarnings("deprecation")
	public TipDialog(Context context, String message) {
		 super(context);
		 // Window features must be requested before setContentView, which is called below.
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		 int transparent =	ResourceUtil.getColorId(this.getContext(), "dy_transparent");
		 this.getWindow().setBackgroundDrawableResource(transparent);

		 int dialogIosId = ResourceUtil.getLayoutId(this.getContext(), "douyou_dialog_ios");
		 View view = getLayoutInflater().inflate(dialogIosId, null);
		 TextView contentTv = view.findViewById(ResourceUtil.getId(this.getContext(), "dy_dialog_ios_content"));
		 TextView confirmTv = view.findViewById(ResourceUtil.getId(this.getContext(), "dy_dialog_ios_confirm"));
		 contentTv.setText(message);
		 
		 this.setContentView(view);
		 // Tapping the confirm view only dismisses the dialog; no result is passed back.
		 confirmTv.setOnClickListener(new View.OnClickListener() {
			 @Override
			 public void onClick(View v) {
				 dismiss();
			 }
		 });
		 
		 Window window = this.getWindow();
         WindowManager.LayoutParams lp = window.getAttributes();
         // Sets the width in the window attributes to 250 dp converted to pixels for the device
         // density.
         lp.width= DYUIUtils.dip2px(context, 250);

     }

}
