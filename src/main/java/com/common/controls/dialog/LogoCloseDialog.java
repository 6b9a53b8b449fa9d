package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**顶部大图标+标题+文字内容+确认按钮+关闭X图标
 */
public final class LogoCloseDialog extends BaseDialog {

	private TextView contentText;
	private TextView okButton;
	private View closeButton;

	public LogoCloseDialog(Context context){
		super(context);
	}

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type17, null);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_top_pic_logo_title);
		contentText = (TextView)layout.findViewById(DialogIds.common_dialog_content_text);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		closeButton = layout.findViewById(DialogIds.common_dialog_close_btn);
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
	public final void setWidthResource(int showType) {
		closeButton.setVisibility(showType);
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
}
