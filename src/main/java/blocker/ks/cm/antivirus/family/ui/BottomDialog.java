/*
 * Shows a bottom-anchored dialog with a title and a message. The dialog, its view and both text
 * views are built on the first showMessage call and reused on every later call, which only updates
 * the text and shows the dialog again. The close control and the back key both dismiss it, but
 * tapping outside does not. dismissDialog does nothing until showMessage has run once, because the
 * dialog stays null until then.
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

public final class BottomDialog {
   /**
    * Package-private so the anonymous listeners can dismiss it; null until the first showMessage
    * call builds it.
    */
   CommonDialog dialog;
   private View view;
   private TextView titleView;
   private TextView messageView;
   private Context context;

   public BottomDialog(Context context) {
      this.context = context;
   }

   public final void showMessage(String title, String message) {
      // A null view means nothing is built yet, so the view, dialog, text views and listeners are
      // set up only once.
      if(this.view == null) {
         this.view = LayoutInflater.from(this.context).inflate(R.layout.b9, null);
         this.dialog = new CommonDialog(this.context, this.view);
         this.dialog.setGravity(Gravity.BOTTOM);
         this.dialog.setCanceledOnTouchOutside(false);
         this.titleView = (TextView)this.view.findViewById(R.id.i9);
         this.messageView = (TextView)this.view.findViewById(R.id.i_);
         this.view.findViewById(R.id.ib).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
               BottomDialog.this.dialog.dismiss();
            }
         });
         this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
               // Returning false lets the dialog handle the key as well.
               if(keyCode == KeyEvent.KEYCODE_BACK) {
                  BottomDialog.this.dialog.dismiss();
               }

               return false;
            }
         });
      }

      // Dismissing before show restarts a visible dialog, so a second call replaces the first
      // message instead of stacking a second dialog.
      if(this.dialog.isShowing()) {
         this.dialog.dismiss();
      }

      // An empty or null title keeps the text already there. For example, showMessage("A", "x")
      // followed by showMessage(null, "y") shows title "A" with message "y".
      if(!TextUtils.isEmpty(title)) {
         this.titleView.setText(title);
      }

      if(!TextUtils.isEmpty(message)) {
         this.messageView.setText(message);
      }

      this.dialog.show();
   }

   public final void dismissDialog() {
      if(this.dialog != null) {
         this.dialog.dismiss();
      }

   }
}
