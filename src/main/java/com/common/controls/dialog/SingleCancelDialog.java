/*
 * Shows a titled dialog whose only control is a cancel button. initViews fills the title and
 * button fields and creates the dialog. The two setters write the button text from a resource or a
 * CharSequence, and bindListeners forwards clicks to onCancelClick. Both need initViews to have
 * run first, or cancelButton is still null.
 */
package com.common.controls.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

/**单独取消关闭弹框
 */
public final class SingleCancelDialog extends BaseDialog {
	
	private TextView cancelButton;

	public SingleCancelDialog(Context context){
		super(context);
	}
	
	@Override
	public final void initViews() {
		View layout = LayoutInflater.from(context).inflate(R.layout.cn_common_dialog_layout_type2, null);
		titleView = (TextView)layout.findViewById(DialogIds.common_dialog_title_text);
		cancelButton = (TextView)layout.findViewById(DialogIds.common_dialog_cancel_btn);
		createDialog(layout);
		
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
	public final void bindListeners() {
		cancelButton.setOnClickListener(new OnClickListener(){

			@Override
			public final void onClick(View v) {
				onCancelClick(v);
			}});
	}


}
