/*
 * Hosts a two-page pager with the rubbish-SMS page at position 0 and the call-history page at
 * position 1, plus tab labels, a sliding indicator, and a title bar with back and settings
 * buttons. onCreateView reads the starting tab and any notification extras from the arguments,
 * builds both page items and the pager through initViews, and loads the starting page. Tab clicks
 * and page swipes both go through switchTab, which highlights a label and animates the indicator.
 * selectPage loads data and records the current PagerType. When the host finishes, releasePages
 * runs once, because onPause and onDestroy share the host's isDestroyed flag.
 */
package blocker.ks.cm.antivirus.hold;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.adapter.ComponentPagerAdapter;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.components.CallLogViewPagerItem;
import blocker.ks.cm.antivirus.antiharass.components.PagerCallback;
import blocker.ks.cm.antivirus.antiharass.components.PagerItemBase;
import blocker.ks.cm.antivirus.antiharass.components.PagerType;
import blocker.ks.cm.antivirus.antiharass.components.RubbishSmsViewPagerItem;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.antivirus.antiharass.ui.AntiharassSettingActivity;
import blocker.ks.cm.antivirus.common.colortransition.DeviceUtils;
import blocker.ks.cm.antivirus.common.colortransition.VersionChecker;
import blocker.ks.cm.antivirus.hold.pages.InterceptionRecordHoldPage;
import blocker.com.alterel.security.callblock.base.FeatureReport;
import blocker.com.alterel.security.callblock.config.BackgroundWorker;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

import com.cms.plugin.antiharass.R;

import java.util.HashMap;

public class InterceptionRecordFragment extends Fragment implements View.OnClickListener, PagerCallback {
    /**
     * Argument key read as an int, not a boolean. 0 starts on the rubbish-SMS tab and 1 on call
     * history; any other value loads no page in onCreateView.
     */
    public static String KEY_IS_LOAD_CALL_HISTORY = "KEY_IS_LOAD_CALL_HISTORY";
    /**
     * Action of the broadcast sent on every onResume.
     */
    public static final String RECEIVE_DELETE_RUBBISH = "com.recive.smsfirewall.delete.rubbish";
    /**
     * X start of the indicator's next animation. After each animation it holds the target label's
     * left edge.
     */
    private int mOffset = 0;

    /**
     * True only from onCreateView until the end of the first onResume, so that resume skips the
     * rubbish-page reload that onCreateView already did.
     */
    public boolean mIsFirstEnter = false;
    /**
     * The host back action is tried only while this is true. Once the host handles it, later back
     * clicks finish the activity.
     */
    private boolean mIsFirstBack = true;

    /**
     * Returned through getCurPagerType; selectPage changes it and releasePages resets it to
     * RUBBISH_SMS.
     */
    private PagerType mCurrentPagerType = PagerType.RUBBISH_SMS;
    /**
     * Both constants serve as tab indices and as ViewPager positions.
     */
    public static final int CALL_HISTORY = 1;
    public static final int RUBBISH_SMS = 0;

    /* tab index */
    int tabIndex = -1;

    //传入标志，表示从状态栏进入短信拦截记录界面
    public static final String IS_FROM_NOTIFICATION_SMS = "is_from_notification_sms";
    private boolean mIsFromNotificationSms = false;
    private String mNotificationNumber = "";
    private String mNotificationContent = "";
    /**
     * 1 on the first entry to the intercept page and 2 afterwards. It is passed to every
     * TelFirewallStats.reportBlockPage call.
     */
    byte sourcePage = 1;

    /**
     * Both page items keyed by type, handed to ComponentPagerAdapter.
     */
    private HashMap<PagerType, PagerItemBase> pages;

    /**
     * Set by onAttach and null after onDetach.
     */
    private Hold1Activity activity;
    private View rootView;
    private TextView moreButton;
    private View tipView;
    private ImageView mIndicatorView;
    private TextView mCallHistoryTextView;
    private TextView mRubbishSmsTextView;
    private ViewPager viewPager;

    private View titleBar;
    private TextView titleText;
    private CallLogViewPagerItem callHistoryPage;
    private RubbishSmsViewPagerItem rubbishSmsPage;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cs, container, false);

        // getArguments() must not be null here, since these reads run unguarded.
        tabIndex = getArguments().getInt(KEY_IS_LOAD_CALL_HISTORY, 0);
        mIsFromNotificationSms = getArguments().getBoolean(IS_FROM_NOTIFICATION_SMS, false);
        // Computed before initViews, because initViews reports sourcePage.
        sourcePage = AntiharassSettings.isFirstEnterInterceptPage()
                        ? (byte) 1
                        : (byte) 2;

        mNotificationNumber = getArguments().getString(NOTIFICATION_SMS_NUMBER, "");
        mNotificationContent = getArguments().getString(NOTIFICATION_SMS_CONTENT, "");

        // Must exist before initViews, which puts both page items into it.
        pages = new HashMap<PagerType, PagerItemBase>();

        initViews();
        // initViews has just created rubbishSmsPage, so the static dirty mark is set before the
        // first load.
        if (rubbishSmsPage != null) {
            RubbishSmsViewPagerItem.markDataDirty();
        }
        // Only 0 or 1 load a page. For example, 1 refreshes call history and sets
        // mCurrentPagerType to CALL_HISTORY.
        if (tabIndex == CALL_HISTORY || tabIndex == RUBBISH_SMS) {
            selectPage(tabIndex);
        }

        mIsFirstEnter = true;
        mIsFirstBack = AntiharassSettings.isFirstEnterAntiharassActivity();
        return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results go only to the call-history page.
        if (callHistoryPage != null) {
            callHistoryPage.onActivityResult(requestCode, resultCode, data);
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be a Hold1Activity, or this cast throws ClassCastException.
        this.activity = (Hold1Activity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

        @Override
    public void onResume() {
        super.onResume();
        // The tip shows until onTitleMoreClick calls markAccusationRedPoint.
        if (!AntiharassSettings.isAccusationRedPoint()) {
            tipView.setVisibility(View.VISIBLE);
        } else {
            tipView.setVisibility(View.GONE);
        }


        if (rubbishSmsPage != null) {
            rubbishSmsPage.onResume();
        }

        // Call history is refreshed on every resume while it is the current tab.
        if (tabIndex == CALL_HISTORY) {
            selectPage(CALL_HISTORY);
        }

        AntiharassHostApi.refreshHost();
        AntiharassSettings.setIntlHarassTelCount(0);

        // Later resumes reload the rubbish page only when the pager sits on position 0.
        if (!mIsFirstEnter) {
            if (rubbishSmsPage != null) {
                if (viewPager != null) {
                    if (viewPager.getCurrentItem() == RUBBISH_SMS) {
                        rubbishSmsPage.loadData();
                    }
                }
            }
        }
        mIsFirstEnter = false;

        Intent intent = new Intent();
        intent.setAction(RECEIVE_DELETE_RUBBISH);
        // Needs an attached activity; activity is null after onDetach.
        activity.sendBroadcast(intent);


        // After this, later onCreateView calls compute sourcePage as 2.
        if (AntiharassSettings.isFirstEnterInterceptPage()) {
            AntiharassSettings.markFirstEnterInterceptPage();
        }

        // tabIndex 1 shows call history, and every other value, including -1, shows the rubbish
        // tab.
        if(tabIndex == CALL_HISTORY){
            switchTab(CALL_HISTORY);
            viewPager.setCurrentItem(CALL_HISTORY);
        }else {
            switchTab(RUBBISH_SMS);
            viewPager.setCurrentItem(RUBBISH_SMS);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if(rubbishSmsPage != null){
            RubbishSmsViewPagerItem.onStop();
        }

        // A finishing activity releases here and sets the flag, so onDestroy does not release a
        // second time.
        if (activity.isFinishing()) {
            activity.isDestroyed = true;
            releasePages();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Covers destruction that was not preceded by a finishing onPause.
        if (!activity.isDestroyed) {
            activity.isDestroyed = true;
            releasePages();
        }
    }

    /**
     * Marks rubbish items read, reports and resets the call-history page, then shuts down
     * BackgroundWorker.
     */
    private void releasePages() {
        AntiharassSettings.setIntlHarassTelCount(0);

        mCurrentPagerType = PagerType.RUBBISH_SMS;

        if (rubbishSmsPage != null) {
            rubbishSmsPage.markAllRead();
        }
        if (callHistoryPage != null) {
            callHistoryPage.reportStatus();
            callHistoryPage.reset();
        }

        BackgroundWorker.shutdown();
    }


    /**
     * Needs rootView, pages, sourcePage and activity to be set already; onCreateView ensures this
     * order.
     */
    public void initViews() {
        titleBar = rootView.findViewById(R.id.mr);
        titleBar.setBackgroundColor(getResources().getColor(R.color.ce));
        LinearLayout backButton = (LinearLayout) rootView.findViewById(R.id.gu);
        backButton.setOnClickListener(this);
        titleText = (TextView) rootView.findViewById(R.id.gv);
        titleText.setText(R.string.ow);
        moreButton = (TextView) rootView.findViewById(R.id.om);
        moreButton.setVisibility(View.VISIBLE);
        moreButton.setOnClickListener(this);
        tipView = rootView.findViewById(R.id.on);

        mIndicatorView = (ImageView) rootView.findViewById(R.id.gq);
        mCallHistoryTextView = (TextView)rootView.findViewById(R.id.pt);
        mCallHistoryTextView.setOnClickListener(this);
        mRubbishSmsTextView = (TextView)rootView.findViewById(R.id.ps);
        mRubbishSmsTextView.setOnClickListener(this);

        // The rubbish tab starts highlighted and is reported with code 7, the same code sent when
        // position 0 is selected.
        mRubbishSmsTextView.setSelected(true);
        TelFirewallStats.reportBlockPage(sourcePage, (byte) 7);

        rubbishSmsPage = new RubbishSmsViewPagerItem(activity, this, this, InterceptionRecordHoldPage.notificationSource);
        pages.put(PagerType.RUBBISH_SMS, rubbishSmsPage);

        callHistoryPage = new CallLogViewPagerItem(activity,this,this);
        pages.put(PagerType.CALL_HISTORY, callHistoryPage);

        viewPager = (ViewPager)rootView.findViewById(R.id.pu);
        // Adds stats on top of the base listener. Position 1 reports code 1 and any other position
        // reports 7, after super has switched tab, loaded the page and stored tabIndex.
        viewPager.setOnPageChangeListener(new InterceptionPageListener(this){
            @Override
            public final void onPageSelected(int position) {
                super.onPageSelected(position);
                if(1 == position){
                    TelFirewallStats.reportBlockPage(sourcePage, (byte) 1);
                }else {
                    TelFirewallStats.reportBlockPage(sourcePage, (byte) 7);
                }
            }
        });
        viewPager.setAdapter(new ComponentPagerAdapter(pages));
        // A limit of 2 keeps both pages alive while off screen.
        viewPager.setOffscreenPageLimit(2);

        FeatureReport featureReport = new FeatureReport((byte) 3, (byte) 1, InterceptionRecordHoldPage.notificationSource);
        CallRecordReporter.saveCallRecord(featureReport, false);

        if (mIsFromNotificationSms) {
            // Passes the notification's number and content to the rubbish page, which stores them
            // as a pending scroll.
            rubbishSmsPage.setPendingScroll(mNotificationNumber, mNotificationContent);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.gu:
                onTitleBackClick();
                break;
            case R.id.om:
                onTitleMoreClick();
                break;
            case R.id.ps:
                if(mRubbishSmsTextView != null){
                    switchTab(RUBBISH_SMS);
                    viewPager.setCurrentItem(RUBBISH_SMS);
                }
                break;
            case R.id.pt:
                if(mCallHistoryTextView != null){
                    switchTab(CALL_HISTORY);
                    viewPager.setCurrentItem(CALL_HISTORY);
                }
                break;
            default:
                break;
        }
    }

    public void onTitleBackClick() {
        boolean executed = false;
        // Uses pz when VersionChecker supports the version, else py. A host at least 40030000
        // always uses py.
        int messageId = VersionChecker.isVersionSupported() ? R.string.pz : R.string.py;
        if (AntiharassHelper.isHostVersionAtLeast40030000()) {
            messageId = R.string.py;
        }
        // The host action is offered only on the first back click, and only when the settings flag
        // allowed it; if the host declines, or on any later click, the activity finishes.
        if( mIsFirstBack && AntiharassHostApi.handleActivityAction(activity,getString(messageId)) ){
            executed = true;
            mIsFirstBack = false;
        }
        if (executed == false) {
            activity.finish();
        }
    }

    public void onTitleMoreClick() {
        final Intent setting = new Intent(activity, AntiharassSettingActivity.class);
        DeviceUtils.startActivitySafely(activity, setting);
        // Clearing the red-point mark hides tipView from the next onResume on.
        AntiharassSettings.markAccusationRedPoint();
    }



    /**
     * Indices other than 0 and 1 are ignored and leave mCurrentPagerType unchanged.
     */
    void selectPage(int index) {
        if (index == RUBBISH_SMS) {
            rubbishSmsPage.loadData();
            mCurrentPagerType = PagerType.RUBBISH_SMS;
        }else if (index == CALL_HISTORY) {
            callHistoryPage.refresh();
            mCurrentPagerType = PagerType.CALL_HISTORY;
        }
    }

    final void switchTab(int index){
        if (index == RUBBISH_SMS) {
            moveIndicatorTo(mRubbishSmsTextView);
            mRubbishSmsTextView.setSelected(true);
            mCallHistoryTextView.setSelected(false);
        }else if (index == CALL_HISTORY) {
            moveIndicatorTo(mCallHistoryTextView);
            mCallHistoryTextView.setSelected(true);
            mRubbishSmsTextView.setSelected(false);
        }
    }


    private void moveIndicatorTo(final View targetView) {
        final int endLeft = targetView.getLeft();
        // Only the call-history label is deferred. A zero left edge on the rubbish label is
        // animated to directly.
        if (endLeft == 0 && targetView == mCallHistoryTextView) {
            // not laid out yet: wait for layout before reading the position
            mCallHistoryTextView.post(new Runnable() {
                @Override
                public final void run() {
                    final int endLeft = targetView.getLeft();
                    animateIndicator(targetView, endLeft);
                }
            });
        } else {
            animateIndicator(targetView, endLeft);
        }
    }

    /**
     * Slides the indicator from mOffset to endLeft over 200 ms, and fillAfter keeps it there. For
     * example, with mOffset 0 and the call label at 360 px it slides from 0 to 360, and mOffset
     * becomes 360.
     */
    final void animateIndicator(final View targetView, int endLeft) {
        TranslateAnimation animation = new TranslateAnimation(mOffset, endLeft,0, 0);
        animation.setFillAfter(true);
        animation.setDuration(200);
        mIndicatorView.startAnimation(animation);
        mOffset = targetView.getLeft();
    }

    @Override
    public PagerType getCurPagerType() {
        return mCurrentPagerType;
    }

    @Override
    public void onLaunchEditNumberActivity(String contactName, String phoneNumber) {

    }

    /**
     * Argument keys for the notification's sender number and text, used only when
     * IS_FROM_NOTIFICATION_SMS is true.
     */
    public static final String NOTIFICATION_SMS_NUMBER = "notification_sms_number";
    public static final String NOTIFICATION_SMS_CONTENT = "notification_sms_content";
}
