package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**标题+自定义布局+取消和确认两个按钮
 */
public final class ContainerTwoButtonDialog extends BaseDialog {

	private TextView cancelButton;
	private TextView okButton;
	private View dividerView;
	private FrameLayout contentContainer;

	public ContainerTwoButtonDialog(Context context){
		super(context);
	}

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type14, null);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		contentContainer = (FrameLayout)layout.findViewById(DialogIds.common_dialog_content_container);
		cancelButton = (TextView)layout.findViewById(DialogIds.common_dialog_cancel_btn);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		dividerView = layout.findViewById(DialogIds.common_dialog_btn_middle_divider);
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
