/*
 * Hold page that puts a new fraud identification input fragment into the Activity's container. It
 * does this both when the page is initialised and each time a new Intent arrives, discarding
 * whatever fragment the container held.
 */
package blocker.ks.cm.antivirus.hold.pages;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import blocker.ks.cm.antivirus.fraudidentify.ui.FraudInputFragment;

import com.cms.plugin.antiharass.R;

/**
 * This class provides a hold page that shows the fraud identification input fragment
 */
public final class FraudHoldPage extends BaseHoldPage {

    public FraudHoldPage(Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager);
    }

    @Override
    public final void init() {
        super.init();
        showFraudFragment();
    }

    /**
     * replace() removes any fragment already in the container, so repeated calls leave only the
     * newest input fragment. commit() schedules the change rather than running it at once.
     */
    private void showFraudFragment() {
        Fragment fragment = new FraudInputFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.no, fragment);
        fragmentTransaction.commit();
    }

    @Override
    public final void handleIntent(Intent intent) {
        super.handleIntent(intent);
        showFraudFragment();
    }
}
