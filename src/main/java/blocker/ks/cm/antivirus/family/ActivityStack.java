/*
 * Keeps one process-wide list of live activities so they can all be finished at once. Activities
 * add themselves when created and drop out when destroyed, and finishAll ends and forgets every
 * entry still listed.
 */
package blocker.ks.cm.antivirus.family;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity栈用来管理Activity
 */

public class ActivityStack {

    private static volatile ActivityStack instance = null;

    private List<Activity> activities = new ArrayList<>();

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 入栈
     */
    public final void push(Activity activity) {
        // Duplicates are skipped, so each activity is listed at most once.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    /**
     * 出栈
     */
    public final void remove(Activity activity) {
        if (activities.contains(activity)) {
            activities.remove(activity);
        }
    }

    /**
     * 销毁所有Activity
     */
    public final void finishAll() {
        for (Activity activity : activities) {
            activity.finish();
        }
        // Clearing right after finishing means any later remove call for one of these activities
        // finds nothing and does nothing.
        activities.clear();
    }

}
