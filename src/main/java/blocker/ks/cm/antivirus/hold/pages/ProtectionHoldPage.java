/*
 * Hold page that replaces the Activity's container with a new protection fragment on init() and
 * passes it an empty argument Bundle. Intent, release and back handling keep the base class's
 * do-nothing behaviour, and its click handler does nothing.
 */
package blocker.ks.cm.antivirus.hold.pages;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import blocker.ks.cm.antivirus.protection.ProtectionFragment;

import com.cms.plugin.antiharass.R;

public final class ProtectionHoldPage extends BaseHoldPage implements View.OnClickListener {

    public ProtectionHoldPage(Activity activity, FragmentManager fragmentManager) {
        super(activity, fragmentManager);
    }

    @Override
    public final void init() {
        super.init();
        Intent intent = getActivityIntent();
        Bundle extras = intent.getExtras();
        Fragment fragment = new ProtectionFragment();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.no, fragment);
        // The fragment always receives a fresh empty Bundle, so no launch extras reach it.
        fragment.setArguments(new Bundle());
        fragmentTransaction.commit();
    }

    @Override
    public final void onClick(View v) {
    }
}
