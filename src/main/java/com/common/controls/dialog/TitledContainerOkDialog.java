/*
 * Shows a dialog with a styled title bar, a FrameLayout for caller content and one ok button.
 * initViews must run first, because every other method reads the view fields it fills. Content
 * added by layout id or by view is appended to the container. show clears the container's margins,
 * and ok clicks forward to onOkClick.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**标题+中间View+单独的一个确认按钮
 */
public final class TitledContainerOkDialog extends BaseDialog {
	
	private TextView okButton;
	private View titleRoot;
	private FrameLayout contentContainer;
	
	
	public TitledContainerOkDialog(Context context){
		super(context);
	}
	
	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type23, null);
		titleRoot = layout.findViewById(DialogIds.common_dialog_title_root);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		contentContainer = (FrameLayout)layout.findViewById(DialogIds.common_dialog_content_container);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		createDialog(layout);
	}


	@Override
	public final void setTitleResource(int titleType) {
		// The title type is mapped to a background resource and set on the title root, so it
		// covers more than the title text.
		titleRoot.setBackgroundResource(DialogResources.getDialogTitleBackground(titleType));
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
	public final void show() {
		// The container's parent must be a LinearLayout, since its params are cast to that type;
		// any other parent would throw ClassCastException.
		LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
		// Zeroing all four margins lets caller content fill the container's whole slot. Only the
		// params object changes.
		clp.leftMargin = 0;
		clp.rightMargin = 0;
		clp.topMargin = 0;
		clp.bottomMargin = 0;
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
		// With no cancel button or divider in this layout, only the ok button's background and
		// text colour follow btnType.
		okButton.setBackgroundResource(DialogResources.getDialogButtonBackground(btnType));
		okButton.setTextColor(DialogResources.getDialogButtonTextColor(btnType, okButton.getContext()));
		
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
