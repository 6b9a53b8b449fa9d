/*
 * Shows a dialog with a styled title bar, a message text, and cancel and ok buttons separated by a
 * divider. initViews caches every view and builds the dialog, so the setters and bindListeners
 * must come after it. setTitleResource restyles the title bar by type, and setHeightResource
 * restyles both buttons and the divider by type. The other setters write text to the message, the
 * cancel label or the ok label, each from a resource id or a CharSequence.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**标题+两个按钮
 */
public final class TitledButtonDialog extends BaseDialog {
	
	private TextView cancelButton;
	private TextView okButton;
	private View titleRoot;
	private TextView contentText;
	private View dividerView;
	
	public TitledButtonDialog(Context context){
		super(context);
	}
	

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type21, null);
		titleRoot = layout.findViewById(DialogIds.common_dialog_title_root);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		contentText = (TextView)layout.findViewById(DialogIds.common_dialog_content_text);
		cancelButton = (TextView)layout.findViewById(DialogIds.common_dialog_cancel_btn);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		dividerView =  layout.findViewById(DialogIds.common_dialog_btn_middle_divider);
		createDialog(layout);
	}


	@Override
	public final void setTitleResource(int titleType) {
		// The background goes on the title root, not the title text, so it covers the whole root
		// view.
		titleRoot.setBackgroundResource(DialogResources.getDialogTitleBackground(titleType));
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
		// Cancel uses the style's content colour while ok uses its button colour; both are
		// resolved through the ok button's context.
		cancelButton.setTextColor(DialogResources.getDialogContentTextColor(btnType, okButton.getContext()));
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

	
}
