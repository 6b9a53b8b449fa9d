package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**标题+自定义布局+单独确认按钮
 */
public final class ContainerOneButtonDialog extends BaseDialog {

	private FrameLayout contentContainer;
	private TextView okButton;

	public ContainerOneButtonDialog(Context context){
		super(context);
	}

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type15, null);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		contentContainer = (FrameLayout)layout.findViewById(DialogIds.common_dialog_content_container);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		createDialog(layout);
	}

	@Override
	public final void setContentResource(int layoutId) {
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
