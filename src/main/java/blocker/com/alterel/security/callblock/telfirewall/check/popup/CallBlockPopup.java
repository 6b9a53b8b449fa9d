/*
 * Draws a full-screen overlay after an incoming call, with buttons, a close control and tag tabs
 * for the number. showFor runs the CallCheckManager check, inflates and wires the view and shows
 * it. It then bumps the per-number and daily counters that the next check reads. Every button, tab
 * and back press goes through reportAction, which sends a stats event and dismisses. show and
 * dismiss pair the system-dialog receiver with the shared popup-showing flag.
 */
package blocker.com.alterel.security.callblock.telfirewall.check.popup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blocker.antivirus.antiharass.ui.FilterTabs;
import blocker.antivirus.antiharass.ui.TabSelectListener;
import blocker.com.alterel.security.callblock.config.MiscUtils;
import blocker.com.alterel.security.callblock.database.CallLogDataStore;
import blocker.com.alterel.security.callblock.smsfirewall.ui.OverlayView;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallItemInfo;
import blocker.com.alterel.security.callblock.telfirewall.bean.CallerInfo2;
import blocker.com.alterel.security.callblock.telfirewall.check.CallCheckManager;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.ui.telfirewall.TelFirewallViewBean;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.notification.popup.PopupStateSync;

import com.cms.plugin.antiharass.R;

public final class CallBlockPopup extends OverlayView implements
        View.OnClickListener {

    private RelativeLayout blockLayout = null;
    private RelativeLayout addContactLayout = null;
    private RelativeLayout spamLayout = null;
    private RelativeLayout closeLayout = null;
    private TextView numberText = null;
    private TextView tagText = null;
    /**
     * Built in showFor from the checked call record; onClick, reportAction and reportTag all read
     * it.
     */
    TelFirewallViewBean callBean = null;

    public CallBlockPopup() {

        layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;

    }

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String reason = intent.getStringExtra("reason");
            // The system sends CLOSE_SYSTEM_DIALOGS with reason homekey for the Home key and
            // globalactions for the power menu; either one closes a visible popup, and other
            // reasons are ignored.
            if (TextUtils.equals(reason, "homekey") || (TextUtils.equals(reason, "globalactions"))) {
                if (view != null && view.getVisibility() == View.VISIBLE) {
                    dismiss();
                }
            }
        }
    };

    @Override
    public void show() {
        Context context = AntiharassApplication.getContext();

        IntentFilter filter = new IntentFilter("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        context.registerReceiver(closeReceiver, filter);

        super.show();
        PopupStateSync.syncPopupShowing(true);

    }

    @Override
    public void dismiss() {
        Context context = AntiharassApplication.getContext();

        // The field is nulled after unregistering, so a second dismiss skips unregisterReceiver,
        // which throws for a receiver that is no longer registered.
        if (closeReceiver != null) {
            context.unregisterReceiver(closeReceiver);
            closeReceiver = null;
        }

        super.dismiss();
        PopupStateSync.syncPopupShowing(false);

    }

    public void showFor(Context context, String number, String clcn) {

        //判断逻辑
        CheckResult result = CallCheckManager.getInstance().checkIncomingCall(number, "", clcn);


        // result.item is filled only when shouldShow is true, so item is used only inside the
        // branch below.
        CallItemInfo item = result.item;

        if (result.shouldShow) {
            TelFirewallViewBean bean = new TelFirewallViewBean();
            bean.setNumber(item.number);
            bean.setHome(item.location);
            bean.setRecordDuring(item.callTime);
            // checkIncomingCall set callType to 1, so reportAction takes its first branch and
            // reports callTime as the type, with source left at 0.
            bean.setRecordTag(item.callType);
            callBean = bean;


            //显示
            view = LayoutInflater.from(context).inflate(R.layout.m, null);
            view.setOnKeyListener(new View.OnKeyListener() {

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {

                    // Only the key-down half of Back is consumed and reported as action 4, the
                    // same code as close; the key-up event is returned as unhandled.
                    if (keyCode == KeyEvent.KEYCODE_BACK
                            && event.getAction() != KeyEvent.ACTION_UP) {
                        reportAction(4);
                        return true;
                    }
                    return false;
                }
            });

            blockLayout = (RelativeLayout) findViewById(R.id.da);
            addContactLayout = (RelativeLayout) findViewById(R.id.db);
            spamLayout = (RelativeLayout) findViewById(R.id.dc);

            numberText = (TextView) findViewById(R.id.d9);
            tagText = (TextView) findViewById(R.id.d_);

            closeLayout = (RelativeLayout) findViewById(R.id.d7);
            closeLayout.setOnClickListener(this);

            blockLayout.setOnClickListener(this);
            addContactLayout.setOnClickListener(this);
            spamLayout.setOnClickListener(this);
            String number2 = callBean.getNumber();
            String home2 = callBean.getHome();
            numberText.setText(number2);
            tagText.setText(home2);
            if (TextUtils.isEmpty(home2)) {
                tagText.setVisibility(View.GONE);
            }


            // Picking a tag first uploads it through reportTag, then reports the tab's action
            // code, which also dismisses the popup.
            new FilterTabs(findViewById(R.id.d8)).setTabListener(new TabSelectListener() {
                @Override
                public void onTabSelected(int position, String tabName) {
                    reportTag(tabName);
                    reportAction(tabAction(position));
                }
            });

            show();


            //更新数据库信息
            item.callCount++;
            CallLogDataStore.getInstance();
            CallLogDataStore.saveCall(item);

            //写入累计显示数据
            AntiharassSettings.setLastPopTagTime(System.currentTimeMillis());
            AntiharassSettings.setPopTagCount(AntiharassSettings.getPopTagCount() + 1);

        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.da:
                reportAction(3);
                break;

            case R.id.db:

                // ACTION_INSERT on the contacts URI opens the add-contact screen filled with name
                // and number; FLAG_ACTIVITY_NEW_TASK is needed because the start comes from the
                // application context rather than an activity.
                Intent intent = new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI);
                intent.putExtra(ContactsContract.Intents.Insert.NAME, callBean.getName());
                intent.putExtra(ContactsContract.Intents.Insert.PHONE, callBean.getNumber());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);

                MiscUtils.startActivitySafely(AntiharassApplication.getContext(), intent);

                reportAction(1);
                break;

            case R.id.dc:
                reportAction(2);

                break;

            case R.id.d7:
                reportAction(4);
                break;

            default:
                reportAction(4);
                break;
        }
    }

    final void reportAction(int action) {
        int type = 0;
        int source = 0;
        // Record tag 1 sends the duration as type, tag 3 sends it as source, and any other tag
        // sends both as 0. Narrowing to short keeps the low 16 bits, so a duration of 40000
        // arrives as -25536. Every path ends in dismiss.
        if (callBean.getRecordTag() == 1) {
            type = (int) (callBean.getRecordDuring());
        } else {
            if (callBean.getRecordTag() == 3) {
                source = (int) (callBean.getRecordDuring());
            }
        }
        TelFirewallStats.reportPhoneWindowMark((byte) action, (short) source, (short) type, callBean.getNumber());
        dismiss();
    }

    // 上报用户选择的标记，并更新号码记录
    void reportTag(String tag) {
        // The chosen tag goes in as name and the popup's location text as tag; updateCallItem
        // stores them as markStr and location, and that markStr makes later checks for this number
        // skip the popup.
        CallerInfo2 callerInfo = new CallerInfo2();
        callerInfo.name = tag;
        callerInfo.number = callBean.getNumber();
        callerInfo.tag = callBean.getHome();
        CallCheckManager.getInstance();
        CallCheckManager.updateAndReport(callerInfo);
    }

    // 标签位置对应的上报动作
    static int tabAction(int position) {
        // Positions 0 to 5 map in order to codes 5 to 10, so position 2 gives 7; any other
        // position falls back to 4, the close code.
        switch (position) {
            case 0:
                return 5;
            case 1:
                return 6;
            case 2:
                return 7;
            case 3:
                return 8;
            case 4:
                return 9;
            case 5:
                return 10;
            default:
                return 4;
        }
    }
}
