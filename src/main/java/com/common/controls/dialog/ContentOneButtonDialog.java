package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**标题+文字内容+单独确认按钮
 */
public final class ContentOneButtonDialog extends BaseDialog {

	private TextView contentText;
	private TextView okButton;

	public ContentOneButtonDialog(Context context){
		super(context);
	}

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type16, null);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		contentText = (TextView)layout.findViewById(DialogIds.common_dialog_content_text);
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
	public final void setThemeResource(int strId) {
		okButton.setText(strId);
	}

	@Override
	public final void setSubtitle(CharSequence text) {
		okButton.setText(text);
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
