/*
 * Wraps a CommonDialog with an icon, a confirm view, an action area and a close control, all built
 * in the constructor. Callers attach their own click handlers to the confirm view and the action
 * area through the two setters. The close control and the back key only dismiss. show reuses the
 * existing dialog and dismisses it first if it is visible, so repeated calls never stack dialogs.
 */
package blocker.ks.cm.antivirus.family.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blocker.ks.cm.antivirus.common.ui.IconFontTextView;

import com.cms.plugin.antiharass.R;
import com.common.controls.dialog.CommonDialog;

public final class PromptDialog {
   CommonDialog dialog;
   private View rootView;
   private RelativeLayout actionLayout;
   private IconFontTextView closeButton;
   private TextView confirmView;
   private Context context;
   private ImageView iconView;
   private LayoutInflater inflater;

   public PromptDialog(Context context) {
      this.context = context;
      this.inflater = LayoutInflater.from(context);
      // createDialog assigns this.dialog itself and returns it, so this assignment stores the same
      // object.
      this.dialog = this.createDialog();
   }

   public final void show() {
      if(this.dialog != null) {
         if(this.dialog.isShowing()) {
            this.dialog.dismiss();
         }
      } else {
         // Rebuilding inflates new views, so listeners set earlier through the setters are not on
         // the rebuilt dialog.
         this.dialog = this.createDialog();
      }

      this.dialog.show();
   }

   private CommonDialog createDialog() {
      // Every call inflates a new root and replaces all the view fields.
      this.rootView = this.inflater.inflate(R.layout.db, null);
      this.dialog = new CommonDialog(this.context, this.rootView);
      this.dialog.setCanceledOnTouchOutside(false);
      this.confirmView = (TextView)this.rootView.findViewById(R.id.rf);
      this.actionLayout = (RelativeLayout)this.rootView.findViewById(R.id.rg);
      this.iconView = (ImageView)this.rootView.findViewById(R.id.re);
      this.iconView.setImageResource(R.drawable.gj);
      this.closeButton = (IconFontTextView)this.rootView.findViewById(R.id.rc);
      this.closeButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public final void onClick(View v) {
            // The close control only dismisses; no caller listener is told.
            PromptDialog.this.dialog.dismiss();
         }
      });
      this.dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
         @Override
         public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
            // Returning false lets the dialog handle the key as well.
            if(keyCode == KeyEvent.KEYCODE_BACK) {
               PromptDialog.this.dialog.dismiss();
            }

            return false;
         }
      });
      return this.dialog;
   }

   public final void setConfirmListener(View.OnClickListener listener) {
      // The dialog is not dismissed here; it closes on a confirm click only if the caller's
      // listener dismisses it.
      this.confirmView.setOnClickListener(listener);
   }

   public final void setActionListener(View.OnClickListener listener) {
      this.actionLayout.setOnClickListener(listener);
   }

   public final void dismiss() {
      if(this.dialog != null) {
         this.dialog.dismiss();
      }

   }
}
