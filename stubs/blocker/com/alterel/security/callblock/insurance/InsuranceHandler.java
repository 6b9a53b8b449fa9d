// Stand-in for the phone-insurance (anti-fraud compensation) service that the host app links in;
// it is not part of this plug-in and cannot be had here. Reports are only logged.
package blocker.com.alterel.security.callblock.insurance;

import android.util.Log;

public final class InsuranceHandler {
    private static final String TAG = "InsuranceHandler";

    private InsuranceHandler() {
    }

    /**
     * Interception flag of a caller (2 harassment, 1 fraud, 4 advertising, 8 agency) to the reason
     * code the service takes (4, 3, 5, 6); anything else is 0.
     */
    public static int mapFlagToCode(int flag) {
        switch (flag) {
            case 2:
                return 4;
            case 1:
                return 3;
            case 4:
                return 5;
            case 8:
                return 6;
            default:
                return 0;
        }
    }

    public static void reportIncomingCall(String number, int type, int blocked) {
        Log.d(TAG, "incoming " + number + " type=" + type + " blocked=" + blocked);
    }

    public static void reportOffhookCall(String number, int type) {
        Log.d(TAG, "offhook " + number + " type=" + type);
    }

    public static void reportSmsReceived(String address, String body, int code, boolean intercepted) {
        Log.d(TAG, "sms " + address + " code=" + code + " intercepted=" + intercepted);
    }
}
