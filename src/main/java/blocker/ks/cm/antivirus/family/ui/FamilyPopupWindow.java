/*
 * Floating window for FamilyPopup, built on PopupWindowBase. It inflates the popup layout, fills
 * it from the owner's title (parsed as HTML) and content, and sends clicks on its three action
 * views back to the owner's onClick. It also exposes the inflated view to the owner through
 * popupView. Two placement paths are provided, raw WindowManager params and a FloatDialog layout.
 * Both place the window full width at the top centre, 25 px down.
 */
package blocker.ks.cm.antivirus.family.ui;

import android.content.Context;
import android.graphics.PixelFormat;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import blocker.com.alterel.security.log.AntiharassLogger;

import com.cms.plugin.antiharass.R;
import com.common.controls.window.PopupWindowBase;
import com.common.device.FloatDialog;
import com.common.rom.MiuiCheck;
import com.common.rom.OppoCheck;
import com.common.rom.PermissionChecker;
import com.common.rom.VivoCheck;

final class FamilyPopupWindow extends PopupWindowBase {
   private FamilyPopup owner;

   public FamilyPopupWindow(FamilyPopup owner, Context context) {
      super(context);
      this.owner = owner;
   }

   @Override
   public final boolean isCancelable() {
      // True when PermissionChecker reports the permission allowed. Without it, true only on ROMs
      // other than MIUI V8, Vivo OS 2.5 and ColorOS 3.0.
      return PermissionChecker.isPermissionAllowed(this.context) || !MiuiCheck.isMiuiV8Plain() && !VivoCheck.isVivoOs25() && !OppoCheck.isColorOsV30();
   }

   @Override
   public final View createView() {
      View view = LayoutInflater.from(this.context).inflate(R.layout.bu, null);
      // owner.popupView and view are the same object, so the focus and listener setup below
      // applies to the returned view.
      this.owner.popupView = view;
      ((ImageView)view.findViewById(R.id.lf)).setImageResource(R.drawable.dx);
      ((TextView)view.findViewById(R.id.lg)).setText(Html.fromHtml(this.owner.title));
      ((TextView)view.findViewById(R.id.lh)).setText(this.owner.content);
      // All three views share one listener, the owner, which tells them apart by id in
      // FamilyPopup.onClick.
      view.findViewById(R.id.le).setOnClickListener(this.owner);
      view.findViewById(R.id.k9).setOnClickListener(this.owner);
      view.findViewById(R.id.li).setOnClickListener(this.owner);
      // Making the view focusable in touch mode lets it receive key events. The key listener
      // returns false, so those keys still reach default handling.
      this.owner.popupView.setFocusableInTouchMode(true);
      this.owner.popupView.setOnKeyListener(new View.OnKeyListener() {
         @Override
         public final boolean onKey(View v, int keyCode, KeyEvent event) {
            return false;
         }
      });
      // Touch positions are logged only when info logging is on. Returning false leaves each touch
      // to the child views.
      this.owner.popupView.setOnTouchListener(new View.OnTouchListener() {
         @Override
         public final boolean onTouch(View v, MotionEvent event) {
            if(AntiharassLogger.isInfoLogEnabled()) {
               Log.e("Family", "event.action = " + event.getAction() + "event. x = " + event.getX() + "event. y = " + event.getY());
            }

            return false;
         }
      });
      return view;
   }

   @Override
   protected final void applyLayoutParams(WindowManager.LayoutParams params) {
      // The window is full width, wraps its height, and sits top-centred, 25 px down.
      params.format = PixelFormat.RGBA_8888;
      params.width = WindowManager.LayoutParams.MATCH_PARENT;
      params.height = WindowManager.LayoutParams.WRAP_CONTENT;
      params.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
      // FLAG_NOT_FOCUSABLE keeps input focus with whatever is behind the popup.
      // FLAG_LAYOUT_IN_SCREEN measures the position against the whole screen.
      params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
            | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
            | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
      params.y = 25;
      // A system window type lets the popup sit above ordinary application windows.
      params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
   }

   @Override
   protected final void applyDialogLayout(FloatDialog layout) {
      layout.setFullWidth(true);
      layout.setWindowType(1);
      layout.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
      // Uses the same placement as applyLayoutParams: top centre, no x offset, and 25 px down.
      layout.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 25);
   }
}
