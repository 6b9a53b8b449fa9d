/*
 * Drives a floating family-guard popup. It holds the title, content, source and extra text,
 * creates a FamilyPopupWindow that reads them, and handles clicks on three views in that window.
 * popupType picks what a click does: 1 opens a detail page, 2 opens the guard activity, and any
 * other value only dismisses. show posts an automatic dismissal after 5000 ms on the handler
 * passed to the constructor. isSupported and canShow are checks that callers can run before show.
 */
package blocker.ks.cm.antivirus.family.ui;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.family.callback.FamilyManager;
import blocker.ks.cm.antivirus.family.report.FamilyEventReporter;

import com.cms.plugin.antiharass.R;
import com.common.device.SamsungDevices;
import com.common.rom.MiuiCheck;
import com.common.rom.VivoCheck;

public final class FamilyPopup implements android.view.View.OnClickListener {
   private Handler handler;
   private int popupType = 1;
   private String source = "";
   /**
    * Package-private because FamilyPopupWindow.createView reads title and content when it builds
    * the view.
    */
   String title = "";
   String content = "";
   private String extraText = "";
   FamilyPopupWindow window;
   /**
    * Assigned by FamilyPopupWindow.createView when the window inflates its layout.
    */
   View popupView;
   private Context context;

   public FamilyPopup(Context context, String title, String content, String source, Handler handler) {
      // A null context falls back to the application context, so the window is always built with a
      // usable context.
      if(context == null) {
         context = AntiharassApplication.getContext();
      }

      this.context = context;
      this.window = new FamilyPopupWindow(this, this.context);
      this.context.getResources();
      this.title = title;
      this.content = content;
      this.source = source;
      this.handler = handler;
   }

   public final void setExtraText(String extraText) {
      this.extraText = extraText;
   }

   public static boolean isSupported() {
      boolean supported;
      // Supported on MIUI V8.1, on Vivo OS 2.5, or on Samsung devices with API 21 through 25 (at
      // least LOLLIPOP and below O); false everywhere else.
      if(!MiuiCheck.isMiuiV81() && !VivoCheck.isVivoOs25() && (!SamsungDevices.isSamsung() || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP || Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)) {
         supported = false;
      } else {
         supported = true;
      }

      return supported;
   }

   public final void setPopupType(int popupType) {
      this.popupType = popupType;
   }

   public final boolean canShow() {
      boolean canShow;
      // Showing needs both of these: the window reports isCancelable, and its display mode is
      // neither -1 nor 4. Any other outcome logs and returns false.
      if(this.window != null && this.window.isCancelable()) {
         int mode = this.window.resolveDisplayMode();
         if(mode != -1 && mode != 4) {
            canShow = true;
         } else {
            canShow = false;
         }

         if(canShow) {
            return canShow;
         }
      }

      AntiharassLogger.logInfo("Family", "isSupportShow : false");
      return false;
   }

   @Override
   public final void onClick(View view) {
      // The views le and k9 both run the main action; li closes the popup after reporting.
      if(view.getId() == R.id.le) {
         this.handleAction();
      } else if(view.getId() == R.id.k9) {
         this.handleAction();
      } else if(view.getId() == R.id.li) {
         // The close report uses first byte 4, while handleAction uses 2. The second byte is 6 for
         // type 1 and 8 for type 2.
         if(this.popupType == 1) {
            FamilyEventReporter.reportEvent((byte)4, (byte)6);
         } else if(this.popupType == 2) {
            FamilyEventReporter.reportEvent((byte)4, (byte)8);
         }

         this.dismissIfShowing();
      }

   }

   private void handleAction() {
      if(this.popupType == 1) {
         blocker.ks.cm.antivirus.family.main.FamilyManager.openDetailPage(this.source, this.extraText);
         FamilyEventReporter.reportEvent((byte)2, (byte)6);
      } else if(this.popupType == 2) {
         blocker.ks.cm.antivirus.family.main.FamilyManager.openGuardActivity(this.context, 1, FamilyManager.getInstance(this.context).getUserId(), (byte)11);
         FamilyEventReporter.reportEvent((byte)2, (byte)8);
      }

      this.dismissIfShowing();
   }

   public final void show() {
      // The handler must be non-null here, since the auto-dismiss is posted on it before the
      // window is shown.
      if(this.window != null) {
         // Hide the popup automatically after 5 seconds
         this.handler.postDelayed(new Runnable() {
            @Override
            public final void run() {
               AntiharassLogger.logInfo("Family", "弹窗5s自动消失");
               FamilyPopup.this.window.dismiss();
            }
         }, 5000L);
         AntiharassLogger.logInfo("Family", "弹窗展现");
         this.window.show();
      }

   }

   private void dismissIfShowing() {
      boolean shown;
      // Dismisses only a window that reports isShown, so clicks after the popup has closed do
      // nothing.
      if(this.window != null && this.window.isShown()) {
         shown = true;
      } else {
         shown = false;
      }

      if(shown && this.window != null) {
         this.window.dismiss();
      }

   }
}
