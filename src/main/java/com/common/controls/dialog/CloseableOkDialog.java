/*
 * Shows a titled dialog with one ok button and a separate close view. initViews fills the title,
 * button and close fields, so it must run before any setter or bindListeners. Ok clicks go to the
 * inherited onOkClick and close clicks to onCloseClick, so the two exits stay distinct.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**单独确认+关闭X图标的弹框
 */
public final class CloseableOkDialog extends BaseDialog {
	
	private TextView okButton;
	private View closeButton;
	
	public CloseableOkDialog(Context context){
		super(context);
	}
	

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type4, null);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		closeButton = layout.findViewById(DialogIds.common_dialog_close_btn);
		createDialog(layout);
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
	public final void setHeightResource(int btnType) {
		okButton.setBackgroundResource(DialogResources.getDialogButtonBackground(btnType));
		okButton.setTextColor(DialogResources.getDialogButtonTextColor(btnType, okButton.getContext()));
	}
	

	@Override
	public final void bindListeners() {
		okButton.setOnClickListener(new OnClickListener(){
			@Override
			public final void onClick(View v) {
			  onOkClick(v);
			}});
		
		closeButton.setOnClickListener(new OnClickListener(){
			@Override
			public final void onClick(View v) {
			  onCloseClick(v);
			}});
	}


	@Override
	public final void setWidthResource(int showType) {
		// The base handling runs first, then the same value becomes the close view's visibility.
		// showType must therefore be View.VISIBLE, View.INVISIBLE or View.GONE; for example,
		// View.GONE hides the close view and frees its space.
		super.setWidthResource(showType);
		closeButton.setVisibility(showType);
	}

}
