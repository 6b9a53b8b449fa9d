/*
 * Shows a bottom-anchored overlay with the number of blocked calls, or a long toast in its place,
 * and records statistics about both. showForCount stores the count and posts work to the
 * main-thread handler. That work either shows a toast or calls show, which releases any earlier
 * overlay, builds fresh views in initViews and schedules dismissTask for 6 seconds later. A touch
 * shortens the remaining time to 1 second, and tapping the content or the button dismisses the
 * popup, reports the click and opens the antiharass activity. dismissAndRelease is the shared
 * teardown: it drops each view reference and cancels the pending dismissal.
 */
package blocker.com.alterel.security.callblock.telfirewall.check;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.smsfirewall.SmsSessionState;
import blocker.com.alterel.security.callblock.smsfirewall.ui.OverlayView;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;

public final class CallBlockPopup extends OverlayView {

    /**
     * Created lazily by getInstance and reused for every later popup.
     */
    private static CallBlockPopup instance = null;
    private TextView messageText;
    private TextView actionButton;
    private FrameLayout touchLayer;
    private View contentView;
    /**
     * Static so the touch listener and dismissAndRelease cancel the same pending runnable;
     * initViews replaces it each time show runs.
     */
    static Runnable dismissTask = null;
    /**
     * Bound to the main looper, so posted show and dismiss work runs on the UI thread whichever
     * thread calls showForCount.
     */
    static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Written by showForCount and read by buildMessage when the text is formatted; it stays 0
     * until a positive count arrives.
     */
    private int blockCount = 0;

    private CallBlockPopup() {
        // Anchored bottom-centre at full height so the touch layer spans the screen, while
        // initViews lifts the content with a bottom margin.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public static CallBlockPopup getInstance() {
        if(instance == null) {
            instance = new CallBlockPopup();
        }
        return instance;
    }

    @Override
    public void show() {
        final Context context = AntiharassApplication.getContext();
        if (context == null) {
            return;
        }

        // Releases views and any pending dismissal left by an earlier show before new views are
        // inflated.
        dismissAndRelease();

        initViews(context);

        // initViews sets view to null when any step throws, so this check keeps a half-built
        // overlay from being added.
        if (isViewNull()) {
            return;
        }

        super.show();

        // dismissTask was just created by initViews; with no touch the overlay removes itself
        // after 6000 ms.
        handler.postDelayed(dismissTask, 6000);
    }

    private Spanned buildMessage(Context context) {
        Resources res = context.getResources();
        // Formats the count into the resource string as an Integer argument and parses the result
        // as HTML, so the string may carry markup; e.g. a blockCount of 3 fills the placeholder
        // with "3".
        return Html.fromHtml(String.format(res.getString(R.string.dc), Integer.valueOf(blockCount)));
    }

    /**
     * Inflates the layout, wires the listeners and sets the text inside one try, so any failure
     * leaves view null for show to detect.
     */
    private synchronized void initViews(final Context context) {
        try {
            view = LayoutInflater.from(context).inflate(R.layout.a2, null);

            // A new runnable is made each time; dismissAndRelease cancels whichever one is stored
            // when it runs.
            dismissTask = new Runnable() {
                @Override
                public void run() {
                    dismissAndRelease();
                }
            };

            touchLayer = (FrameLayout)view.findViewById(R.id.g6);
            contentView = view.findViewById(R.id.g7);
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context == null)
                        return;

                    // Dismisses first so the overlay and its timer are gone before the activity
                    // opens.
                    dismissAndRelease();

                    // Reports functional state 2 with an empty number; the call tag is 7 when the
                    // SMS session state holds ids and 0 otherwise.
                    TelFirewallStats.reportAutoInterception((byte) 2,
                            "",
                            SmsSessionState.obtain().hasIds() ? (byte) 7 : (byte) 0);

                    Intent intent = new Intent();
                    intent.setAction("ks.cm.antivirus.antiharass.ui.AntiharassActivity");
                    intent.putExtra("come_from", 10);
                    // The context is the application context, not an activity, so starting an
                    // activity from it needs FLAG_ACTIVITY_NEW_TASK.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            touchLayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Each touch down replaces the pending timer with one of 1000 ms; returning
                    // false lets the event reach child views such as the content and the button.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        handler.removeCallbacks(dismissTask);
                        handler.postDelayed(dismissTask, 1000);
                    }
                    return false;
                }
            });

            messageText = (TextView)view.findViewById(R.id.g8);
            actionButton = (TextView)view.findViewById(R.id.g9);

            actionButton.setText(context.getResources().getString(R.string.f6));

            messageText.setText(buildMessage(context));

            // Same steps as the content click: dismiss, report state 2, then open the activity
            // with come_from 10.
            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context == null)
                        return;

                    dismissAndRelease();

                    TelFirewallStats.reportAutoInterception((byte) 2,
                            "",
                            SmsSessionState.obtain().hasIds() ? (byte) 7 : (byte) 0);

                    Intent intent = new Intent();
                    intent.setAction("ks.cm.antivirus.antiharass.ui.AntiharassActivity");
                    intent.putExtra("come_from", 10);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);
                }
            });

            FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
            // Lifts the content by 15% of the screen height; e.g. a 2000 px tall screen gives a
            // 300 px bottom margin.
            contentLayoutParams.bottomMargin = (int)(ViewUtil.getScreenHeight(context) * 0.15f);
        } catch (Throwable e) {
            view = null;
            e.printStackTrace();
        }
    }

    public void dismissAndRelease() {
        super.dismiss();
        // Clearing every reference means the singleton no longer holds the inflated layout or the
        // listeners that capture the context.
        messageText = null;
        actionButton = null;
        view = null;
        contentView = null;
        touchLayer = null;

        if(handler != null) {
            handler.removeCallbacks(dismissTask);
        }
    }

    /**
     * Skips counts of 0 or below and any request while the overlay is already added, so a visible
     * popup is not rebuilt.
     */
    public void showForCount(int count) {
        if (count > 0 && !added) {
            blockCount = count;

            // Posted to the main handler so the toast or the view work happens on the UI thread.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Context context = AntiharassApplication.getContext();

                    // When canShowOverlay returns true, a long toast with the same formatted
                    // message is shown; otherwise show builds the overlay.
                    if (CallBlockPopup.canShowOverlay()) {
                        Toast.makeText(context, buildMessage(context), Toast.LENGTH_LONG).show();
                    }
                    else {
                        show();
                    }

                    // Reports functional state 1 once per accepted count, whether the toast or the
                    // overlay was used.
                    TelFirewallStats.reportAutoInterception((byte) 1,
                            "",
                            SmsSessionState.obtain().hasIds() ? (byte) 7 : (byte) 0);
                }
            });
        }
    }
}
