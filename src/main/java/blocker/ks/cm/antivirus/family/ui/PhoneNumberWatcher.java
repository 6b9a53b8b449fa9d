/*
 * Keeps InviteDetailActivity's invite button and hint in step with the phone field by writing the
 * activity's buttonEnabled, inviteButton, phoneInput and hintView on every edit. Empty text
 * disables the button and any text enables it. Input longer than 11 characters is cut to 11, and
 * exactly 11 characters are validated to show or hide the hint.
 */
package blocker.ks.cm.antivirus.family.ui;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import blocker.ks.cm.antivirus.family.util.PhoneNumberValidator;

import com.cms.plugin.antiharass.R;

final class PhoneNumberWatcher implements TextWatcher {
   private InviteDetailActivity activity;

   PhoneNumberWatcher(InviteDetailActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void beforeTextChanged(CharSequence text, int start, int count, int after) {
   }

   @Override
   public final void onTextChanged(CharSequence text, int start, int before, int count) {
   }

   @Override
   public final void afterTextChanged(Editable editable) {
      int visible = View.VISIBLE;
      String text = editable.toString();
      if(TextUtils.isEmpty(text)) {
         // buttonEnabled guards the update, so the clickable state and background change only when
         // the state actually flips.
         if(this.activity.buttonEnabled) {
            this.activity.buttonEnabled = false;
            this.activity.inviteButton.setClickable(false);
            this.activity.inviteButton.setBackgroundResource(R.drawable.m);
         }
      } else {
         int length = text.length();
         if(!this.activity.buttonEnabled) {
            this.activity.buttonEnabled = true;
            this.activity.inviteButton.setClickable(true);
            this.activity.inviteButton.setBackgroundResource(R.drawable.ah);
         }

         // Numbers are limited to 11 digits
         if(length > 11) {
            // setText calls afterTextChanged again with 11 characters, and that nested call runs
            // the validation branch. setSelection keeps the cursor at the end; for example, a
            // pasted 12-digit number becomes its first 11 digits.
            this.activity.phoneInput.setText(text.substring(0, 11));
            this.activity.phoneInput.setSelection(11);
         } else if(length == 11) {
            boolean valid = PhoneNumberValidator.isValidPhoneNumber(text);
            View hint = this.activity.hintView;
            int visibility;
            if(valid) {
               visibility = View.GONE;
            } else {
               visibility = visible;
            }

            hint.setVisibility(visibility);
         }
      }

   }
}
