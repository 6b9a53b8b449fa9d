package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**顶部大图标+标题+文字内容+取消和确认两个按钮
 */
public final class LogoTwoButtonDialog extends BaseDialog {

	private TextView contentText;
	private TextView cancelButton;
	private TextView okButton;

	public LogoTwoButtonDialog(Context context){
		super(context);
	}

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type18, null);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_top_pic_logo_title);
		contentText = (TextView)layout.findViewById(DialogIds.common_dialog_content_text);
		cancelButton = (TextView)layout.findViewById(DialogIds.common_dialog_cancel_btn);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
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
