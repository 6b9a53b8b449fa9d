/*
 * Base for a screen whose views live in a host Activity. initialize runs bindViews, populate and
 * bindListeners in that fixed order. The helper methods all go through activity, which onDestroy
 * sets to null, so they throw NullPointerException after that.
 */
package blocker.antivirus.antiharass.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.view.View;

public abstract class ActivityPage {
    /**
     * Set by the constructor and cleared to null by onDestroy.
     */
    protected Activity activity;

    public ActivityPage(Activity owner) {
        this.activity = owner;
    }

    /**
     * Views must be found before populate reads them, and listeners are attached last, after the
     * views already show their loaded state.
     */
    public final void initialize() {
        bindViews();
        populate();
        bindListeners();
    }

    protected abstract void bindViews();

    protected abstract void populate();

    protected abstract void bindListeners();

    public void onPause() {
    }

    public void onDestroy() {
        this.activity = null;
    }

    public final View findView(int id) {
        return this.activity.findViewById(id);
    }

    public final Resources getResources() {
        return this.activity.getResources();
    }

    public final void finishActivity() {
        this.activity.finish();
    }
}
