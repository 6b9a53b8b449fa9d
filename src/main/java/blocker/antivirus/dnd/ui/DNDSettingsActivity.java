/*
 * Runs the Do Not Disturb settings screen: it applies enable requests from the launching intent,
 * brings the stop button and cards in line with DndManager's state on each resume, and posts
 * statistics from a background thread. The three static launchers differ in what goes into the
 * intent and what is written straight into DndManager. On resume it may show a one-time game
 * prompt, registering a receiver for the tip and permission-failure broadcasts first, or it may
 * start night-mode setup. The stop button turns the feature off, cancels night alarms and offers a
 * feedback dialog. Scrolling fades the header's children over maxZoomOffset pixels.
 */
package blocker.antivirus.dnd.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import blocker.antivirus.antiharass.ui.BaseActivity;
import blocker.antivirus.dnd.NightModeScheduler;
import blocker.antivirus.dnd.nightsetup.NightModeHelper;
import blocker.antivirus.dnd.nightsetup.NightModeSettingDialog;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;
import blocker.ks.cm.antivirus.dnd.view.DndCardManager;
import blocker.ks.cm.antivirus.view.MainScrollView;
import blocker.ks.cm.antivirus.view.ScrollListener;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

import com.cms.plugin.antiharass.R;
import com.common.device.BackgroundThread;
import com.nineoldandroids.view.ViewHelper;

/**
 * Settings screen of the Do Not Disturb feature.
 */
public class DNDSettingsActivity extends BaseActivity implements View.OnClickListener, ScrollListener {
    public static final String OPEN_FROM = "open_from";
    public static final String DND_ENABLE = "dnd_enable";
    public static final String IS_FROM_CARD = "is_from_card";
    public static final String ACTION_SHOW_SETTING_TIP = "action_show_setting_tip";
    public static final String ACTION_PERMISSION_DND_CALL_CONTACT_PERMISSION_FAIL = "action_permission_dnd_call_contact_permission_fail";
    private View backgroundView;
    private View stopButton;
    DndCardManager presenter;
    private MainScrollView scrollView;
    /**
     * Scroll distance in pixels, taken from a dimension resource, over which the header goes from
     * opaque to transparent.
     */
    private int maxZoomOffset;
    private LinearLayout fadeLayout;
    private LinearLayout sectionLayout;
    private boolean isFromCard = false;
    /**
     * Holds DndManager's main switch as of onCreate, before handleIntent runs. It is not updated
     * later, so every onStop compares against this first value.
     */
    private boolean mIsEnable = false;
    private IntentFilter stateFilter;
    private DndSettingsReceiver stateReceiver;
    /**
     * Guards both directions: register is skipped when true, and unregister is attempted only when
     * true.
     */
    private boolean registered = false;
    private NightModeSettingDialog dialogHelper;
    TimedFloatWindow countdownTimer = null;
    /**
     * Becomes true on the first resume with the feature on, so the call-blocking check in onResume
     * runs at most once per instance.
     */
    private boolean dialogShown = false;

    // Places the floating tip at the schedule card's screen y and shows it when the card is laid out.
    static void showSettingTip(DNDSettingsActivity activity) {
        // The window is built once with the first offset and only updated afterwards. A zero
        // offset does not dismiss it here.
        int count = activity.presenter.getScheduleCardY();
        if (activity.countdownTimer == null) {
            activity.countdownTimer = new TimedFloatWindow(new Handler(activity.getMainLooper()), count);
        }
        activity.countdownTimer.setYOffset(count);
        if (count > 0) {
            activity.countdownTimer.show();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.b_);
        setStatusBarColor(R.color.r);
        scrollView = findViewById(R.id.id);
        scrollView.setScrollChangeListener(this);
        fadeLayout = findViewById(R.id.ie);
        sectionLayout= findViewById(R.id.ig);
        backgroundView = findViewById(R.id.ic);
        backgroundView.setBackgroundColor(getResources().getColor(R.color.ce));
        stopButton = findViewById(R.id.jj);
        stopButton.setOnClickListener(this);
        findViewById(R.id.jg).setOnClickListener(this);
        if(DndManager.isFirstEntryDnd ()){
            DndManager.setFirstEntryDnd ();
        }
        maxZoomOffset = getResources().getDimensionPixelOffset(R.dimen.b6);
        presenter = new DndCardManager();
        mIsEnable = DndManager.isDndMainEnabled ();
        dialogHelper = new NightModeSettingDialog(this);
        stateFilter = new IntentFilter();
        stateFilter.addAction("action_permission_dnd_call_contact_permission_fail");
        stateFilter.addAction("action_show_setting_tip");
        // Built here but registered only in onResume when the game prompt is about to show.
        stateReceiver = new DndSettingsReceiver(this, (byte) 0);
        // Read before handleIntent, which consults it. onNewIntent does not reread it, so the
        // first intent's value holds for the instance.
        isFromCard = getIntent().getBooleanExtra(IS_FROM_CARD, false);
        handleIntent(getIntent());
        // Runs after handleIntent, so it sees any enable change the intent applied.
        presenter.init(this, sectionLayout, fadeLayout);
    }

    private void unregisterStateReceiver() {
        if (registered) {
            try {
                unregisterReceiver(stateReceiver);
                registered = false;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setStopButtonVisible(boolean b) {
        if(b) {
            stopButton.setVisibility(View.VISIBLE);
        }else {
            stopButton.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    /**
     * Acts only when both extras are present. startActivityFromCard puts OPEN_FROM without
     * DND_ENABLE, and startActivity(context, openFrom) puts neither, so only the three-argument
     * launcher triggers it.
     */
    private void handleIntent(Intent intent){
        if (intent == null) {
            return;
        }
        if(intent.hasExtra(DND_ENABLE) && intent.hasExtra(OPEN_FROM)) {
            // The source defaults to 1; sources 2 and 3 reset DndManager to its defaults before
            // the new flag is applied.
            int from = intent.getIntExtra(OPEN_FROM, 1);
            if(from == 2 ||
               from == 3
               ) {
                DndManager.resetDefaults ();
            }
            boolean enable = intent.getBooleanExtra(DND_ENABLE, false);
            // Checked before setDndMainEnabled overwrites the old value, so the toast appears only
            // on an off-to-on change.
            if(!DndManager.isDndMainEnabled() && enable) {
                DNDSubSettingsActivity.showOpenSuccessToast(this);
            }
            DndManager.setDndMainEnabled (enable);
            if(enable){
                DndManager.setHasOpened ();
                // When the instance was opened from the card, the open source stays as
                // startActivityFromCard stored it; only the enter-from value changes.
                if(!isFromCard)
                    DndManager.setOpenFrom(from);
                DndManager.setDndEnterFrom(from);
                // Code 2 is reported only when enabling; an intent that disables reports nothing
                // here.
                reportState((byte) 2);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(DndManager.isDndMainEnabled ()) {
            // With the feature on but the game rule, call rule and night-time preference all off,
            // it reports code 3 and resets DndManager to defaults before the stop button is
            // updated.
            if (!DndManager.getGameRule ().isEnabled () && !DndManager.getCallRule ().isEnabled ()) {
                DndManager.getNightTimeChecker ();
                if (!HostPrefs.getGlobalBoolean("dnd_night_time_enable", false)) {
                    reportState((byte) 3);
                    DndManager.resetDefaults ();
                }
            }
        }
        setStopButtonVisible(DndManager.isDndMainEnabled());
        presenter.refreshStatusCard();
        // Runs once: setShowPrompt makes showPrompt true on later
        // resumes. The receiver is registered first so the tip and failure broadcasts reach it
        // while the dialog is up.
        boolean shouldShow = DndManager.isDndMainEnabled () && DndManager.getGameRule ().isEnabled () && DndManager.hasGameApp () && !DndManager.isEnterGameList () && !DndManager.showPrompt ();
        if(shouldShow){
            dialogShown = true;

            if (!registered) {

                try {
                    // From API 33 the flags overload registers the receiver as not exported, so
                    // broadcasts from other apps do not reach it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        registerReceiver(stateReceiver, stateFilter, Context.RECEIVER_NOT_EXPORTED);
                    } else {
                        registerReceiver(stateReceiver, stateFilter);
                    }
                    registered = true;
                }
                catch (Exception e) {
                    e.printStackTrace ();
                }
            }

            dialogHelper.show(presenter);
            DndManager.setShowPrompt ();
        }

        if(!dialogShown && DndManager.isDndMainEnabled ()){
            dialogShown = true;
            boolean b1 = DndManager.getGameRule ().isBlockPhoneCall ();
            boolean b2 = DndManager.getGameRule ().isBlockContactPhoneCall ();
            boolean b3 = DndManager.getCallRule ().isBlockPhoneCall ();
            boolean b4 = DndManager.getCallRule ().isBlockContactPhoneCall ();
            // b1 and b3 say whether the game and call rules block calls; b2 and b4 say whether
            // they also block contacts' calls. Night-mode setup starts when either rule blocks
            // calls. The guarded dialog is added only when a rule blocks calls but not contacts'
            // calls, for example b1 true with b2 false.
            if(b1 || b3){
                if((b1 && !b2) || (b3 && !b4)){
                    NightModeHelper.startWithFlag(this, true);
                    NightModeSettingDialog.showGuarded(this, new Runnable() {
                        @Override
                        public void run() {

                        }
                    }, new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                }else{
                    NightModeHelper.startWithFlag(this, true);
                }
            }
        }
        // Quit code 1 is sent when the feature is off after this resume, and 3 when it is on.
        reportOpenSource(!DndManager.isDndMainEnabled() ? (byte) 1 : (byte) 3);
    }

    private void stopCountdown() {
        if (countdownTimer != null) {
            countdownTimer.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The floating tip is dismissed each time the screen leaves the foreground.
        stopCountdown();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Code 4 is sent when the switch was on at creation and is now off, and 5 for off to on.
        // The comparison runs on every stop against the creation value.
        if(mIsEnable != DndManager.isDndMainEnabled ()) {
            reportState(mIsEnable ? (byte) 4 : (byte) 5);
        }
        // This runs only when finishing. onDestroy calls it again, and the registered flag makes
        // that second call do nothing.
        if(isFinishing ()) {
            unregisterStateReceiver();
        }
    }

    @Override
    protected void onDestroy () {
        super.onDestroy ();
        unregisterStateReceiver();
        stopCountdown();
    }

    /**
     * Stores the source in DndManager and sends no extras, so handleIntent ignores this launch.
     */
    public static void startActivity(Context context, int openFrom) {
        Intent intent = new Intent(context, DNDSettingsActivity.class);
        DndManager.setDndEnterFrom(openFrom);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, int openFrom, boolean enable) {
        Intent intent = new Intent(context, DNDSettingsActivity.class);
        intent.putExtra(DND_ENABLE, enable);
        intent.putExtra(OPEN_FROM, openFrom);
        context.startActivity(intent);
    }

    /**
     * Stores the open source before the activity starts; IS_FROM_CARD then keeps handleIntent from
     * overwriting it with setOpenFrom.
     */
    public static void startActivityFromCard(Context context, int openFrom) {
        Intent intent = new Intent(context, DNDSettingsActivity.class);
        DndManager.setOpenFrom(openFrom);
        intent.putExtra(OPEN_FROM, openFrom);
        intent.putExtra(IS_FROM_CARD, true);
        context.startActivity(intent);
    }
    
    @Override
	public void onClick(View view) {
       switch (view.getId()) {
          case R.id.jg:
            finish();
             break;
          case R.id.jj:
             // The feature is switched off before the dialog appears, so the toast and refreshed
             // card already show it off whichever button is pressed.
             DndManager.setDndMainEnabled(false);
             setStopButtonVisible(false);
             Toast.makeText(this, R.string.gs, Toast.LENGTH_SHORT).show();
             presenter.refreshScheduleCard();

             ConfirmDialogBuilder builder = new ConfirmDialogBuilder(this);
             builder.setNegativeButton(new DialogInterface.OnClickListener() {
                 @Override public void onClick(DialogInterface dialogInterface, int i) {
                     dialogInterface.dismiss();
                 }
             });
             builder.setPositiveButton(new DialogInterface.OnClickListener() {
                 @Override
                 public void onClick(DialogInterface dialog, int which) {
                     // The feedback screen is looked up by class name at run time. If loading or
                     // starting fails, the exception is printed and the dialog still closes.
                     try {
                         String feedBackActivity = "com.drarivik.feedback.activity.FeedBackActivity";
                         Class<?> activityclass = Class.forName(feedBackActivity);
                         Intent intent = new Intent(DNDSettingsActivity.this, activityclass);
                         intent.putExtra("from", "DO_NOT_DISTURB");
                         startActivity(intent);
                     } catch (Exception e) {
                         e.printStackTrace();
                     }
                     dialog.dismiss();
                 }
             });
             builder.show();

             // Alarms are cancelled and codes 3 and 4 are reported at once, without waiting for a
             // dialog choice.
             NightModeScheduler.cancelNightAlarms();
             reportState((byte) 3);
             reportOpenSource((byte) 4);
   		   break;
    	   default:
    		   break;
    	}
        
    }

    @Override
    public void onBackPressed(){
        finish ();
    }

	@Override
	public void onScroll(View scrollView, int currentX, int currentY, int oldx, int oldy) {
		if (currentY > maxZoomOffset || currentY < 0) {
			// do nothing
		}
		else {
	      if(fadeLayout != null) {
	          // Alpha falls linearly with scroll: with maxZoomOffset 300, y 75 gives (300 - 75) /
	          // 300 = 0.75, and y 300 gives 0.
	          float imageScale = (float) (maxZoomOffset - currentY) / (float) maxZoomOffset;
	          for (int i = 0; i < fadeLayout.getChildCount(); i ++) {
	            View fadeView = fadeLayout.getChildAt(i);
	            ViewHelper.setAlpha(fadeView, imageScale);
	          }
	       }
		}	
		
	}

    /**
     * Takes the event code from the caller but reads every switch when the background task runs,
     * not when it is posted. Each switch is sent as 1 for on and 2 for off.
     */
    private static void reportState(final byte extra) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                byte mainEnabled = DndManager.isDndMainEnabled() ? (byte) 1 : (byte) 2;
                byte gameEnabled = DndManager.getGameRule().isEnabled() ? (byte) 1 : (byte) 2;
                byte callEnabled = DndManager.getCallRule().isEnabled() ? (byte) 1 : (byte) 2;
                DndManager.getNightTimeChecker();
                byte nightTime = HostPrefs.getGlobalBoolean("dnd_night_time_enable", false) ? (byte) 1 : (byte) 2;
                byte distFrom = (byte) DndManager.getOpenFrom();
                TelFirewallStats.reportBlockDisturbActive(extra, mainEnabled, gameEnabled, callEnabled, nightTime, distFrom);
            }
        });
    }

    /**
     * Sends function code 1, the stored enter-from source read when the task runs, and the
     * caller's quit code.
     */
    private static void reportOpenSource(final byte extra) {
        BackgroundThread.post(new Runnable() {
            @Override
            public void run() {
                byte func = 1;
                byte enterFrom = (byte) DndManager.getDndEnterFrom();
                byte quit = extra;
                TelFirewallStats.reportBlockDisturbMainPage(func, enterFrom, quit);
            }
        });
    }

}
