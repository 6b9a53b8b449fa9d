/*
 * Shows a dialog pinned to the bottom of the screen, with caller content in a FrameLayout above an
 * ok button and a cancel button. initViews inflates the layout, fills the view fields and passes
 * the layout to createDialog. Every setter and bindListeners reads those fields, so initViews must
 * run first or they are still null. Ok clicks go to the inherited onOkClick and cancel clicks to
 * onCancelClick.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**底部弹出，自定义布局+确认和取消按钮
 */
public final class BottomContainerDialog extends BaseDialog {
	
	private TextView okButton;
	private TextView cancelButton;
	private FrameLayout contentContainer;
	
	public BottomContainerDialog(Context context){
		super(context);
	}
	
	@Override
	public final void initViews() {
		// Inflated with no parent, so the layout_* attributes on the layout's root are not
		// resolved here.
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type6, null);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		cancelButton = (TextView)layout.findViewById(DialogIds.common_dialog_cancel_btn);
		contentContainer = (FrameLayout)layout.findViewById(DialogIds.common_dialog_content_container);
		createDialog(layout);
	}

	
	@Override
	protected final void createDialog(View layout) {
		
		// Because of this guard, a second initViews call keeps the first CommonDialog and its
		// first layout, while the fields then point at the newly inflated views.
		if(dialog == null){
			dialog = new CommonDialog(context, DialogStyles.dialog, layout);
			dialog.setGravity(Gravity.BOTTOM);
			// Taps outside the dialog do not dismiss it.
			dialog.setCanceledOnTouchOutside(false);
		}
	}


	@Override
	public final void setThemeResource(int strId) {
		okButton.setText(strId);
	}


	@Override
	public final void setSubtitle(CharSequence text) {
		okButton.setText(text);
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
	public final void setHeightResource(int btnType) {
		okButton.setBackgroundResource(DialogResources.getDialogButtonBackground(btnType));
		okButton.setTextColor(DialogResources.getDialogButtonTextColor(btnType, okButton.getContext()));
	}


	@Override
	public final void setContentResource(int layoutId) {
		// The inflated layout is attached to the container, so each call adds another child rather
		// than replacing earlier content.
		LayoutInflater.from(context).inflate(layoutId, contentContainer, true);
		
	}


	@Override
	public final void addCustomView(View view) {
		contentContainer.addView(view);
	}


	@Override
	public final void addCustomView(View view, ViewGroup.LayoutParams lp) {
		contentContainer.addView(view, lp);
	}
	
	@Override
	public final void bindListeners() {
		okButton.setOnClickListener(new OnClickListener(){

			@Override
			public final void onClick(View v) {
			  onOkClick(v);
			}});
		cancelButton.setOnClickListener(new OnClickListener(){

			@Override
			public final void onClick(View v) {
				onCancelClick(v);
			}});
		
	}
	

}
