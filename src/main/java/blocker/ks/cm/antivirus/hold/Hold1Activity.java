/*
 * Activity that hosts one HoldPage presenter, chosen from the KEY_TO_LOAD_WHICH_FRAGMENT extra.
 * onCreate screens the intent, sets the layout, picks a presenter and calls init. onNewIntent
 * picks a presenter from the new intent and calls handleIntent on it. Back presses go to the
 * presenter first. release runs once, in onPause when finishing or else in onDestroy, guarded by
 * isDestroyed. The static goto helpers build the extras bundle and start this activity.
 */
package blocker.ks.cm.antivirus.hold;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import blocker.antivirus.antiharass.ui.BaseActivity;
import blocker.com.alterel.security.log.IntentChecker;
import blocker.ks.cm.antivirus.fraudidentify.bean.AnalyzeResult;
import blocker.ks.cm.antivirus.hold.pages.FraudHoldPage;
import blocker.ks.cm.antivirus.hold.pages.FraudRedirectHoldPage;
import blocker.ks.cm.antivirus.hold.pages.HoldPage;
import blocker.ks.cm.antivirus.hold.pages.InterceptionRecordHoldPage;
import blocker.ks.cm.antivirus.hold.pages.ProtectionHoldPage;

import com.cms.plugin.antiharass.R;

/**
 * Hosts the interception record tabs, fraud identify, fraud identify result
 * and protect ability pages.
 */

public class Hold1Activity extends BaseActivity {
    /**
     * This class only writes the tab key, through the goto helpers; it never reads it.
     */
    public static final String KEY_TO_LOAD_WHICH_TAB_PAGE = "TAG_TO_LOAD_WHICH_TAB_PAGE";
    public static final String KEY_TO_LOAD_WHICH_FRAGMENT = "TAG_TO_LOAD_WHICH_FRAGMENT";

    public static final String TABS_PAGE_RUBBISH_SMS = "TABS_PAGE_RUBBISH_SMS";
    public static final String TABS_PAGE_CALL_HISTORY = "TABS_PAGE_CALL_HISTORY";

    public static final String FRAGMENT_ANTI_HARASS_TAG = "InterceptionRecordFragment_TAG";
    public static final String FRAGMENT_PROTECT_ABILITY_TAG = "fragment_protect_ability_page";
    public static final String FRAGMENT_FRAUD_IDENTIFY_TAG = "fragment_fraud_identify_tag";
    public static final String FRAGMENT_FRAUD_IDENTIFY_RESULT_TAG = "fragment_fraud_identify_result_tag";
    public static final String KEY_IDENTIFY_RESULT_BEAN = "key_identify_result_bean";

    /**
     * Assigned only by initPresenter, which must run before init, handleIntent, release or
     * handleBackPressed is called.
     */
    private HoldPage presenter;
    /**
     * Set once release has run, so that onPause and onDestroy together release the presenter only
     * once.
     */
    public boolean isDestroyed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The intent is replaced before super.onCreate, so the base class and initPresenter both
        // see it. An empty Intent has no extras, which leaves the tag "" and selects
        // ProtectionHoldPage.
        if (!IntentChecker.isParcelableSafe(getIntent())) {
            setIntent(new Intent());
        }
        super.onCreate(savedInstanceState);

        IntentChecker.hasSecurityExtra(this.getIntent());

        setContentView(R.layout.ca);
        setStatusBarColor(R.color.ce);

        initPresenter();

        presenter.init();
    }

    private void initPresenter() {
        String tag = "";
        // Without extras the tag stays "" and falls to the ProtectionHoldPage branch. With extras
        // but no fragment key, it defaults to the anti-harass tag and InterceptionRecordHoldPage.
        if (getIntent().getExtras() != null) {
            tag = getIntent().getExtras().getString(KEY_TO_LOAD_WHICH_FRAGMENT, FRAGMENT_ANTI_HARASS_TAG);
        }

        if (tag.equals(FRAGMENT_ANTI_HARASS_TAG)) {
            presenter = new InterceptionRecordHoldPage(this, getSupportFragmentManager());
        } else if (tag.equals(FRAGMENT_FRAUD_IDENTIFY_TAG)) {
            presenter = new FraudHoldPage(this, getSupportFragmentManager());
        } else if (tag.equals(FRAGMENT_FRAUD_IDENTIFY_RESULT_TAG)) {
            presenter = new FraudRedirectHoldPage(this, getSupportFragmentManager());
        } else {
            presenter = new ProtectionHoldPage(this, getSupportFragmentManager());
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Without setIntent, initPresenter would read the old intent's extras and choose the old
        // page.
        setIntent(intent);
        IntentChecker.hasSecurityExtra(intent);
        initPresenter();
        // The presenter built here receives handleIntent, not init.
        presenter.handleIntent(intent);
    }

    @Override
    public void onPause() {
        // When finishing, the presenter is released early in onPause, and the flag keeps onDestroy
        // from releasing it again.
        if (isFinishing()) {
            isDestroyed = true;
            presenter.release();
        }

        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (!isDestroyed) {
            isDestroyed = true;
            presenter.release();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // The default back behaviour runs only when the presenter returns false.
        if (!presenter.handleBackPressed()) {
            super.onBackPressed();
        }
    }

    /**
     * The Activity and Context overloads do the same thing; calls with an Activity argument
     * resolve to this one.
     */
    public static void startActivity(Activity context, Bundle bundle) {
        Intent intent = new Intent(context, Hold1Activity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void startActivity(Context context, Bundle bundle) {
        Intent intent = new Intent(context, Hold1Activity.class);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void gotoSmsPage(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TO_LOAD_WHICH_TAB_PAGE, TABS_PAGE_RUBBISH_SMS);
        bundle.putString(KEY_TO_LOAD_WHICH_FRAGMENT, FRAGMENT_ANTI_HARASS_TAG);
        startActivity(context, bundle);
    }


    public static void gotoSmsPage(Context context) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TO_LOAD_WHICH_TAB_PAGE, TABS_PAGE_RUBBISH_SMS);
        bundle.putString(KEY_TO_LOAD_WHICH_FRAGMENT, FRAGMENT_ANTI_HARASS_TAG);
        startActivity(context, bundle);
    }

    public static void gotoCallLogPage(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TO_LOAD_WHICH_TAB_PAGE, TABS_PAGE_CALL_HISTORY);
        bundle.putString(KEY_TO_LOAD_WHICH_FRAGMENT, FRAGMENT_ANTI_HARASS_TAG);
        startActivity(context, bundle);
    }

    /**
     * Also sets the call-history tab value, although the protection page is chosen by the fragment
     * tag.
     */
    public static void gotoProtectAbilityPage(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TO_LOAD_WHICH_TAB_PAGE, TABS_PAGE_CALL_HISTORY);
        bundle.putString(KEY_TO_LOAD_WHICH_FRAGMENT, FRAGMENT_PROTECT_ABILITY_TAG);
        startActivity(context, bundle);
    }

    public static void gotoFraudIdentifyPage(Activity context) {
        Bundle bundle = new Bundle();
        bundle.putString(KEY_TO_LOAD_WHICH_FRAGMENT, FRAGMENT_FRAUD_IDENTIFY_TAG);
        startActivity(context, bundle);
    }

    public static void gotoFraudIdentifyResultPage(Activity context) {
        gotoFraudIdentifyResultPage(context, null);
    }

    /**
     * The bean is optional; when it is null the bundle has no KEY_IDENTIFY_RESULT_BEAN entry.
     */
    public static void gotoFraudIdentifyResultPage(Activity context, AnalyzeResult bean) {
        Bundle bundle = new Bundle();
        if (bean != null) {
            bundle.putParcelable(KEY_IDENTIFY_RESULT_BEAN, bean);
        }
        bundle.putString(KEY_TO_LOAD_WHICH_FRAGMENT, FRAGMENT_FRAUD_IDENTIFY_RESULT_TAG);
        startActivity(context, bundle);
    }

}
