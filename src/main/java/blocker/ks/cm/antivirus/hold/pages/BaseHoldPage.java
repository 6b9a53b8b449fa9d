/*
 * Default do-nothing implementation of the hold-page contract for subclasses to extend. It keeps
 * the hosting Activity and its FragmentManager for them, and offers helpers that read the
 * Activity's launch Intent and its resource strings.
 */
package blocker.ks.cm.antivirus.hold.pages;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentManager;

/**
 * Base class for hold pages
 */
public class BaseHoldPage implements HoldPage {

    protected FragmentManager fragmentManager;
    protected Activity activity;

    public BaseHoldPage(Activity activity, FragmentManager fragmentManager) {
        super();
        this.activity = activity;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void init() {}

    @Override
    public void release() {}

    /**
     * Returning false tells the caller the back press was not consumed, so the Activity's normal
     * back handling goes ahead.
     */
    @Override
    public boolean handleBackPressed()  {return false;}

    @Override
    public void handleIntent(Intent intent) {}

    protected final Intent getActivityIntent() {
        return activity.getIntent();
    }

    protected final String getStringById(int id) {
        return activity.getString(id);
    }
}
