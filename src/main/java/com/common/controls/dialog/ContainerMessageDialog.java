/*
 * Combines a title, a message text and a FrameLayout for caller content above one ok button, with
 * a divider whose visibility follows the button style. initViews fills the view fields and then
 * hands the layout to createDialog, so it must run before any setter. setButtonTextResource and
 * setMessage both write the message text, and setThemeResource and setSubtitle both write the ok
 * label. Only the ok button gets a click handler, which forwards to onOkClick.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class ContainerMessageDialog extends BaseDialog{
	
	private FrameLayout contentContainer;
	private TextView contentText;
	private TextView okButton;
	private View dividerView;
	
	public ContainerMessageDialog(Context context) {
		super(context);
	}

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type25, null);
		contentContainer = (FrameLayout)layout.findViewById(DialogIds.common_dialog_content_container);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		contentText = (TextView)layout.findViewById(DialogIds.common_dialog_content_text);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		dividerView =  layout.findViewById(DialogIds.common_dialog_btn_middle_divider);
		createDialog(layout);
	}

	@Override
	public final void setContentResource(int layoutId) {
		// Appends to the container, so content added this way sits beside the message text rather
		// than in place of it.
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
	public final void setButtonTextResource(int strId) {
		contentText.setText(strId);
	}

	@Override
	public final void setMessage(CharSequence text) {
		contentText.setText(text);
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
		// Even with one button, the divider is toggled: shown for emphasized styles, and GONE
		// otherwise so it takes no space.
		dividerView.setVisibility(DialogResources.isEmphasizedStyle(btnType) ? View.VISIBLE : View.GONE);
	}
	

	@Override
	public final void bindListeners() {
		okButton.setOnClickListener(new OnClickListener(){

			@Override
			public final void onClick(View v) {
			  onOkClick(v);
			}});
	}
}
