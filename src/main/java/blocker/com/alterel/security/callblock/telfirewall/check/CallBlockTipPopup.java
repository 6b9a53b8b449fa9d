/*
 * Shows a bottom-anchored tip overlay, or a long toast with the same title text, using the same
 * layout as the block-count popup but with fixed resource strings. showDelayed waits 300 ms on the
 * main handler and then either shows a toast or calls show. show releases any earlier overlay,
 * inflates new views in initViews and schedules dismissTask for 3 seconds later. A touch cuts the
 * remaining time to 1 second, and tapping the content or the button opens the antiharass activity
 * in a cleared new task before dismissing.
 */
package blocker.com.alterel.security.callblock.telfirewall.check;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import blocker.com.alterel.security.callblock.smsfirewall.ui.OverlayView;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;

import com.cms.plugin.antiharass.R;
import com.common.device.ViewUtil;

public final class CallBlockTipPopup extends OverlayView {

    private static CallBlockTipPopup instance = null;
    private TextView titleText;
    private TextView actionButton;
    private FrameLayout touchLayer;
    private View contentView;
    /**
     * Replaced on every initViews; the touch listener and dismissAndRelease both cancel through
     * this static field.
     */
    static Runnable dismissTask = null;
    static Handler handler = new Handler(Looper.getMainLooper());

    private CallBlockTipPopup() {
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public static CallBlockTipPopup getInstance() {
        if(instance == null) {
            instance = new CallBlockTipPopup();
        }
        return instance;
    }

    @Override
    public void show() {
        final Context context = AntiharassApplication.getContext();
        if (context == null) {
            return;
        }

        // Releases the previous views and timer before new ones are inflated.
        dismissAndRelease();

        initViews(context);

        // initViews leaves view null if any step threw, so nothing half-built is shown.
        if (isViewNull()) {
            return;
        }

        super.show();

        // Auto-dismiss after 3000 ms, half the 6000 ms the block-count popup uses.
        handler.postDelayed(dismissTask, 3000);
    }

    /**
     * All wiring is inside one try; any throw sets view to null so show returns early.
     */
    private synchronized void initViews(final Context context) {
        try {
            view = LayoutInflater.from(context).inflate(R.layout.a2, null);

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

                    Intent intent = new Intent();
                    intent.setAction("ks.cm.antivirus.antiharass.ui.AntiharassActivity");
                    intent.putExtra("come_from", 12);
                    // CLEAR_TASK takes effect only together with NEW_TASK and clears the target
                    // task before the activity starts; NEW_TASK is also needed because the context
                    // is the application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    // Unlike the block-count popup, this dismisses after starting the activity and
                    // reports no statistics.
                    dismissAndRelease();
                }
            });

            touchLayer.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // A touch down restarts the timer at 1000 ms; returning false keeps the event
                    // flowing to the child views.
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        handler.removeCallbacks(dismissTask);
                        handler.postDelayed(dismissTask, 1000);
                    }
                    return false;
                }
            });

            titleText = (TextView)view.findViewById(R.id.g8);
            actionButton = (TextView)view.findViewById(R.id.g9);

            actionButton.setText(context.getResources().getString(R.string.fg));

            // The same title resource is the toast text in showDelayed.
            titleText.setText(context.getResources().getString(R.string.fh));

            actionButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(context == null)
                        return;

                    Intent intent = new Intent();
                    intent.setAction("ks.cm.antivirus.antiharass.ui.AntiharassActivity");
                    intent.putExtra("come_from", 12);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    context.startActivity(intent);

                    dismissAndRelease();
                }
            });

            FrameLayout.LayoutParams contentLayoutParams = (FrameLayout.LayoutParams)contentView.getLayoutParams();
            // Uses 15% of screen height as the bottom margin; e.g. a 1600 px screen gives 240 px.
            contentLayoutParams.bottomMargin = (int)(ViewUtil.getScreenHeight(context) * 0.15f);
        } catch (Throwable e) {
            view = null;
            e.printStackTrace();
        }
    }

    /**
     * Teardown shared by the timer, both click handlers and show.
     */
    public void dismissAndRelease() {
        super.dismiss();
        titleText = null;
        actionButton = null;
        view = null;
        contentView = null;
        touchLayer = null;

        if(handler != null) {
            handler.removeCallbacks(dismissTask);
        }
    }

    /**
     * There is no added check here, so each call posts its own show; a later show replaces the
     * earlier overlay through dismissAndRelease.
     */
    public void showDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = AntiharassApplication.getContext();

                // A true result shows the toast; false builds the overlay.
                if (CallBlockTipPopup.canShowOverlay()) {
                    Toast.makeText(context, context.getResources().getString(R.string.fh), Toast.LENGTH_LONG).show();
                }
                else {
                    show();
                }
            }
        }, 300);
    }
}
