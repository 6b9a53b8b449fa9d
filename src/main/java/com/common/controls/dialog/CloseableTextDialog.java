/*
 * Shows a text dialog with a title, a message, cancel and ok buttons, and a close image. initViews
 * fills all view fields and must come before the setters. Each string-resource and CharSequence
 * setter pair writes to one view: the message, the cancel label or the ok label. bindListeners
 * wires only cancel and ok to the inherited handlers. The close image reacts only once
 * setNegativeButtonListener gives it a listener.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;

/**关闭按钮
 */
public final class CloseableTextDialog extends BaseDialog {
	
	private TextView cancelButton;
	private TextView okButton;
	private TextView contentText;
	private View dividerView;
	private ImageView closeButton; 
	
    public CloseableTextDialog(Context context){
		super(context);
	}

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type19, null);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		contentText = (TextView)layout.findViewById(DialogIds.common_dialog_content_text);
		cancelButton = (TextView)layout.findViewById(DialogIds.common_dialog_cancel_btn);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		dividerView =  layout.findViewById(DialogIds.common_dialog_btn_middle_divider);
		closeButton = (ImageView)layout.findViewById(DialogIds.common_dialog_close_btn);
		createDialog(layout);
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
	public final void setTopIconResource(int strId) {
		cancelButton.setText(strId);
	}

	@Override
	public final void setButtonText(CharSequence text) {
		cancelButton.setText(text);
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
		// The cancel text takes the style's content colour rather than its button colour, so the
		// two buttons can differ under one style.
		cancelButton.setTextColor(DialogResources.getDialogContentTextColor(btnType, okButton.getContext()));
		// The divider between the buttons is shown only for styles that isEmphasizedStyle accepts.
		// Otherwise it is GONE and takes no space.
		dividerView.setVisibility(DialogResources.isEmphasizedStyle(btnType) ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void bindListeners() {
		cancelButton.setOnClickListener(new OnClickListener(){

			@Override
			public final void onClick(View v) {
				onCancelClick(v);
			}});
		okButton.setOnClickListener(new OnClickListener(){

			@Override
			public final void onClick(View v) {
				onOkClick(v);
			}});
	}
	
	/**设置X的监听*/
	@Override
	public final void setNegativeButtonListener(OnClickListener listener){
		// This replaces any earlier listener on the close image; passing null leaves it with no
		// click handler.
		closeButton.setOnClickListener(listener);
	}

	@Override
	public final void setWidthResource(int showType) {
		// showType goes straight to the close image's setVisibility without calling the base
		// method, so it must be View.VISIBLE, View.INVISIBLE or View.GONE.
		closeButton.setVisibility(showType);
	}

}
