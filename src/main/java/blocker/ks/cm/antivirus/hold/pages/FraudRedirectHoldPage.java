/*
 * Hold page that shows the fraud result fragment. init() shows it with empty arguments, and each
 * delivered Intent replaces it with a new instance that carries that Intent's extras. Back presses
 * are always consumed and send the user to the fraud identify page instead of leaving the
 * Activity.
 */
package blocker.ks.cm.antivirus.hold.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import blocker.ks.cm.antivirus.fraudidentify.ui.FraudResultFragment;
import blocker.ks.cm.antivirus.hold.Hold1Activity;

import com.cms.plugin.antiharass.R;

/**
 * This class provides a hold page that shows the fraud result fragment with the intent's extras as
 * arguments; back goes to the fraud identify page.
 */
public final class FraudRedirectHoldPage extends BaseHoldPage {

    public FraudRedirectHoldPage(Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager);
    }

    @Override
    public final void init() {
        super.init();
        showFraudFragment(new Bundle());
    }

    /**
     * Arguments are attached before commit(), so they are present when the fragment is created.
     * getExtras() can return null for an Intent without extras, and the fragment then gets no
     * arguments.
     */
    private void showFraudFragment(Bundle args) {
        Fragment fragment = new FraudResultFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.no, fragment);
        fragment.setArguments(args);
        fragmentTransaction.commit();
    }

    @Override
    public final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        showFraudFragment(intent.getExtras());
    }

    /**
     * Returning true stops the Activity from applying its own back handling after the redirect.
     */
    @Override
    public final boolean handleBackPressed() {
        Hold1Activity.gotoFraudIdentifyPage(activity);
        return true;
    }
}
