/*
 * Looks up one parsed phone number through the CloudClient singleton and passes the outcome to a
 * caller-supplied listener. The constructor fills the number and enabled fields inherited from
 * BaseWorker. search sends the number's country code and national number, and wraps the listener
 * in an adapter that logs when DebugMode is on and forwards each success or error unchanged,
 * protocol included.
 */
package blocker.com.alterel.security.callblock.worker;

import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;
import blocker.com.alterel.security.callblock.cloud.CloudClient;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask.ICloudSearchResponse;
import blocker.com.alterel.security.callblock.cloud.QuerySearchTask.SearchResponse;
import blocker.com.alterel.security.callblock.utils.Commons;
import blocker.com.alterel.security.callblock.utils.DebugMode;

public class CNServerWorker extends BaseWorker {

    /**
     * phoneNumber must be non-null before search runs, because search reads its country code and
     * national number directly.
     */
    public CNServerWorker(PhoneNumber phoneNumber, boolean enabled) {
        this.phoneNumber = phoneNumber;
        this.enabled = enabled;
    }

    @Override
    public void search(final ICloudSearchResponse listener) {
        // The country code and national number of phoneNumber are sent as their String.valueOf
        // forms, together with the locale from Commons.
        CloudClient.getInstance().search(String.valueOf(phoneNumber.getCountryCode()), String.valueOf(phoneNumber.getNationalNumber()), Commons.getLocale(), new ICloudSearchResponse() {
            @Override
            public void onSearchReceived(SearchResponse cloudResponse, int protocol) {
                if (DebugMode.enabled) {
                    DebugMode.log(TAG, "[CNServerWorker] success result=" + cloudResponse.toString());
                }
                // A null listener is allowed; the response is then only logged in debug mode and
                // dropped.
                if (listener != null) {
                    listener.onSearchReceived(cloudResponse, protocol);
                }

            }

            @Override
            public void onSearchError(Exception error, int protocol) {
                if (DebugMode.enabled) {
                    // Only the protocol value is logged here, not the exception; the exception
                    // itself reaches the listener.
                    DebugMode.log(TAG, "[CNServerWorker] error=" + protocol);
                }

                if (listener != null) {
                    listener.onSearchError(error, protocol);
                }
            }
        });
    }
}
