/*
 * Builds a picker dialog with three choices, each with its own check icon, plus a cancel view, and
 * reports taps to listeners set through the chained setters. The constructor inflates the layout
 * into a DndDialog and marks the choice currently saved in global prefs. It then wires the click
 * handlers. Taps pass which=1, 2 or 3 for the choices and -2 for cancel. The listeners are read
 * when a click happens, so the setters may run after construction. Nothing here dismisses the
 * dialog or writes the pref; that is left to the listeners.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;

import com.cms.plugin.antiharass.R;

public final class DndChoiceDialog {
	/**
	 * Passed as the DialogInterface argument of every listener callback, so a listener can dismiss
	 * it.
	 */
	DndDialog dialog; // 自定义dialog
	private TextView callOption, chatOption, smsOption; //免打扰选项
	private ImageView callCheck, chatCheck, smsCheck;  //勾选图标
	private TextView cancelView;
	/**
	 * Both listeners stay null until set; a tap while a listener is null does nothing.
	 */
	DialogInterface.OnClickListener cancelListener;
	DialogInterface.OnClickListener choiceListener;

	// 设置选项自定义按钮监听
	public final DndChoiceDialog setChoiceListener(DialogInterface.OnClickListener listener) {
		this.choiceListener = listener;
		return this;
	}

	// 设置取消自定义按钮监听
	public final DndChoiceDialog setCancelListener(DialogInterface.OnClickListener listener) {
		this.cancelListener = listener;
		return this;
	}

	public DndChoiceDialog(Context context) {
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		dialog = new DndDialog(context);
		View view = inflater.inflate(R.layout.bp, null);
		dialog.setContentView(view);

		//选项
		callOption = (TextView) dialog.findViewById(R.id.ks);
		chatOption = (TextView) dialog.findViewById(R.id.kv);
		smsOption = (TextView) dialog.findViewById(R.id.ky);

		//勾选
		callCheck = (ImageView) dialog.findViewById(R.id.kt);
		chatCheck = (ImageView) dialog.findViewById(R.id.kw);
		smsCheck = (ImageView) dialog.findViewById(R.id.kz);

		//取消
		cancelView = (TextView) dialog.findViewById(R.id.l1);

		//首次进入默认选中第三个
		DndManager.getNightTimeChecker();
		// When the key is absent the value defaults to 3, so the third choice starts checked. Any
		// value other than 1, 2 or 3 makes no check icon visible here.
		int type = HostPrefs.getGlobalInt("dnd_night_time_block_phone_call_type", 3);
		switch (type) {
			case 1:
				callCheck.setVisibility(View.VISIBLE);
				break;
			case 2:
				chatCheck.setVisibility(View.VISIBLE);
				break;
			case 3:
				smsCheck.setVisibility(View.VISIBLE);
				break;
		}


		callOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View arg0) {
				if (choiceListener != null) {
					// The which value is the 1-based choice index, matching the values read from
					// the pref above.
					choiceListener.onClick(dialog, 1);
				}
			}
		});

		chatOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View arg0) {
				if(choiceListener != null) {
					choiceListener.onClick(dialog, 2);
				}
			}
		});

		smsOption.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View arg0) {
				if(choiceListener != null) {
					choiceListener.onClick(dialog, 3);
				}
			}
		});

		cancelView.setOnClickListener(new View.OnClickListener() {
			@Override
			public final void onClick(View arg0) {
				if(cancelListener != null) {
					// -2 is the value of DialogInterface.BUTTON_NEGATIVE, so listeners can treat
					// this as a standard negative button.
					cancelListener.onClick(dialog, -2);
				}
			}
		});

	}

	/**
	 * 显示dialog
	 */
	public final void show() {
		// The constructor always assigns dialog, so this guard only matters if the field is
		// cleared elsewhere.
		if (dialog != null) {
			dialog.show();
		}
	}
}
