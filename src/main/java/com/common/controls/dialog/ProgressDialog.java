/*
 * Shows a titled spinner dialog with one cancel button, building the ProgressWheel in code rather
 * than taking it from the layout. initViews must run before the cancel setters or bindListeners,
 * and cancel clicks forward to onCancelClick.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.controls.widget.ProgressWheel;

/**取消选项的菊花
 */
public final class ProgressDialog extends BaseDialog {
	
	private TextView cancelButton;
	
	
	public ProgressDialog(Context context){
		super(context);
	}
	
	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type3, null);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		cancelButton = (TextView)layout.findViewById(DialogIds.common_dialog_cancel_btn);
		LinearLayout lly = (LinearLayout)layout.findViewById(DialogIds.dialog_type3_ll);
		ProgressWheel mProgress  = new ProgressWheel(context, 0);
		// Width and height come from the same dimension, giving a square wheel. getDimension
		// returns pixels as a float and the cast truncates, so 48.6 becomes 48.
		LinearLayout.LayoutParams playoutParams = new LinearLayout.LayoutParams(
				(int)context.getResources().getDimension(DialogDimens.common_dialog_type3_progress_width),
				(int)context.getResources().getDimension(DialogDimens.common_dialog_type3_progress_width));
		// In LinearLayout params this gravity centres the wheel within the slot its parent gives
		// it.
		playoutParams.gravity = Gravity.CENTER;
		mProgress.setLayoutParams(playoutParams);
		// Index 0 places the wheel ahead of any children already in the layout.
		lly.addView(mProgress, 0);
		createDialog(layout);
		
	}
	
	@Override
	public final void setTopIconResource(int strId) {
		cancelButton.setText(strId);
	}

	@Override
	public final void setButtonText(CharSequence text) {
		cancelButton.setText(text);
	}
	
	@Override
	public final void bindListeners() {
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public final void onClick(View v) {
				onCancelClick(v);
			}
		});
	}
	
	

}
