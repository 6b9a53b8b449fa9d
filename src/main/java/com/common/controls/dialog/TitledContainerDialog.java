/*
 * Shows a dialog with a styled title bar, a FrameLayout for caller content, and cancel and ok
 * buttons with a divider between them. initViews caches the views and hands the layout to
 * createDialog; every other method reads those fields, so it must run first. Content can be
 * appended by layout id or by view, and the title bar and buttons are restyled by type. show is
 * overridden to clear the content container's margins. Cancel and ok clicks forward to
 * onCancelClick and onOkClick.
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

/**标题+中间View+两个按钮
 */
public final class TitledContainerDialog extends BaseDialog {
	
	private TextView cancelButton;
	private TextView okButton;
	private View titleRoot;
	private FrameLayout contentContainer;
	private View dividerView;
	

	public TitledContainerDialog(Context context){
		super(context);
	}
	

	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type22, null);
		titleRoot = layout.findViewById(DialogIds.common_dialog_title_root);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		contentContainer = (FrameLayout)layout.findViewById(DialogIds.common_dialog_content_container);
		cancelButton = (TextView)layout.findViewById(DialogIds.common_dialog_cancel_btn);
		okButton = (TextView)layout.findViewById(DialogIds.common_dialog_ok_btn);
		dividerView =  layout.findViewById(DialogIds.common_dialog_btn_middle_divider);
		createDialog(layout);
	}


	@Override
	public final void setTitleResource(int titleType) {
		titleRoot.setBackgroundResource(DialogResources.getDialogTitleBackground(titleType));
	}

	
	@Override
	public final void setContentResource(int layoutId) {
		// The layout is attached to the container, so each call adds another child rather than
		// replacing earlier content.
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
		// The cast holds only while the container's parent is a LinearLayout. Any other parent
		// type makes it throw ClassCastException.
		LinearLayout.LayoutParams clp = (LinearLayout.LayoutParams) contentContainer.getLayoutParams();
		// All four margins are set to zero on the existing params object, so caller content can
		// use the container's full slot in its LinearLayout.
		clp.leftMargin = 0;
		clp.rightMargin = 0;
		clp.topMargin = 0;
		clp.bottomMargin = 0;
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
		// The divider appears only for styles that isEmphasizedStyle accepts; otherwise GONE
		// removes it from layout.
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
