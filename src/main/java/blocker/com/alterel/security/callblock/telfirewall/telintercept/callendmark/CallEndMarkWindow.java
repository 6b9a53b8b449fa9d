package blocker.com.alterel.security.callblock.telfirewall.telintercept.callendmark;

import android.content.Context;

import blocker.com.alterel.security.callblock.telfirewall.check.popup.CallBlockPopup;

/**
 * The window offered when a call from a stranger ends: block the number, save it as a contact or
 * tag it. It is the post-call popup (telfirewall.check.popup.CallBlockPopup), which itself checks
 * whether it may appear; the text shown under the number is the caller's location.
 */
public class CallEndMarkWindow {

    /**
     * smsType is not shown: the popup offers the same choices for every caller.
     */
    public void show(Context context, String number, String text, String smsType) {
        new CallBlockPopup().showFor(context, number, text);
    }
}
