/*
 * Decides whether to show a floating two-button window for an incoming SMS, fills it with the
 * message's number, date and content, and acts on the user's button choice. showToastDelayed
 * checks isAllowShow, stores the message in the singleton's fields and posts show to the main
 * thread. show closes any earlier window, builds the window, shows it and sends a report. The left
 * button counts the showing and removes rule entries. The right button removes rules and re-tags
 * matching SMS on a worker thread, then resets the counter and shows a follow-up toast. The show
 * counter and last-show time live in AntiharassConfig and are shared across calls.
 */
package blocker.com.alterel.security.callblock.smsfirewall.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

import blocker.com.alterel.security.callblock.smsfirewall.SmsDataExchangeBridge;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageSubscriptionPopDetailReport;
import blocker.com.alterel.security.callblock.smsfirewall.report.MessageUrlPopReport;
import blocker.com.alterel.security.callblock.smsfirewall.model.SmsRecord;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.rules.IUserCustomRule;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils.SmsThreadUtil;
import blocker.com.alterel.security.callblock.smsfirewall.smsintercept.utils.UnsubscribeSmsUtil;
import blocker.com.alterel.security.callblock.utils.RubbishSmsUtil;
import blocker.com.alterel.security.util.AntiharassFileLog;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassConfig;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;
import com.common.controls.window.ToastWindow;

import java.util.ArrayList;
import java.util.List;

public class UnsubNoInterceptSmsWindows {
    /**
     * Bound to the main looper, so posted window work runs on the UI thread.
     */
    static Handler mainHandler = new Handler(Looper.getMainLooper());
    private static UnsubNoInterceptSmsWindows instance;
    View toastView;
    private TextView contentView;
    private TextView dateView;
    private ToastWindow toast;
    private TextView tipView;
    ScrollView scrollView;
    String address;
    private String content;
    private String date;
    String number;
    private TextView numberView;

    /**
     * Created on first use and reused afterwards, so the message fields always hold the last
     * message accepted by showToastDelayed.
     */
    public static UnsubNoInterceptSmsWindows getInstance() {
        if (instance == null) {
            instance = new UnsubNoInterceptSmsWindows();
        }
        return instance;
    }

    /**
     * Returns false when a user custom rule matches the address. Otherwise a count of 0 or 1
     * allows the window and 3 or more blocks it. At exactly 2, it is allowed only after a week,
     * e.g. last shown 8 days ago gives 691200000 ms, which is at least 604800000, so it returns
     * true.
     */
    public boolean isAllowShow(String address) {
        boolean allowed = true;
        IUserCustomRule userCustomRule = SmsDataExchangeBridge.getInstance().getUserCustomRule();
        if (userCustomRule != null && userCustomRule.isRuleMatched(address)) {
            allowed = false;
        } else if (AntiharassConfig.getShowCount() < 2) {
            return true;
        } else {
            if (AntiharassConfig.getShowCount() >= 3) {
                return false;
            }
            long lastShowTime = AntiharassConfig.getLastShowTime();
            // one week
            if (lastShowTime == 0 || System.currentTimeMillis() - lastShowTime >= 604800000L) {
                return true;
            }
            return false;
        }
        return allowed;
    }

    public void show() {
        Context context = AntiharassApplication.getContext();
        if (context != null) {
            AntiharassFileLog.log("SMS-log", "UnsubNoInterceptSmsWindows show called ");
            // Closes the previous window and drops its text views before new ones are built.
            dismiss();
            createToast(context);
            // Nothing is shown or reported when inflation failed and toastView is null.
            if (this.toastView != null && this.toast != null) {
                this.toast.show();
                new MessageUrlPopReport((byte) 3, (byte) 1).send();
            }
        }
    }

    private void createToast(final Context context) {
        // The window and its listeners are set up only once, but the layout is inflated again on
        // every call so the text reflects the current fields.
        if (this.toast == null) {
            this.toast = new ToastWindow(context, 2);
            this.toast.setType(2);
            this.toast.setSubtitle(R.string.cn_cmsecurity_callblock_unsub_nointercept_toast_subtitle);
            this.toast.setLeftButtonText(R.string.cn_cmsecurity_callblock_no_intercept);
            this.toast.setRightButtonText(R.string.cn_cmsecurity_callblock_intercept);
            this.toast.setLeftButtonListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Counts this showing before closing, so isAllowShow sees the new value next
                    // time.
                    UnsubNoInterceptSmsWindows.this.recordShowCount();
                    UnsubNoInterceptSmsWindows.this.dismiss();
                    UnsubNoInterceptSmsWindows.this.unsubscribe();
                }
            });
            this.toast.setRightButtonListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // Passes the current number and address by value, so the worker is not
                    // affected by a later message overwriting the fields.
                    UnsubNoInterceptSmsWindows.this.unsubscribeInBackground(context, UnsubNoInterceptSmsWindows.this.number, UnsubNoInterceptSmsWindows.this.address);
                    UnsubNoInterceptSmsWindows.this.dismiss();
                    if (UnsubNoInterceptSmsWindows.mainHandler != null) {
                        // Waits 500 ms after dismissal before resetting the counter and showing
                        // the follow-up toast.
                        UnsubNoInterceptSmsWindows.mainHandler.postDelayed(new Runnable() {
                            public void run() {
                                UnsubNoInterceptSmsWindows.this.onDismissConfirmed();
                            }
                        }, 500);
                    }
                }
            });
        }
        try {
            this.toastView = LayoutInflater.from(context).inflate(R.layout.callblock_unsubscribe_no_intercept_toast, null);
        } catch (Throwable e) {
            this.toastView = null;
            e.printStackTrace();
        }
        if (this.toastView != null) {
            this.scrollView = (ScrollView) this.toastView.findViewById(R.id.scrollview);
            this.contentView = (TextView) this.toastView.findViewById(R.id.unsub_nointercept_toast_content);
            this.dateView = (TextView) this.toastView.findViewById(R.id.unsub_nointercept_toast_date);
            this.numberView = (TextView) this.toastView.findViewById(R.id.unsub_nointercept_toast_number);
            this.tipView = (TextView) this.toastView.findViewById(R.id.unsub_nointercept_toast_tip);
            this.numberView.setText(this.number);
            this.dateView.setText(this.date);
            this.contentView.setText(this.content);
            // getShortAddress needs a non-null address, which showToastDelayed sets before posting
            // show.
            this.tipView.setText(String.format(context.getResources().getString(R.string.cn_cmsecurity_callblock_unsub_nointercept_tip), getShortAddress()));
            this.toast.prepare();
            this.toast.setContentView(this.toastView);
            // Caps the scroll area after layout, e.g. on a 1920-pixel screen the cap is 576, so
            // 800-pixel content is limited to 576.
            this.scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                public void onGlobalLayout() {
                    // limit the message area to 30% of the screen height
                    int maxHeight = (ViewUtil.getScreenHeight(UnsubNoInterceptSmsWindows.this.toastView.getContext()) * 3) / 10;
                    if (UnsubNoInterceptSmsWindows.this.scrollView.getChildAt(0).getMeasuredHeight() > maxHeight) {
                        UnsubNoInterceptSmsWindows.this.scrollView.getLayoutParams().height = maxHeight;
                    }
                }
            });
        }
    }

    /**
     * Does nothing and sends no report when no custom rule object is available.
     */
    final void unsubscribe() {
        IUserCustomRule userCustomRule = SmsDataExchangeBridge.getInstance().getUserCustomRule();
        if (userCustomRule != null) {
            userCustomRule.removeRule(this.number);
            userCustomRule.isRuleEnabled(this.address);
            userCustomRule.removeRule(this.number, this.address, "3");
            reportConfirm();
        }
    }

    /**
     * Resetting the count to 0 lets isAllowShow allow the window again from scratch.
     */
    final void onDismissConfirmed() {
        AntiharassConfig.setShowCount(0);
        reportCancel();
        UnsubNoInterceptSmsToast.getInstance().showAsync();
    }

    /**
     * Confirm and cancel send the same two reports and differ only in their byte codes.
     */
    private void reportConfirm() {
        new MessageUrlPopReport((byte) 3, (byte) 3).send();
        new MessageSubscriptionPopDetailReport(this.address, this.content, (byte) 2).send();
    }

    private void reportCancel() {
        new MessageUrlPopReport((byte) 3, (byte) 2).send();
        new MessageSubscriptionPopDetailReport(this.address, this.content, (byte) 1).send();
    }

    final void unsubscribeInBackground(final Context context, final String number, final String address) {
        if (context != null) {
            SmsThreadUtil.startNamedThread(new Runnable() {
                public void run() {
                    IUserCustomRule userCustomRule = SmsDataExchangeBridge.getInstance().getUserCustomRule();
                    if (userCustomRule != null) {
                        userCustomRule.removeRule(address, number);
                        userCustomRule.isRuleExisting(address);
                        List<SmsRecord> scanUnsubscribeSms = RubbishSmsUtil.scanUnsubscribeSms(context);
                        List<SmsRecord> arrayList = new ArrayList<>();
                        // Keeps only scanned messages whose extracted company name equals the
                        // address. Each kept one gets ruleType 4 and state 1, and insertion at
                        // index 0 reverses the scan order.
                        for (SmsRecord smsItem : scanUnsubscribeSms) {
                            String companyName = UnsubscribeSmsUtil.getCompanyName(smsItem.address, smsItem.content);
                            if (!(TextUtils.isEmpty(companyName) || !companyName.equals(address))) {
                                smsItem.ruleType = 4;
                                smsItem.state = 1;
                                arrayList.add(0, smsItem);
                            }
                        }
                        // An empty match list skips the upsert.
                        if (arrayList.size() != 0) {
                            RubbishSmsUtil.upsertItems(context, arrayList, 4);
                        }
                    }
                }
            }, "UnsubSmsIntercptThread");
        }
    }

    final void recordShowCount() {
        int showCount = AntiharassConfig.getShowCount();
        // The time is stored only on the move from 1 to 2, so the one-week check at count 2
        // measures from that moment.
        if (showCount == 1) {
            AntiharassConfig.setLastShowTime(System.currentTimeMillis());
        }
        AntiharassConfig.setShowCount(showCount + 1);
    }

    public void dismiss() {
        if (this.toast != null) {
            this.toast.dismiss();
        }
        clearViews();
    }

    /**
     * tipView, scrollView and toastView stay referenced until the next createToast replaces them.
     */
    private void clearViews() {
        this.contentView = null;
        this.numberView = null;
        this.dateView = null;
    }

    /**
     * Posts immediately with no delay. A rejected message leaves the fields holding the previous
     * message.
     */
    public void showToastDelayed(String address, String number, String date, String content) {
        AntiharassFileLog.log("SMS-log", "UnsubNoInterceptSmsWindows postShowToastDelayed called ");
        if (isAllowShow(address)) {
            this.address = address;
            this.content = content;
            this.date = date;
            this.number = number;
            mainHandler.post(new Runnable() {
                public void run() {
                    UnsubNoInterceptSmsWindows.this.show();
                }
            });
            return;
        }
        AntiharassFileLog.log("SMS-log", "UnsubNoInterceptSmsWindows isAllowShow failed called ");
    }

    private String getShortAddress() {
        String str = this.address;
        // Addresses of 9 or more characters become their first 8 plus "...", e.g. "106912345678"
        // becomes "10691234...". An 8-character address is returned unchanged.
        if (this.address.length() >= 9) {
            return this.address.substring(0, 8) + "...";
        }
        return str;
    }
}
