/*
 * Shows a centred dialog with one optional line of text. It is built on the first showText call
 * and reused afterwards. The back key dismisses it; touches outside do not. dismissDialog also
 * checks isShowing, so it only acts on a visible dialog.
 */
package blocker.ks.cm.antivirus.family.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.CommonDialog;

public final class CenterDialog {
   CommonDialog dialog;
   private View view;
   private TextView textView;
   private Context context;

   public CenterDialog(Context context) {
      this.context = context;
   }

   public final void showText(String text) {
      // The view doubles as the "already built" flag, so inflation and listener setup happen only
      // on the first call.
      if(this.view == null) {
         this.view = LayoutInflater.from(this.context).inflate(R.layout.b8, null);
         this.dialog = new CommonDialog(this.context, this.view);
         this.textView = (TextView)this.view.findViewById(R.id.i8);
         this.dialog.setGravity(Gravity.CENTER);
         this.dialog.setCanceledOnTouchOutside(false);
         this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
               if(keyCode == KeyEvent.KEYCODE_BACK) {
                  CenterDialog.this.dialog.dismiss();
               }

               return false;
            }
         });
      }

      // Dismissing a visible dialog before show makes a repeat call replace the shown text rather
      // than open a second dialog.
      if(this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

      // Empty text hides the text view.
      if(TextUtils.isEmpty(text)) {
         this.textView.setVisibility(View.GONE);
      } else {
         // Setting VISIBLE restores the text view after an earlier empty call hid it.
         this.textView.setVisibility(View.VISIBLE);
         this.textView.setText(text);
      }

      this.dialog.show();
   }

   public final void dismissDialog() {
      // The dialog is null before the first showText call, so this check stops dismissDialog from
      // failing when called first.
      if(this.dialog != null && this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

   }
}
