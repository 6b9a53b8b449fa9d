package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**标题+自定义布局+单独确认按钮+关闭X图标
 */
public final class ContainerCloseDialog extends BaseDialog {

	private FrameLayout contentContainer;
	private TextView okButton;
	private View closeButton;

	public ContainerCloseDialog(Context context){
		super(context);
	}

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type12, null);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		contentContainer = (FrameLayout)layout.findViewById(DialogIds.common_dialog_content_container);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		closeButton = layout.findViewById(DialogIds.common_dialog_close_btn);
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
	public final void setHeightResource(int btnType) {
		okButton.setBackgroundResource(DialogResources.getDialogButtonBackground(btnType));
		okButton.setTextColor(DialogResources.getDialogButtonTextColor(btnType, okButton.getContext()));
	}

	/** 确认按钮不可点 */
	@Override
	public final void dismiss() {
		okButton.setEnabled(false);
	}

	/** 确认按钮可点 */
	@Override
	public final void hide() {
		okButton.setEnabled(true);
	}

	@Override
	public final void setWidthResource(int showType) {
		// showType goes to setVisibility: View.VISIBLE, INVISIBLE or GONE.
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
