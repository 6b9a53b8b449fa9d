/*
 * Hold page for the interception record screen. init() records how the screen was opened and
 * builds arguments that pick the call-history tab or the SMS tab, optionally with the SMS that
 * raised a notification. It then installs the record fragment, starts the shared background worker
 * and sends a delete broadcast. release() resets a count and shuts the worker down.
 * handleBackPressed() may show a one-time status prompt through the host before letting back
 * proceed, while handleIntent() only refreshes the static launch-source code.
 */
package blocker.ks.cm.antivirus.hold.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import blocker.com.alterel.security.callblock.config.BackgroundWorker;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.common.colortransition.VersionChecker;
import blocker.ks.cm.antivirus.hold.InterceptionRecordFragment;

import com.cms.plugin.antiharass.R;

public final class InterceptionRecordHoldPage extends BaseHoldPage implements View.OnClickListener {

    /**
     * True while the first-entry prompt on back is still owed. init() overwrites this starting
     * value with the stored first-entry flag.
     */
    private boolean pendingCheck = true; // 首次进入主界面打开antiharass

    /**
     * Static code for how the screen was opened, shared by all instances and rewritten by
     * parseSource on each init() or new Intent. The codes are 1 by default, 2 for the notification
     * type, 3 for the result page, 4 for the notification box, and 5, 6 or 9 copied from
     * come_from.
     */
    public static int notificationSource = 1; // 通知来源

    public InterceptionRecordHoldPage(Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager);
    }

    @Override
    public final void init() {
        super.init();
        parseSource(getActivityIntent());
        Intent intent = getActivityIntent();
        Bundle extras = intent.getExtras();
        // Any tab value other than TABS_PAGE_CALL_HISTORY, including this default, falls through
        // to the SMS branch below.
        String tagWhichToLoad = extras.getString("TAG_TO_LOAD_WHICH_TAB_PAGE", "TABS_PAGE_RUBBISH_SMS");
        boolean isFromNotification = extras.getBoolean("is_from_notification_sms", false);// 是否从推送
        String notificationSms = extras.getString("notification_sms_number", "");
        String messageContent = extras.getString("notification_sms_content", "");
        Fragment fragment = new InterceptionRecordFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.no, fragment);

        Bundle bundle = new Bundle();
        if (tagWhichToLoad.equals("TABS_PAGE_CALL_HISTORY")) {
            bundle.putInt(InterceptionRecordFragment.KEY_IS_LOAD_CALL_HISTORY, 1);// 分别显示 骚扰电话或短信
        } else {
            // The notification SMS is passed on only when the flag is set and both number and
            // content are non-empty. Otherwise the fragment opens the SMS tab without it.
            if (isFromNotification && !TextUtils.isEmpty(notificationSms) && !TextUtils.isEmpty(messageContent)) {
                bundle.putBoolean("is_from_notification_sms", true);
                bundle.putString("notification_sms_number", notificationSms);
                bundle.putString("notification_sms_content", messageContent);
            }
            bundle.putInt(InterceptionRecordFragment.KEY_IS_LOAD_CALL_HISTORY, 0);// 分别显示 骚扰电话或短信
        }
        fragment.setArguments(bundle);
        fragmentTransaction.commit();
        BackgroundWorker.ensureStarted();
        pendingCheck = AntiharassSettings.isFirstEnterAntiharassActivity();
        AntiharassHelper.sendDeleteRubbishBroadcast(activity);
    }

    @Override
    public final void release() {
        // Clears the counter and shuts down the worker that init() started, so init() and
        // release() are meant to be called in pairs.
        AntiharassSettings.setIntlHarassTelCount(0);
        BackgroundWorker.shutdown();
        super.release();
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public final boolean handleBackPressed() {
        boolean statusHandled = false;

        int statusId;
        if (VersionChecker.isVersionSupported()) {
            statusId = R.string.pz;
        } else {
            statusId = R.string.py;
        }
        // This check runs after the first one and overrides it, so on hosts at or above this
        // version R.string.py is used whatever VersionChecker reports.
        if (AntiharassHelper.isHostVersionAtLeast40030000()) {
            statusId = R.string.py;
        }

        // If handleActivityAction returns false, the flag stays set and the next back press tries again.
        if (pendingCheck) {
            // 首次返回时尝试显示提示
            String statusDescription = getStringById(statusId);
            // Only a successful host action clears pendingCheck and consumes the press. On failure
            // the base class returns false, so the Activity handles back normally this time.
            if (AntiharassHostApi.handleActivityAction(activity, statusDescription)) {
                pendingCheck = false;
                statusHandled = true;
            }
        }

        // 在解决了上面的逻辑之后处理返回键
        return statusHandled ? true : super.handleBackPressed();
    }

    @Override
    public final void handleIntent(Intent intent) {
        parseSource(intent);
    }

    /**
     * The checks run in order and the first match wins. For example, an Intent with type
     * fromNotification and come_from 5 yields 2. A null Intent keeps the previous value. A missing
     * come_from reads as 0, matches no branch and gives 1.
     */
    private static void parseSource(Intent intent) {
        if (intent != null) {
            if ("fromNotification".equals(intent.getStringExtra("type"))) {
                notificationSource = 2;
            } else if (intent.getBooleanExtra("antiharass_from_result_page", false)) {
                notificationSource = 3;
            } else if ("fromNotificationbox".equals(intent.getStringExtra("fromNotificationbox"))) {
                notificationSource = 4;
            } else if (intent.getIntExtra("come_from", 0) == 5) {
                notificationSource = 5;
            } else if (intent.getIntExtra("come_from", 0) == 6) {
                notificationSource = 6;
            } else if (intent.getIntExtra("come_from", 0) == 9) {
                notificationSource = 9;
            } else {
                notificationSource = 1;
            }
        }
    }
}
