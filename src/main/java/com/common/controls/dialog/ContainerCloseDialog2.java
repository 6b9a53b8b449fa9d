/*
 * Shows caller content in a FrameLayout with one ok button and a close view, and fills no title
 * field. initViews caches the views and passes the layout to createDialog, so it must run before
 * the other methods. Content can then be added by inflating a layout id or by adding views; both
 * append to the same container. Ok clicks reach onOkClick and close clicks reach onCloseClick.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**自定义布局+单个Ok确认按钮
 */
public final class ContainerCloseDialog2 extends BaseDialog {
	
	private TextView okButton;
	private FrameLayout contentContainer;
	private View closeButton;
	
    public ContainerCloseDialog2(Context context){
		super(context);
	}
	
	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type5, null);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		closeButton = layout.findViewById(DialogIds.common_dialog_close_btn);
		contentContainer = (FrameLayout)layout.findViewById(DialogIds.common_dialog_content_container);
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
	public final void setContentResource(int layoutId) {
		// The layout is attached to the container, so repeated calls stack layouts rather than
		// replace them.
		LayoutInflater.from(context).inflate(layoutId, contentContainer, true);
		
	}


	@Override
	public final void addCustomView(View view) {
		contentContainer.addView(view);
	}


	@Override
	public final void addCustomView(View view, ViewGroup.LayoutParams lp) {
		// The given params apply to this child only. The single-argument form lets the container
		// generate defaults when the view has none.
		contentContainer.addView(view, lp);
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
