/*
 * Screen where the user types or picks a phone number and sends a family invite by SMS.
 * PhoneNumberWatcher reads and writes this activity's fields to keep the invite button and hint in
 * step with the input. Tapping invite validates the number and attaches a GuidePresenter. Its
 * callback turns the returned code into the SMS text, opens the SMS app and sets smsSent. When the
 * user returns, onResume sees smsSent, opens the invite activity and finishes this screen. Picking
 * a contact fills the input with that contact's first non-empty number.
 */
package blocker.ks.cm.antivirus.family.ui;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfig;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;
import blocker.ks.cm.antivirus.family.FamilyBaseActivity;
import blocker.ks.cm.antivirus.family.FamilyController;
import blocker.ks.cm.antivirus.family.callback.FamilyManager;
import blocker.ks.cm.antivirus.family.guide.GuidePresenter;
import blocker.ks.cm.antivirus.family.listener.TextCallback;
import blocker.ks.cm.antivirus.family.report.FamilyActionCodes;
import blocker.ks.cm.antivirus.family.util.ErrorToaster;
import blocker.ks.cm.antivirus.family.util.PhoneNumberValidator;

import com.cms.plugin.antiharass.R;

public class InviteDetailActivity extends FamilyBaseActivity implements View.OnClickListener {
   /**
    * Package-private so PhoneNumberWatcher can reach phoneInput, buttonEnabled, inviteButton and
    * hintView directly.
    */
   EditText phoneInput;
   String phoneNumber;
   
   /**
    * Set by the presenter callback just before the SMS app starts, then read and cleared by
    * onResume when the user comes back.
    */
   boolean smsSent;
   /**
    * Records whether the button currently looks enabled, so PhoneNumberWatcher changes the
    * background only when the state flips. It starts false.
    */
   boolean buttonEnabled;
   View hintView;
   Button inviteButton;
   private GuidePresenter guidePopup;

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.setContentView(R.layout.i);
      this.inviteButton = (Button)this.findViewById(R.id.bg);
      this.inviteButton.setOnClickListener(this);
      TextView backView = (TextView)this.findViewById(R.id.dt);
      backView.setText(R.string.qi);
      backView.setOnClickListener(this);
      this.setStatusBarColor(com.common.controls.color.R.color.cms_common_safe_start_color);
      this.phoneInput = (EditText)this.findViewById(R.id.bc);
      this.phoneInput.addTextChangedListener(new PhoneNumberWatcher(this));
      this.hintView = this.findViewById(R.id.be);
      this.findViewById(R.id.bd).setOnClickListener(this);
   }

   @Override
   protected void onResume() {
      super.onResume();
      if(this.smsSent) {
         // Cleared before navigating, so a later resume does not open the invite activity a second
         // time.
         this.smsSent = false;
         String userId = FamilyManager.getInstance(this).getUserId();
         FamilyController.getInstance();
         blocker.ks.cm.antivirus.family.main.FamilyManager.openInviteActivity(this, userId, 1, 3, FamilyController.getGuideType());
         this.finish();
      } else {
         // Reported on every resume without a pending SMS, including the first display of the
         // screen.
         FamilyActionCodes.reportAction(FamilyActionCodes.wechatPrompt);
      }

   }

   @Override
   public void onClick(View view) {
      switch(view.getId()) {
      case R.id.bd:
         Intent pickIntent = new Intent("android.intent.action.PICK", ContactsContract.Contacts.CONTENT_URI);
         // Request code 1 is the value onActivityResult checks before reading the picked contact.
         this.startActivityForResult(pickIntent, 1);
         FamilyActionCodes.reportAction(FamilyActionCodes.wechatOpened);
         break;
      case R.id.bg:
         // Stored in a field because the presenter callback reads it later to address the SMS and
         // fill its text.
         this.phoneNumber = this.phoneInput.getText().toString();
         boolean valid = PhoneNumberValidator.isValidPhoneNumber(this.phoneNumber);
         View hint = this.hintView;
         byte visibility;
         // The hint shows only for an invalid number.
         if(valid) {
            visibility = View.GONE;
         } else {
            visibility = View.VISIBLE;
         }

         hint.setVisibility(visibility);
         if(valid) {
            // The presenter is created and attached only once, with -100. Later valid clicks reuse
            // it and only replace its callback. onDestroy releases it.
            if(this.guidePopup == null) {
               this.guidePopup = new GuidePresenter();
               this.guidePopup.attach(this, -100);
            }

            this.guidePopup.setCallback(new TextCallback() {
               @Override
               public final void onText(String code) {
                  Toast toast = new Toast(InviteDetailActivity.this);
                  View toastView = LayoutInflater.from(InviteDetailActivity.this).inflate(R.layout.bm, null);
                  ((TextView)toastView.findViewById(R.id.ka)).setText(InviteDetailActivity.this.getString(R.string.rv));
                  toast.setView(toastView);
                  toast.setDuration(Toast.LENGTH_LONG);
                  toast.show();
                  // Set before the SMS app opens, so the return to this screen goes through the
                  // smsSent branch of onResume.
                  InviteDetailActivity.this.smsSent = true;
                  Uri smsUri = Uri.parse("smsto:" + InviteDetailActivity.this.phoneNumber);
                  Intent smsIntent = new Intent("android.intent.action.SENDTO", smsUri);
                  String downloadUrl = CloudConfig.getString("cloud_family_guard_config", "download_url_dx", "http://download.example/jr/?d=%s");
                  // The base-36 code replaces the URL's %s (the default URL ends in "?d=%s").
                  // Then the string resource is filled with the number, code and URL.
                  downloadUrl = downloadUrl.replace("%s", ErrorToaster.toBase36(code));
                  // The resource gets three arguments in order: the phone number, the raw code,
                  // and the URL that now holds the base-36 form of the code.
                  String smsBody = InviteDetailActivity.this.getString(R.string.s_, new Object[]{InviteDetailActivity.this.phoneNumber, code, downloadUrl});
                  smsIntent.putExtra("sms_body", smsBody);
                  // Stores the final text.
                  AntiharassSettings.setLastFamilySendSms(smsBody);
                  DeviceUtils.startActivitySafely(InviteDetailActivity.this, smsIntent);
               }
            });
         }

         // These reports run on every invite click, whether or not the number was valid.
         if(AntiharassHostApi.isFamilyEnabled()) {
            if(AntiharassHostApi.isHostConnectedFor(14)) {
               FamilyActionCodes.reportAction(FamilyActionCodes.inviteWithFeature);
            } else {
               FamilyActionCodes.reportAction(FamilyActionCodes.inviteWithoutFeature);
            }
         }

         FamilyActionCodes.reportAction(FamilyActionCodes.wechatFailed);
         break;
      case R.id.dt:
         this.onBackPressed();
      }

   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      // A cancelled pick leaves the field unchanged.
      if(requestCode == 1 && resultCode == Activity.RESULT_OK) {
         String number = "";
         // The activity manages the managedQuery cursor, so it is not closed here. The phone
         // cursor from resolver.query is closed explicitly below.
         Cursor contactCursor = this.managedQuery(data.getData(), (String[])null, (String)null, (String[])null, (String)null);
         if(contactCursor != null && contactCursor.getCount() > 0) {
            contactCursor.moveToFirst();
            ContentResolver resolver = this.getContentResolver();
            if(contactCursor.getInt(contactCursor.getColumnIndex("has_phone_number")) > 0) {
               String contactId = contactCursor.getString(contactCursor.getColumnIndex("_id"));
               Cursor phoneCursor = resolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, (String[])null, "contact_id=" + contactId, (String[])null, (String)null);
               if(phoneCursor != null && phoneCursor.moveToFirst()) {
                  // Walks the phone rows in order and stops at the first non-empty number.
                  while(!phoneCursor.isAfterLast()) {
                     number = phoneCursor.getString(phoneCursor.getColumnIndex("data1"));
                     if(!TextUtils.isEmpty(number)) {
                        break;
                     }

                     phoneCursor.moveToNext();
                  }

                  if(!phoneCursor.isClosed()) {
                     phoneCursor.close();
                  }
               } else if(phoneCursor != null) {
                  phoneCursor.close();
               }
            }
         }

         // Removes spaces and the +86 prefix. For example, "+86 123 4567 8901" becomes
         // "12345678901", which matches the 11-character limit the watcher enforces.
         String cleaned = number.replace(" ", "").replace("+86", "");
         // An empty result leaves the current input as it is.
         if(!TextUtils.isEmpty(cleaned)) {
            this.phoneInput.setText(cleaned);
         }
      }

   }

   public static void startActivity(Context context) {
      Intent intent = new Intent(context, InviteDetailActivity.class);
      context.startActivity(intent);
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Releasing and nulling the presenter drops its reference to this activity when the screen
      // is destroyed.
      if(this.guidePopup != null) {
         this.guidePopup.release();
         this.guidePopup = null;
      }

   }
}
