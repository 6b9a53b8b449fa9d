/*
 * Shows a floating caller card during a call that the user can drag vertically, fling sideways to
 * close, or shrink into a small pulsing circle, and it remembers where the card was left. One
 * shared instance builds its views lazily: showCallerInfo or setCallerInfo calls initViews when no
 * view exists, then bindCallerInfo fills the texts from firewallInfo and derives a number type
 * that drives the colours, the action buttons and the auto-collapse. collapseToCircle sets state
 * to 2 and expandFromCircle sets it back to 1, and hideRunnable on the main-thread handler starts
 * the collapse after a delay. resetState is reached from onCallEnd, onCallAction, a finished fling
 * and some mark clicks; it clamps and saves the window position, then dismisses either the window
 * or the toast fallback that show chose.
 */
package blocker.com.alterel.security.callblock.ui;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.com.alterel.security.log.DeviceInfo;
import blocker.com.alterel.security.callblock.CallBlockManager;
import blocker.com.alterel.security.callblock.CallerInfo;
import blocker.com.alterel.security.callblock.common.ui.IconFontTextView;
import blocker.com.alterel.security.callblock.config.MarkPageLauncher;
import blocker.com.alterel.security.callblock.config.MiscUtils;
import blocker.com.alterel.security.callblock.config.TimeoutConfig;
import blocker.com.alterel.security.callblock.listener.CallHandler;
import blocker.com.alterel.security.callblock.listener.PreferenceStore;
import blocker.com.alterel.security.callblock.report.CallStateReporter;
import blocker.com.alterel.security.callblock.smsfirewall.util.VerificationCodeParser;
import blocker.com.alterel.security.callblock.telfirewall.keywords.SpamKeywords;
import blocker.com.alterel.security.callblock.database.CallLogSyncThread;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;
import blocker.com.alterel.security.callblock.ui.telfirewall.CallInfoBean;
import blocker.com.alterel.security.callblock.ui.telfirewall.NumberClassifier;
import blocker.com.alterel.security.callblock.ui.telfirewall.PhoneNumberHelper;
import blocker.io.codetail.animation.SupportAnimator;
import blocker.io.codetail.animation.ViewAnimationUtils;
import blocker.io.codetail.widget.RevealFrameLayout;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.antivirus.antiharass.ui.CallDetailView;
import blocker.ks.cm.antivirus.common.colortransition.AnimationSpeed;
import blocker.ks.cm.antivirus.common.colortransition.ColorAnimator;
import blocker.ks.cm.antivirus.common.colortransition.ColorListener;

import com.cms.plugin.antiharass.R;
import com.common.device.FloatToastManager;
import com.common.device.ViewUtil;
import com.common.rom.PermissionChecker;
import com.common.rom.RomDetector;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

import java.util.Date;

/**
 * Singleton window that works through the view, layoutParams and showing fields it inherits from
 * WindowBase. initViews can leave view null when inflation fails, so nearly every method checks
 * view first and does nothing without it.
 */
public class CallMarkWindowEx extends WindowBase {
    /**
     * Created lazily by getInstance and never cleared in this class, so the same window object and
     * its inflated views are reused for every call.
     */
    private static CallMarkWindowEx instance;
    /**
     * -1 means the height has not been read yet. getStatusBarHeight fills it once by reflection
     * and keeps it for the life of the process.
     */
    private static int statusBarHeight = -1;
    Animation showAnimation;
    Animation hideAnimation;
    View showView;
    View hideView;
    protected FloatToastManager toastManager;
    View miniMainView = null;
    View miniCopyView = null;
    /**
     * Set by moveWindowBy on every drag step. resetState saves the position to preferences only
     * while this is true, then clears it.
     */
    boolean positionChanged = false;
    boolean canDragShown = false;
    boolean animating = false;
    /**
     * Length in ms of the circular clip in collapseToCircle. The sideways slide that runs with it
     * uses slideDuration (250 ms).
     */
    int revealDuration = 300;
    RelativeLayout mainCircleView;
    CallDetailView detailView;
    RevealFrameLayout revealLayout;
    TextView statusText;
    View contentView;
    LinearLayout actionLayout;
    TextView actionText;
    View borderView;
    CallerInfo callerInfo;
    CallerInfo lastCallerInfo;
    int windowWidth;
    int slideDuration = 250;
    int savedHeight;
    public int pageIndex;
    public int subIndex;
    CallInfoBean firewallInfo;
    /**
     * 1 while the full card is shown and 2 from the start of collapseToCircle. expandFromCircle
     * sets it back to 1, and setReportMode schedules no auto-hide while it is 2.
     */
    int state;
    int pendingCount;
    boolean readyFlag;
    ColorAnimator colorPicker;
    /**
     * Number type the card colours were last set for. 0 means none yet, which makes applyColors
     * set the gradient directly instead of animating to it.
     */
    int colorIndex;
    boolean dismissed;
    private DisplayMetrics displayMetrics;
    /**
     * Delay in ms before hideRunnable collapses the card after showCallerInfo. autoHideDelay is
     * the shorter delay used by setReportMode.
     */
    private int dismissDelay;
    private int autoHideDelay;
    /**
     * Largest x and y that resetState lets a saved position have. initViews computes them from the
     * screen sides and the status bar height.
     */
    private int maxX;
    private int maxY;
    private int windowHeight;
    /**
     * Background alpha that bindCallerInfo passes to detailView each time it binds.
     */
    private float bgAlpha;
    /**
     * Sent as a byte in reportPopState. It starts at 2, setReportMode overwrites it, and
     * reportCall forces it to 3 when the last caller did not need a lookup.
     */
    private int reportMode;
    /**
     * Picks which pair of preference keys holds the saved window position, in both
     * getWindowPosition and resetState. It starts at 0 and showCallerInfo sets it to 1.
     */
    private int locationType;
    private String numberTag;
    private TextView statusSubText;
    private ImageView loadingIcon;
    private IconFontTextView iconView;
    private ImageView actionIcon;
    private View topBar;
    private View bottomBar;
    private TextView primaryText;
    private TextView secondaryText;
    private TextView countText;
    private TextView labelText;
    private View dividerView;
    private TextView extraText1;
    private TextView extraText2;
    private View spacerView;
    private View gradientView;
    private ObjectAnimator rotateAnimator;
    /**
     * Kept as one shared object so that cancelScheduledHide can remove a pending auto-collapse by
     * identity, whichever branch posted it.
     */
    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            collapseToCircle();
        }
    };
    /**
     * Bound to the main looper, so the delayed collapse, the pulse stagger and the delayed mark
     * page all run on the UI thread.
     */
    final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Private so that getInstance is the only way to get the window. init runs with the
     * application context before colorPicker exists. The colour listener is attached afterwards,
     * and notifyListener is called once, but the listener paints only when view and detailView are
     * already set.
     */
    private CallMarkWindowEx() {
        super();
        this.dismissDelay = 4000;
        this.autoHideDelay = 1000;
        this.dismissed = false;
        this.animating = false;
        this.colorIndex = 0;
        this.savedHeight = 0;
        this.bgAlpha = 0.9f;
        this.pageIndex = 0;
        this.subIndex = 0;
        this.reportMode = 2;
        this.firewallInfo = null;
        this.locationType = 0;
        this.numberTag = "";
        this.state = 1;
        this.pendingCount = 0;
        this.readyFlag = false;
        this.firewallInfo = new CallInfoBean();
        init(AntiharassApplication.getContext());

        colorPicker = new ColorAnimator(AntiharassApplication.getContext());
        colorPicker.setListener(new ColorListener() {
            @Override
            public void onColorChanged(int startColor, int endColor) {
                if (view != null && detailView != null) {
                    detailView.setGradient(startColor, endColor);
                }
            }
        });
        colorPicker.notifyListener();
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops a second construction when two threads pass the outer check together.
     */
    public static CallMarkWindowEx getInstance() {
        if (instance == null) {
            synchronized (CallMarkWindowEx.class) {
                if (instance == null) {
                    instance = new CallMarkWindowEx();
                }
            }
        }
        return instance;
    }

    /**
     * Shifts the window vertically by dy pixels and pushes the new params at once through the base
     * update. x stays unchanged, so a drag never moves the card sideways. Setting positionChanged
     * lets resetState store the new spot later.
     */
    private void moveWindowBy(float dy) {
        this.positionChanged = true;
        WindowManager.LayoutParams params = this.layoutParams;
        params.x = params.x;
        this.layoutParams.y += (int) dy;
        super.update();
    }

    // Slides the card out horizontally (direction 1 = right) while fading it.
    private void flingAway(int direction, float velocity) {
        // Animates only contentView. The window itself stays put until the end listener marks the
        // card dismissed and calls resetState, which saves the position and dismisses the window.
        if (this.view != null) {
            AnimatorListenerAdapter endListener = new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    dismissed = true;
                    resetState();
                }
            };
            if (this.view != null && this.contentView != null) {
                final View target = this.contentView;
                DecelerateInterpolator decelerate = new DecelerateInterpolator(2.0f);
                AccelerateInterpolator accelerate = new AccelerateInterpolator(3.0f);
                // The card ends a full window width off screen: to the left by default, or to the
                // right when direction is 1.
                int targetX = -this.windowWidth;
                if (direction == 1) {
                    targetX = this.windowWidth;
                }
                float translationX;
                // getTranslationX exists only from API 11. Older devices start from 0, which
                // matches the reset that showCallerInfo and resetLayout apply.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    translationX = target.getTranslationX();
                } else {
                    translationX = 0.0f;
                }
                // Time in ms to cover the remaining distance at the fling speed. For example,
                // windowWidth 1080, translation 0 and velocity 2000 px/s give (1080 − 0) × 1000 /
                // 2000 = 540 ms. Callers pass only velocities above the system minimum fling
                // velocity.
                int duration = Math.abs((int) ((Math.abs(targetX) - Math.abs(translationX)) * 1000.0f / Math.abs(velocity)));
                float startX;
                // Jumps the card ahead by the distance the fling covers in a tenth of the
                // duration, so the motion continues without a pause. With the numbers above, 2000
                // / 1000 × (540 / 10 = 54) = 108 px to the right; duration / 10 is integer
                // division.
                if (direction == 1) {
                    startX = translationX + Math.abs(velocity) / 1000.0f * (duration / 10);
                } else {
                    startX = translationX - Math.abs(velocity) / 1000.0f * (duration / 10);
                }
                if (target != null) {
                    ViewHelper.setTranslationX(target, startX);
                }
                ValueAnimator slideAnimator = ValueAnimator.ofFloat(new float[]{startX, targetX}).setDuration(duration);
                slideAnimator.setInterpolator(accelerate);
                slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewHelper.setTranslationX(target, (Float) animation.getAnimatedValue());
                    }
                });
                if (target != null) {
                    ViewHelper.setPivotX(target, this.layoutParams.height * 0.8f);
                    ViewHelper.setPivotY(target, this.layoutParams.width * 0.8f);
                }
                ValueAnimator scaleAnimator = ValueAnimator.ofFloat(new float[]{1.0f, 0.3f}).setDuration(duration);
                scaleAnimator.setInterpolator(decelerate);
                scaleAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float scale = (Float) animation.getAnimatedValue();
                        ViewHelper.setScaleX(target, scale);
                        ViewHelper.setScaleY(target, scale);
                    }
                });
                // The fade starts from the card's current alpha rather than from 1, so a partly
                // faded card does not flash back to full opacity.
                ValueAnimator fadeAnimator = ValueAnimator.ofFloat(new float[]{ViewHelper.getAlpha(this.contentView), 0.0f})
                        .setDuration(duration);
                fadeAnimator.setInterpolator(accelerate);
                fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        ViewHelper.setAlpha(target, (Float) animation.getAnimatedValue());
                    }
                });
                // The slide and the fade share one duration and run together. endListener fires
                // once, when the set ends.
                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(new Animator[]{slideAnimator, fadeAnimator});
                animatorSet.addListener(endListener);
                animatorSet.start();
            }
        }
    }

    /**
     * Stores in preferences that the user has dragged the card, so later initViews calls read
     * true. After that the drag handler stops writing the preference on each move.
     */
    private void markDragShown() {
        PreferenceStore preferenceStore = CallBlockManager.getInstance().getPreferenceStore();
        if (preferenceStore != null) {
            preferenceStore.putBoolean("ANTI_HARASS_CAN_DRAG_SHOWN", true);
        }
        this.canDragShown = true;
    }

    /**
     * Ignored while the reveal runs (animating) or when there is no view. It stops and resets both
     * pulse animations so the next collapse starts them from the beginning, hides their views,
     * sets state to 1 and restores the full card.
     */
    private void expandFromCircle() {
        if (this.view != null && !this.animating) {
            if (this.view != null) {
                if (this.showView != null) {
                    if (this.showAnimation != null) {
                        // Stops both pulses and resets them so the next collapse starts them from
                        // the beginning.
                        this.showAnimation.cancel();
                        this.showAnimation.reset();
                    }
                    this.showView.setVisibility(View.GONE);
                }
                if (this.hideView != null) {
                    if (this.hideAnimation != null) {
                        this.hideAnimation.cancel();
                        this.hideAnimation.reset();
                    }
                    this.hideView.setVisibility(View.GONE);
                }
            }
            this.state = 1;
            if (this.statusText != null) {
                // resetLayout first makes the card visible again and clears its translation.
                // resetWindowSize then restores the full width, and its scheduleLayout pushes the
                // size after the next layout pass.
                resetLayout();
                resetWindowSize();
                this.statusText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Runs the second pulse ring for 1800 ms. Its listener does nothing and only replaces any
     * earlier listener on the shared Animation object.
     */
    private void startHidePulse() {
        if (this.view != null && this.hideView != null) {
            if (this.hideAnimation != null) {
                this.hideAnimation.setDuration(1800L);
                this.hideAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                this.hideView.startAnimation(this.hideAnimation);
            }
            this.hideView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Starts the first pulse ring, then posts startHidePulse 900 ms later, half of the 1800 ms
     * cycle, so the two rings alternate instead of overlapping.
     */
    private void startShowPulse() {
        if (this.view != null && this.showView != null) {
            if (this.showAnimation != null) {
                this.showAnimation.setDuration(1800L);
                this.showAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                this.showView.startAnimation(this.showAnimation);
            }
            this.showView.setVisibility(View.VISIBLE);
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startHidePulse();
                }
            }, 900L);
        }
    }

    // Replaces the card by the small circle once the reveal animation has finished.
    private void showCircle() {
        // Called from the reveal's end listener, so it runs once contentView has been clipped down
        // to the badge. It swaps the clipped card for the real circle view.
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("CallMarkWindowEx",
                    "mView=" + this.view + " mMainCircleView=" + this.mainCircleView);
        }
        if (this.view != null) {
            if (this.mainCircleView != null) {
                // Copies the current status texts and spinner state into the circle's own views
                // before the circle is made visible.
                refreshCallerViews();
                // When the card's mini view is visible, its copy inside the circle takes the same
                // background, title, title colours and subtitle. The border ring below is then
                // hidden because the copy is shown.
                if (this.view != null && this.miniMainView != null && this.miniMainView.getVisibility() == View.VISIBLE) {
                    this.miniCopyView.setVisibility(View.VISIBLE);
                    this.miniCopyView.setBackgroundDrawable(this.miniMainView.getBackground());
                    TextView sourceTitle = (TextView) this.miniMainView.findViewById(R.id.fo);
                    TextView sourceSubtitle = (TextView) this.miniMainView.findViewById(R.id.fn);
                    TextView copyTitle = (TextView) this.miniCopyView.findViewById(R.id.fo);
                    TextView copySubtitle = (TextView) this.miniCopyView.findViewById(R.id.fn);
                    if (sourceTitle != null && copyTitle != null) {
                        copyTitle.setText(sourceTitle.getText());
                        copyTitle.setTextColor(sourceTitle.getTextColors());
                    }
                    if (sourceSubtitle != null && copySubtitle != null) {
                        copySubtitle.setText(sourceSubtitle.getText());
                    }
                }
                if (this.borderView != null) {
                    if (this.miniCopyView != null && this.miniCopyView.getVisibility() == View.VISIBLE) {
                        this.borderView.setVisibility(View.GONE);
                    } else {
                        // Otherwise an outline ring is drawn: shape 1 is an oval and gradient type
                        // 1 is radial. Both fill colours are 0, which is transparent, so only the
                        // 2 dp stroke in the first colour of the current pair shows.
                        int[] argbPair = this.colorPicker.getArgbPair(this.colorIndex);
                        GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                                new int[]{0, 0});
                        gradientDrawable.setShape(1);
                        gradientDrawable.setGradientType(1);
                        gradientDrawable.setStroke(ViewUtil.dp2px(AntiharassApplication.getContext(), 2.0f), argbPair[0]);
                        gradientDrawable.setBounds(0, 0, this.borderView.getWidth(), this.borderView.getHeight());
                        this.borderView.setBackgroundDrawable(gradientDrawable);
                        this.borderView.setVisibility(View.VISIBLE);
                    }
                }
                this.mainCircleView.setVisibility(View.VISIBLE);
                // circleSize is the circle's side and badgeSize the status badge's side. Their
                // difference centres the circle on the badge.
                int circleSize = AntiharassApplication.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.e);
                int badgeSize = AntiharassApplication.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.g);
                RelativeLayout.LayoutParams circleParams = new RelativeLayout.LayoutParams(circleSize, circleSize);
                ViewUtil.dp2px(this.mainCircleView.getContext(), 0.0f);
                int leftMargin = ViewUtil.dp2px(this.mainCircleView.getContext(), 0.0f);
                int topMargin;
                if (this.statusText != null) {
                    int[] location = new int[2];
                    this.statusText.getLocationInWindow(location);
                    // Centres the circle vertically on the badge's position in the window. For
                    // example, a badge top at 300, circle 64 and badge 48 give 300 − (64 − 48) / 2
                    // = 292. A negative result is clamped to 0 so the circle never starts above
                    // the window.
                    topMargin = location[1] - (circleSize - badgeSize) / 2;
                    if (topMargin < 0) {
                        topMargin = 0;
                    }
                } else {
                    topMargin = 0;
                }
                circleParams.setMargins(leftMargin, topMargin, 0, 0);
                this.mainCircleView.setLayoutParams(circleParams);
            }
            if (this.revealLayout != null) {
                this.revealLayout.setVisibility(View.GONE);
            }
            // savedHeight is the full card height recorded in collapseToCircle before the clip
            // started.
            int height = this.savedHeight;
            // WRAP_CONTENT shrinks the window to the circle's width. It keeps the height the card
            // had before collapsing.
            this.layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
            this.layoutParams.height = height;
            // The new size is pushed through update only after the next layout pass, and only
            // while the window is showing.
            scheduleLayout();
        }
    }

    // Shrinks the card into the status badge with a circular reveal.
    private void collapseToCircle() {
        // Skipped while a reveal is running, so repeated taps or the auto-hide cannot start a
        // second collapse. The action views are hidden first so they are not part of the clipped
        // card.
        if (this.view != null && !this.animating) {
            hideActionViews();
            if (this.view != null) {
                // The height is stored before any view changes so that showCircle can keep the
                // window at this height once the width wraps to the circle.
                this.savedHeight = this.view.getHeight();
            }
            this.state = 2;
            if (this.statusText != null) {
                int[] statusLocation = new int[2];
                this.statusText.getLocationInWindow(statusLocation);
                int[] contentLocation = new int[2];
                if (this.contentView != null) {
                    this.contentView.getLocationInWindow(contentLocation);
                }
                // Badge position relative to contentView. For example, badge at (40, 300) and
                // content at (0, 200) give offsets (40, 100). With a 48 px badge, the reveal
                // centre becomes (64, 124).
                int offsetX = statusLocation[0] - contentLocation[0];
                int offsetY = statusLocation[1] - contentLocation[1];
                int badgeSize = AntiharassApplication.getContext().getResources()
                        .getDimensionPixelSize(R.dimen.g);
                SupportAnimator revealAnimator;
                try {
                    // The clip shrinks from the full view width down to the badge radius (24 px
                    // for a 48 px badge). If creating it throws, the method returns with state
                    // already 2 and the action views hidden, and no animation runs.
                    revealAnimator = ViewAnimationUtils.createCircularReveal(this.contentView, badgeSize / 2 + offsetX,
                            offsetY + badgeSize / 2, this.view.getWidth(), badgeSize / 2);
                } catch (Throwable th) {
                    return;
                }
                revealAnimator.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                    }

                    @Override
                    public void onAnimationEnd() {
                        // Clears animating before showCircle and the pulses start, so a tap on the
                        // circle can expand it at once. A cancelled reveal only clears the flag.
                        animating = false;
                        showCircle();
                        startShowPulse();
                    }

                    @Override
                    public void onAnimationCancel() {
                        animating = false;
                    }

                    @Override
                    public void onAnimationRepeat() {
                    }
                });
                revealAnimator.setDuration(this.revealDuration);
                revealAnimator.setInterpolator(new DecelerateInterpolator(2.0f));
                // Set just before start so that both collapseToCircle and expandFromCircle ignore
                // calls until the end or cancel callback clears it.
                this.animating = true;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    // The hardware layer is applied on API 16+ for the duration of the clip
                    // animation.
                    this.revealLayout.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                }
                revealAnimator.start();
                AnimatorListenerAdapter slideListener = new AnimatorListenerAdapter() {
                };
                // Slides the reveal layout left by the badge's x offset, so the badge ends at
                // contentView's left edge. With offsetX 40, it moves from 0 to −40 px over
                // slideDuration (250 ms).
                int targetX = -offsetX;
                if (this.view != null && isShowing()) {
                    final RevealFrameLayout layout = this.revealLayout;
                    AccelerateInterpolator accelerate = new AccelerateInterpolator(2.0f);
                    ValueAnimator slideAnimator = ValueAnimator.ofFloat(new float[]{0.0f, targetX}).setDuration(this.slideDuration);
                    slideAnimator.setInterpolator(accelerate);
                    slideAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            ViewHelper.setTranslationX(layout, (Float) animation.getAnimatedValue());
                        }
                    });
                    AnimatorSet animatorSet = new AnimatorSet();
                    animatorSet.playTogether(new Animator[]{slideAnimator});
                    animatorSet.addListener(slideListener);
                    animatorSet.start();
                }
            }
        }
    }

    /**
     * On ROMs that RomDetector flags, the window is reset and dismissed first. The mark page then
     * opens 100 ms later; on other ROMs it opens at once.
     */
    private void onMarkClicked() {
        if (RomDetector.isSpecialRom()) {
            resetState();
        }
        // Hides the tip row shown next to the mark icon, in case the window stays up.
        if (this.actionLayout.getVisibility() == View.VISIBLE) {
            this.actionLayout.setVisibility(View.GONE);
        }
        // The last caller is serialised on the UI thread and written by a new background thread.
        // MarkPageLauncher.open is called right after, so the write and the page opening run in no
        // fixed order.
        final String callerData = CallerInfo.serialize(this.lastCallerInfo);
        new Thread(new Runnable() {
            @Override
            public void run() {
                MarkPageLauncher.saveCaller(callerData);
            }
        }).start();
        if (RomDetector.isSpecialRom()) {
            this.handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    MarkPageLauncher.open(CallBlockManager.getInstanceContext());
                }
            }, 100L);
        } else {
            MarkPageLauncher.open(CallBlockManager.getInstanceContext());
        }
        // Flags the call log data as changed, since marking can alter how the number is tagged.
        CallLogSyncThread.setDataDirty(true);
    }

    /**
     * True while the small circle is visible. The card's touch handler uses it to ignore flings in
     * circle mode.
     */
    private boolean isCircleShown() {
        return this.mainCircleView != null && this.mainCircleView.getVisibility() == View.VISIBLE;
    }

    /**
     * Inflates the layout and wires every view, touch and click listener, and window parameter. If
     * inflation throws, view is set to null and the method returns, which every caller treats as
     * no window. showCallerInfo and setCallerInfo catch any Exception thrown from later lookups
     * here and return.
     */
    private void initViews() {
        try {
            this.view = MiscUtils.inflateView(AntiharassApplication.getContext(), R.layout.v);
        } catch (Throwable th) {
            this.view = null;
            return;
        }
        this.contentView = this.view.findViewById(R.id.et);
        this.primaryText = (TextView) this.view.findViewById(R.id.f1);
        this.countText = (TextView) this.view.findViewById(R.id.f2);
        this.secondaryText = (TextView) this.view.findViewById(R.id.f3);
        this.labelText = (TextView) this.view.findViewById(R.id.f4);
        this.detailView = (CallDetailView) this.view.findViewById(R.id.ev);
        this.detailView.setBackgroundColor(1);
        this.revealLayout = (RevealFrameLayout) this.view.findViewById(R.id.es);
        this.dividerView = this.view.findViewById(R.id.f7);
        this.dividerView.setVisibility(View.GONE);
        this.extraText1 = (TextView) this.view.findViewById(R.id.f5);
        this.extraText2 = (TextView) this.view.findViewById(R.id.f6);
        this.actionIcon = (ImageView) this.view.findViewById(R.id.fa);
        this.mainCircleView = (RelativeLayout) this.view.findViewById(R.id.eo);
        if (this.mainCircleView != null) {
            // The circle can be dragged vertically; a tap expands the card again.
            this.mainCircleView.setOnTouchListener(new View.OnTouchListener() {
                private float lastRawY;
                private float downRawY;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // Down stores the start y twice: lastRawY for step-by-step moves, and
                        // downRawY to tell a tap from a drag on release.
                        case MotionEvent.ACTION_DOWN:
                            lastRawY = event.getRawY();
                            downRawY = lastRawY;
                            break;
                        case MotionEvent.ACTION_MOVE:
                            // Raw screen coordinates are used because the window moves under the
                            // finger, which would make view-relative y jump.
                            float dy = event.getRawY() - lastRawY;
                            lastRawY = event.getRawY();
                            if (dy != 0.0f) {
                                moveWindowBy(dy);
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                            // A release counts as a tap when the total vertical travel stays under
                            // the system touch slop. A tap expands the card, and a longer move is
                            // only a drag.
                            if (Math.abs(event.getRawY() - downRawY)
                                    < ViewConfiguration.get(v.getContext()).getScaledTouchSlop()) {
                                expandFromCircle();
                            }
                            break;
                        default:
                            break;
                    }
                    // Every event is consumed, so the circle's children never receive touches of
                    // their own.
                    return true;
                }
            });
        }
        this.gradientView = this.view.findViewById(R.id.fi);
        this.borderView = this.view.findViewById(R.id.er);
        this.actionLayout = (LinearLayout) this.view.findViewById(R.id.fb);
        this.actionText = (TextView) this.view.findViewById(R.id.fc);
        this.statusText = (TextView) this.view.findViewById(R.id.fk);
        this.statusSubText = (TextView) this.view.findViewById(R.id.fl);
        this.loadingIcon = (ImageView) this.view.findViewById(R.id.fj);
        this.iconView = (IconFontTextView) this.view.findViewById(R.id.ex);
        this.spacerView = this.view.findViewById(R.id.ey);
        this.spacerView.setVisibility(View.GONE);
        this.view.findViewById(R.id.eu).setBackgroundResource(R.drawable.e_);
        this.displayMetrics = AntiharassApplication.getContext().getResources().getDisplayMetrics();
        // Short and long screen sides, so the sizes do not depend on the current orientation. The
        // window is also locked to portrait further down.
        int min = Math.min(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
        int max = Math.max(this.displayMetrics.widthPixels, this.displayMetrics.heightPixels);
        AntiharassLogger.logInfo("CallMarkWindowEx", "mLayoutParams===" + this.layoutParams);
        // Derived from layoutParams as they stand at this point, before width and height are set
        // further down. getStatusBarHeight returns -1 if its lookup failed, which makes maxY one
        // larger.
        this.maxX = min - this.layoutParams.width;
        this.maxY = max - getStatusBarHeight(AntiharassApplication.getContext()) - this.layoutParams.height;
        // statusText is looked up again inside the ez container, and this later value is the one
        // the rest of the class uses.
        this.statusText = (TextView) ((ViewGroup) this.view.findViewById(R.id.ez)).findViewById(R.id.fk);
        int displayShortSide;
        // The short side is taken from the real display, falling back to the older
        // getWidth/getHeight below API 13. A null display gives 0, which takes the small-screen
        // branch.
        Display defaultDisplay = ((WindowManager) CallBlockManager.getInstanceContext().
                getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (defaultDisplay == null) {
            displayShortSide = 0;
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR2) {
            displayShortSide = Math.min(defaultDisplay.getWidth(), defaultDisplay.getHeight());
        } else {
            Point point = new Point();
            defaultDisplay.getSize(point);
            displayShortSide = Math.min(point.x, point.y);
        }
        // Screens whose short side is under 480 px give the ez container explicit margins of 8 dp
        // left and 12 dp top.
        if (displayShortSide < 480) {
            RelativeLayout.LayoutParams ex = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ex.setMargins((int) dpToPx(8), (int) dpToPx(12), 0, 0);
            this.view.findViewById(R.id.ez).setLayoutParams(ex);
            RelativeLayout.LayoutParams ey = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            ey.setMargins((int) dpToPx(4), 0, 0, 0);
            ey.addRule(RelativeLayout.CENTER_VERTICAL);
            ey.addRule(RelativeLayout.RIGHT_OF, R.id.ez);
        }
        this.topBar = this.view.findViewById(R.id.f9);
        this.topBar.setVisibility(View.GONE);
        // One-shot listener: it removes itself on the first layout, then draws the border once
        // gradientView has a real size to set bounds from.
        this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view != null) {
                    view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
                updateBorder();
            }
        });
        this.bottomBar = this.view.findViewById(R.id.f_);
        this.windowWidth = min;
        this.windowHeight = max;
        // Both pulses load the same animation resource, but as two Animation objects, so each can
        // be started, cancelled and reset on its own.
        this.showAnimation = AnimationUtils.loadAnimation(AntiharassApplication.getContext(), R.anim.i);
        this.hideAnimation = AnimationUtils.loadAnimation(AntiharassApplication.getContext(), R.anim.i);
        this.showView = this.view.findViewById(R.id.ep);
        this.hideView = this.view.findViewById(R.id.eq);
        // The mini view exists twice: once inside the circle (the copy) and once inside the reveal
        // layout (the original that showCircle copies from).
        this.miniCopyView = this.mainCircleView.findViewById(R.id.fm);
        this.miniMainView = this.revealLayout.findViewById(R.id.fm);
        PreferenceStore preferenceStore = CallBlockManager.getInstance().getPreferenceStore();
        // Defaults to false when no preference store is available, so the first drag then tries to
        // store the flag.
        this.canDragShown = preferenceStore != null ? preferenceStore.getBoolean("ANTI_HARASS_CAN_DRAG_SHOWN", false) : false;
        // Sets x and y from the saved preferences. The change is pushed only if the window is
        // already showing.
        updatePosition(true);
        if (this.view != null) {
            // Vertical drag moves the window, a horizontal fling swipes the card away.
            this.view.setOnTouchListener(new View.OnTouchListener() {
                private float lastRawY;
                private VelocityTracker velocityTracker;

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            lastRawY = event.getRawY();
                            // A tracker left from an unfinished gesture is recycled before a new
                            // one is obtained.
                            if (velocityTracker != null) {
                                velocityTracker.recycle();
                            }
                            velocityTracker = VelocityTracker.obtain();
                            velocityTracker.addMovement(event);
                            break;
                        case MotionEvent.ACTION_MOVE:
                            if (velocityTracker != null) {
                                velocityTracker.addMovement(event);
                            }
                            float dy = event.getRawY() - lastRawY;
                            lastRawY = event.getRawY();
                            if (dy != 0.0f) {
                                moveWindowBy(dy);
                                // The preference is written on the first moving step only;
                                // markDragShown sets canDragShown, which skips later writes.
                                if (!canDragShown) {
                                    markDragShown();
                                }
                            }
                            break;
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            if (velocityTracker != null) {
                                velocityTracker.addMovement(event);
                                // Units of 1000 give velocity in pixels per second, the unit
                                // flingAway expects.
                                velocityTracker.computeCurrentVelocity(1000);
                                float velocityX = velocityTracker.getXVelocity();
                                velocityTracker.recycle();
                                velocityTracker = null;
                                // Flings act only on the full card, never on the circle. A
                                // positive x velocity means direction 1 (off to the right);
                                // anything else is 0 (off to the left). A cancel is treated like a
                                // release.
                                if (!isCircleShown() && Math.abs(velocityX)
                                        > ViewConfiguration.get(v.getContext()).getScaledMinimumFlingVelocity()) {
                                    flingAway(velocityX > 0 ? 1 : 0, velocityX);
                                }
                            }
                            break;
                        default:
                            break;
                    }
                    return true;
                }
            });
        }
        // The icon collapses the card into the circle, and actionIcon opens the marking page. Both
        // are wired only when iconView was found.
        if (this.view != null && this.iconView != null) {
            this.iconView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    collapseToCircle();
                }
            });
            this.actionIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onMarkClicked();
                }
            });
        }
        // The window never takes key input focus.
        this.layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        try {
            this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } catch (NoSuchFieldError e) {
            this.layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // FLAG_HARDWARE_ACCELERATED exists only from API 11.
            this.layoutParams.flags |= WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
        }
        // The card spans the screen's short side and wraps its content vertically. resetWindowSize
        // restores these values after the circle mode narrows the window.
        this.layoutParams.width = min;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // With TOP | LEFT, layoutParams.x and .y count from the top-left corner.
        this.layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        // A format with an alpha channel, so the translucent card background and the faded fling
        // frames blend with the screen behind.
        this.layoutParams.format = PixelFormat.RGBA_8888;
        if (this.view != null) {
            // topBar becomes a square whose side is the d dimension, with its right margin taken
            // from dimension c.
            RelativeLayout.LayoutParams ex2 = new RelativeLayout.LayoutParams(AntiharassApplication.getContext().getResources().getDimensionPixelSize(R.dimen.d), AntiharassApplication.getContext().getResources().getDimensionPixelSize(R.dimen.d));
            int dimensionPixelSize = AntiharassApplication.getContext().getResources().getDimensionPixelSize(R.dimen.c);
            // Right-aligned above R.id.f8. The negative bottom margin pulls the
            // bar 12 dp down over that view.
            ex2.setMargins(0, ViewUtil.dp2px(this.topBar.getContext(), 32.0f), dimensionPixelSize, ViewUtil.dp2px(this.topBar.getContext(), -12.0f));
            ex2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            ex2.addRule(RelativeLayout.ABOVE, R.id.f8);
            this.topBar.setLayoutParams(ex2);
            this.topBar.requestLayout();
        }
    }

    /**
     * Defers update to after the next layout pass, so the window gets the measured size of the new
     * content. The listener removes itself at once, and nothing is pushed when the window is no
     * longer showing.
     */
    final void scheduleLayout() {
        if (this.view != null && this.view.getViewTreeObserver().isAlive()) {
            this.view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if (view != null) {
                        view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }
                    if (showing) {
                        update();
                    }
                }
            });
        }
    }

    /**
     * Undoes what collapse and fling leave behind: it hides the circle, shows the reveal layout,
     * and clears translation and alpha. The container en is reset to full width and wrapped
     * height.
     */
    final void resetLayout() {
        if (this.view != null) {
            if (this.mainCircleView != null) {
                this.mainCircleView.setVisibility(View.GONE);
            }
            if (this.revealLayout != null) {
                this.revealLayout.setVisibility(View.VISIBLE);
                ViewHelper.setTranslationX(this.revealLayout, 0.0f);
            }
            if (this.contentView != null) {
                ViewHelper.setTranslationX(this.contentView, 0.0f);
                ViewHelper.setAlpha(this.contentView, 1.0f);
            }
            View findViewById = this.view.findViewById(R.id.en);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            if (findViewById != null) {
                findViewById.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Fills gradientView with a flat oval in the second colour of the pair for colorIndex. An
     * alpha of 25 out of 255 makes it about 10 % opaque. It is drawn again each time the circle
     * views refresh.
     */
    final void updateBorder() {
        if (this.gradientView != null) {
            int[] argbPair = this.colorPicker.getArgbPair(this.colorIndex);
            GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                    new int[]{argbPair[1], argbPair[1]});
            gradientDrawable.setShape(1);
            gradientDrawable.setGradientType(0);
            gradientDrawable.setBounds(0, 0, this.gradientView.getWidth(), this.gradientView.getHeight());
            gradientDrawable.setAlpha(25);
            this.gradientView.setBackgroundDrawable(gradientDrawable);
        }
    }

    /**
     * Mirrors the card's status badge, sub-text and spinner into the same-id views inside the
     * circle, so the circle shows the same state as the card.
     */
    final void refreshCallerViews() {
        if (this.view != null) {
            if (this.statusText != null && this.statusText.getVisibility() != View.VISIBLE) {
                this.statusText.setVisibility(View.VISIBLE);
            }
            if (this.mainCircleView != null) {
                TextView textView = (TextView) this.mainCircleView.findViewById(R.id.fk);
                TextView textView2 = (TextView) this.mainCircleView.findViewById(R.id.fl);
                final ImageView imageView = (ImageView) this.mainCircleView.findViewById(R.id.fj);
                if (this.statusSubText != null) {
                    // When the card shows a sub-text, the circle shows only that sub-text and
                    // hides its main status text, leaving a single line of text in the circle.
                    if (this.statusSubText.getVisibility() == View.VISIBLE) {
                        if (this.statusText != null && this.statusText.getVisibility() == View.VISIBLE) {
                            this.statusText.setVisibility(View.INVISIBLE);
                        }
                        textView2.setVisibility(View.VISIBLE);
                        textView2.setText(this.statusSubText.getText());
                        if (this.statusText != null) {
                            textView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        textView2.setVisibility(View.INVISIBLE);
                        if (this.statusText != null) {
                            textView.setVisibility(this.statusText.getVisibility());
                            textView.setText(this.statusText.getText());
                            textView.setBackgroundDrawable(this.statusText.getBackground());
                        }
                    }
                }
                // The circle's spinner follows the card's loadingIcon visibility. When visible, it
                // spins for about as long as the lookup timeout.
                if (this.loadingIcon != null) {
                    imageView.setVisibility(this.loadingIcon.getVisibility());
                    if (imageView.getVisibility() == View.VISIBLE) {
                        AnimatorListenerAdapter rotateListener = new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                ViewHelper.setRotation(imageView, 0.0f);
                            }
                        };
                        if (this.view != null) {
                            this.rotateAnimator = ObjectAnimator.ofFloat(imageView, "rotation", new float[]{0.0f, 360.0f}).setDuration(1300L);
                            // Each turn takes 1300 ms, so the repeat count is the timeout divided
                            // by 1300. A 13000 ms timeout, for example, gives 10 repeats, that is
                            // 11 turns, about 14.3 s. bindCallerInfo cancels it once data arrives,
                            // and the end listener sets the rotation back to 0.
                            this.rotateAnimator.setRepeatCount((int) TimeoutConfig.timeoutMillis / 1300);
                            this.rotateAnimator.setInterpolator(new LinearInterpolator());
                            this.rotateAnimator.addListener(rotateListener);
                            this.rotateAnimator.start();
                        }
                    }
                }
            }
            updateBorder();
        }
    }

    /**
     * Removes any pending auto-collapse. The same Runnable is posted in showCallerInfo and
     * setReportMode, so this cancels either.
     */
    private void cancelScheduledHide() {
        this.handler.removeCallbacks(this.hideRunnable);
    }

    /**
     * Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so this converts dp to pixels with the current
     * display density.
     */
    private static float dpToPx(int dp) {
        return TypedValue.applyDimension(1, (float) dp, AntiharassApplication.getContext().getResources()
                .getDisplayMetrics());
    }

    /**
     * Uses view directly, so it must follow a successful initViews.
     */
    @Override
    public final void show() {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logDebug("SMS-log", "CallMarkWindowEx show called ");
        }
        Context context = this.view.getContext();
        // The toast route is taken only when PermissionChecker reports no permission and
        // FloatToastManager reports support. In every other case, including no permission and no
        // toast support, the base window is shown.
        if ((!PermissionChecker.isPermissionAllowed(context) && FloatToastManager.isSupported(context)) ? true : false) {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logDebug("SMS-log", "CallMarkWindowEx FloatToastManager ");
            }
            this.toastManager = new FloatToastManager(this.view.getContext());
            this.toastManager.setFocusable(false);
            this.toastManager.setDuration(-1);
            // Positions the toast at the saved offsets from getWindowPosition. When nothing is
            // saved, x is -1 and y is the fallback height.
            int[] windowPosition = getWindowPosition();
            this.toastManager.setGravity(Gravity.TOP, windowPosition[0], windowPosition[1]);
            this.toastManager.show(this.view);
            return;
        }
        super.show();
    }

    /**
     * Main entry for a new call. It rebinds the card, resets every collapse and fling effect,
     * shows the window, schedules the auto-collapse, applies the colours after layout and reports
     * the stats events. A null info does nothing, and so does a failed initViews.
     */
    public final void showCallerInfo(CallerInfo info) {
        if (info != null) {
            this.callerInfo = info;
            this.lastCallerInfo = info;
            if (this.view == null) {
                try {
                    initViews();
                } catch (Exception e) {
                    return;
                }
            }
            if (this.view != null) {
                CallerInfo current = this.callerInfo;
                CallInfoBean callInfoBean = this.firewallInfo;
                // When the normalised number matches one of NumberClassifier's three checks,
                // displayName and location are both overwritten with a fixed label and the number
                // type is set to 1. The checks run in order and the first match wins.
                if (current != null && callInfoBean != null && !TextUtils.isEmpty(current.number)) {
                    String normalizeNumber = VerificationCodeParser.normalizeNumber(current.number);
                    boolean isFamily = NumberClassifier.isSpecialCode(normalizeNumber);
                    boolean isKinship = NumberClassifier.isServiceCode(normalizeNumber);
                    boolean isGroup = NumberClassifier.isPremiumPrefix(normalizeNumber);
                    if (isFamily) {
                        current.displayName = "家庭短号";
                        current.location = "家庭短号";
                        if (callInfoBean != null) {
                            callInfoBean.setNumberType(1);
                        }
                    } else if (isKinship) {
                        current.displayName = "亲情短号";
                        current.location = "亲情短号";
                        if (callInfoBean != null) {
                            callInfoBean.setNumberType(1);
                        }
                    } else if (isGroup) {
                        current.displayName = "集团短号";
                        current.location = "集团短号";
                        if (callInfoBean != null) {
                            callInfoBean.setNumberType(1);
                        }
                    }
                }
                this.view.setVisibility(View.VISIBLE);
                if (this.mainCircleView != null) {
                    this.mainCircleView.setVisibility(View.GONE);
                }
                if (this.revealLayout != null) {
                    this.revealLayout.setVisibility(View.VISIBLE);
                }
                // The order matters: the layout is reset before the width, the position is set
                // without pushing, and the final size is pushed after the next layout pass.
                resetLayout();
                resetWindowSize();
                updatePosition(false);
                scheduleLayout();
                try {
                    View content = this.contentView;
                    if (content != null) {
                        ViewHelper.setAlpha(content, 1.0f);
                        ViewHelper.setScaleX(content, 1.0f);
                        ViewHelper.setTranslationX(content, 0.0f);
                        ViewHelper.setScaleY(content, 1.0f);
                    }
                    if (this.revealLayout != null) {
                        ViewHelper.setTranslationX(this.revealLayout, 0.0f);
                    }
                    if (this.view != null) {
                        ViewHelper.setTranslationX(this.view, 0.0f);
                    }
                } catch (Throwable th) {
                }
                // Sets which saved-position keys this card uses, in both getWindowPosition and
                // resetState.
                this.locationType = 1;
                this.dismissed = false;
                cancelScheduledHide();
                // Cleared so that a height kept from an earlier collapse is not reused.
                // collapseToCircle records a fresh one.
                this.savedHeight = 0;
                if (this.statusText != null && this.statusText.getVisibility() != View.VISIBLE) {
                    this.statusText.setVisibility(View.VISIBLE);
                }
                if (this.view != null) {
                    if (this.miniMainView != null && this.miniMainView.getVisibility() != View.GONE) {
                        this.miniMainView.setVisibility(View.GONE);
                    }
                    if (this.miniCopyView != null && this.miniCopyView.getVisibility() != View.GONE) {
                        this.miniCopyView.setVisibility(View.GONE);
                    }
                }
                CallerInfo toBind = this.callerInfo;
                if (AntiharassLogger.isInfoLogEnabled()) {
                    AntiharassLogger.logInfo("CallMarkWindowEx", "initCallInfo: callerInfo=" + toBind);
                }
                // bindCallerInfo returns false when any of its required views is missing. In that
                // case the window is neither shown nor scheduled.
                if (toBind == null ? false : bindCallerInfo(toBind)) {
                    // A known number of type 1 collapses after dismissDelay (4 s). This posts
                    // hideRunnable, so cancelScheduledHide() removes it.
                    if (!this.callerInfo.needsLookup && this.firewallInfo.getNumberType() == 1) {
                        this.handler.postDelayed(this.hideRunnable, this.dismissDelay);
                    } else if (this.firewallInfo == null || !this.lastCallerInfo.needsLookup
                            || !PhoneNumberHelper.isSpecialNumber(this.firewallInfo)) {
                        this.animating = false;
                        this.handler.postDelayed(this.hideRunnable, this.dismissDelay);
                    }
                    // updatePosition(true) runs after show so that the position is pushed while
                    // the window is showing. The spinner is hidden because binding has finished.
                    show();
                    updatePosition(true);
                    this.loadingIcon.setVisibility(View.INVISIBLE);
                    scheduleLayout();
                    if (this.view != null && this.detailView != null) {
                        // Colours are applied after detailView's next layout. Resetting colorIndex
                        // to 0 makes applyColors set the gradient directly instead of animating
                        // from the last call's colours.
                        this.detailView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                detailView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                                colorIndex = 0;
                                applyColors(firewallInfo);
                            }
                        });
                        this.detailView.requestLayout();
                    }
                    TelFirewallStats.reportClick(101);
                    CallHandler preferenceProvider = CallBlockManager.getInstance();
                    if (preferenceProvider != null) {
                        PreferenceStore preferenceStore = preferenceProvider.getPreferenceStore();
                        if (preferenceStore != null) {
                            // Report the daily active event only once per day.
                            String today = (String) DateFormat.format("yyyy-MM-dd", new Date());
                            // A date stored on an earlier day, or the empty default on first use,
                            // differs from today's string, so it is replaced and event 100 is
                            // reported. Later calls on the same day match and skip it.
                            if (!today.equals(preferenceStore.getString("last_report_active_date", ""))) {
                                preferenceStore.putString("last_report_active_date", today);
                                TelFirewallStats.reportClick(100);
                            }
                        }
                    }
                    // Action views are shown only for callers that needed a lookup. Type 1 hides
                    // them. Type 2 shows the mark icon and, while AntiharassSettings allows, its
                    // tip row, recording that the tip was shown.
                    if (this.callerInfo.needsLookup) {
                        switch (this.firewallInfo.getNumberType()) {
                            case 1:
                                hideActionViews();
                                break;
                            case 2:
                                // Acts only when the icon was hidden. If it is already visible
                                // from a previous binding, the tip row is left as it was.
                                if (this.actionIcon.getVisibility() == View.GONE) {
                                    this.actionIcon.setVisibility(View.VISIBLE);
                                    if (AntiharassSettings.shouldShowMarkTip()) {
                                        this.actionText.setText(AntiharassApplication.getContext().getResources()
                                                .getString(R.string.em));
                                        AntiharassSettings.onMarkTipShown();
                                        this.actionLayout.setVisibility(View.VISIBLE);
                                        break;
                                    }
                                    this.actionLayout.setVisibility(View.GONE);
                                }
                                break;
                            default:
                                break;
                        }
                    } else {
                        hideActionViews();
                    }
                    // Spam-type numbers are reported with action type 6 when the caller has no
                    // user tag name, and 7 when it has one.
                    if (2 == this.firewallInfo.getNumberType()) {
                        int type = TextUtils.isEmpty(this.callerInfo.userTagName) ? 6 : 7;
                        CallStateReporter.reportCallAction(this.firewallInfo.getNumber(), type, 2);
                    }
                }
            }
        }
    }

    /**
     * Hides the mark icon and its tip row. It needs both views and leaves views that are already
     * hidden untouched.
     */
    final void hideActionViews() {
        if (this.actionIcon != null && this.actionLayout != null) {
            if (this.actionIcon.getVisibility() == View.VISIBLE) {
                this.actionIcon.setVisibility(View.GONE);
            }
            if (this.actionLayout.getVisibility() == View.VISIBLE) {
                this.actionLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If show used the toast route, only the toast is hidden and cleared, and the base window is
     * not dismissed. Otherwise the base dismiss runs.
     */
    @Override
    public final void dismiss() {
        if (this.toastManager != null) {
            this.toastManager.hide();
            this.toastManager = null;
            return;
        }
        super.dismiss();
    }

    /**
     * Returns the window to its idle state: colours back to none, detailView bitmaps released, and
     * the position saved if it was dragged. It then clears callerInfo, dismisses and cancels any
     * pending collapse. lastCallerInfo is kept.
     */
    public final void resetState() {
        this.colorIndex = 0;
        if (this.colorPicker != null) {
            this.colorPicker.resetMode();
        }
        if (this.detailView != null) {
            this.detailView.clearBackground();
            CallDetailView callDetailView = this.detailView;
            callDetailView.recycleBitmaps();
            callDetailView.invalidate();
        }
        if (this.view != null) {
            // Clamps the dragged position into the window limits before saving. For example, x =
            // −20 becomes 0, and y = 5000 with maxY 1700 becomes 1700.
            if (this.positionChanged) {
                if (this.layoutParams.x < 0) {
                    this.layoutParams.x = 0;
                }
                if (this.layoutParams.x > this.maxX) {
                    this.layoutParams.x = this.maxX;
                }
                if (this.layoutParams.y < 0) {
                    this.layoutParams.y = 0;
                }
                if (this.layoutParams.y > this.maxY) {
                    this.layoutParams.y = this.maxY;
                }
                String xPrefKey = "";
                String yPrefKey = "";
                // Each locationType has its own pair of keys. Any other value leaves both keys
                // empty, and the position is then written under the empty key.
                switch (this.locationType) {
                    case 0:
                        xPrefKey = "anti_harass_location_display_new_locx";
                        yPrefKey = "anti_harass_location_display_new_locY";
                        break;
                    case 1:
                        xPrefKey = "anti_harass_location_display_new_locx_screen_on";
                        yPrefKey = "anti_harass_location_display_new_locY_screen_on";
                        break;
                    case 2:
                        xPrefKey = "anti_harass_location_display_new_locx_screen_on_outgoing";
                        yPrefKey = "anti_harass_location_display_new_locY_screen_on_outgoing";
                        break;
                }
                putPrefInt(xPrefKey, this.layoutParams.x);
                putPrefInt(yPrefKey, this.layoutParams.y);
                this.positionChanged = false;
            }
            // callerInfo is cleared here, so reportCall must run before resetState, as onCallEnd
            // and onCallAction do.
            this.callerInfo = null;
            dismiss();
            cancelScheduledHide();
        }
    }

    /**
     * Copies the caller's number, yellow-page name, location, tags and search response into
     * firewallInfo. It does not redraw; the next bindCallerInfo reads the new values.
     */
    public final void updateCallerInfo(CallerInfo callerInfo2) {
        if (callerInfo2 != null && this.firewallInfo != null) {
            CallInfoBean callInfoBean = this.firewallInfo;
            String number = callerInfo2.number;
            String name = callerInfo2.displayName;
            callInfoBean.setAll(number, callerInfo2.yellowPageName, callerInfo2.location, callerInfo2.userTagName, callerInfo2.cloudTagName, callerInfo2.searchResponse);
        }
    }

    /**
     * Rebinds the card's texts and colours for new data without showing, repositioning or
     * scheduling an auto-collapse, unlike showCallerInfo.
     */
    public final void setCallerInfo(CallerInfo callerInfo2) {
        if (AntiharassLogger.isInfoLogEnabled()) {
            AntiharassLogger.logInfo("CallMarkWindowEx", "setCallInfo: callerInfo=" + callerInfo2);
        }
        if (callerInfo2 != null) {
            if (this.view == null) {
                try {
                    initViews();
                } catch (Exception e) {
                    AntiharassLogger.logInfo("CallMarkWindowEx", "setView failed: err" + e.getMessage());
                    return;
                }
            }
            if (this.view != null) {
                bindCallerInfo(callerInfo2);
            }
        }
    }

    /**
     * Fills the card from firewallInfo and stores the number type that the colours, auto-collapse
     * and action views depend on. It returns false only when one of the six views it needs is
     * null.
     */
    private boolean bindCallerInfo(CallerInfo newCallerInfo) {
        boolean bound = true;
        if (this.rotateAnimator != null && this.rotateAnimator.isRunning()) {
            this.rotateAnimator.cancel();
        }
        // The bars and the optional text rows are hidden first, so each binding starts from the
        // same bare card.
        if (this.topBar != null && this.bottomBar != null && this.labelText != null && this.extraText1 != null && this.extraText2 != null && this.dividerView != null) {
            this.topBar.setVisibility(View.INVISIBLE);
            this.bottomBar.setVisibility(View.INVISIBLE);
            this.labelText.setVisibility(View.GONE);
            this.extraText1.setVisibility(View.GONE);
            this.extraText2.setVisibility(View.GONE);
            this.dividerView.setVisibility(View.GONE);
            CallInfoBean callInfoBean = this.firewallInfo;
            if (this.view != null && newCallerInfo != null && callInfoBean != null) {
                // The status badge starts with the default text ny and background cg; a derived
                // label below may replace the text.
                this.statusText.setText(R.string.ny);
                this.statusText.setBackgroundResource(R.drawable.cg);
                if (this.statusText.getVisibility() != View.VISIBLE) {
                    this.statusText.setVisibility(View.VISIBLE);
                }
                if (callInfoBean != null) {
                    String displayText = PhoneNumberHelper.getDisplayText(callInfoBean);
                    Context context = AntiharassApplication.getContext();
                    String statusLabel = "";
                    // The keyword checks run in this order on the display text, and the first
                    // match picks the status label. A null context leaves the label empty.
                    if (context != null) {
                        if (SpamKeywords.isHarassmentTag(displayText)) {
                            statusLabel = context.getString(R.string.nn);
                        } else if (SpamKeywords.isAdvertisementTag(displayText)) {
                            statusLabel = context.getString(R.string.no);
                        } else if (SpamKeywords.isAgencyTag(displayText)) {
                            statusLabel = context.getString(R.string.nc);
                        } else if (SpamKeywords.isDeliveryTag(displayText)) {
                            statusLabel = context.getString(R.string.nm);
                        } else if (SpamKeywords.isTaxiTag(displayText)) {
                            statusLabel = context.getString(R.string.o4);
                        } else if (SpamKeywords.isFraudTag(displayText)) {
                            statusLabel = context.getString(R.string.np);
                        }
                    }
                    // With no keyword match, label mr is used when the info has a tag name, a name
                    // or a local tag. Otherwise the badge keeps its default text.
                    if (TextUtils.isEmpty(statusLabel)) {
                        Context context2 = AntiharassApplication.getContext();
                        statusLabel = "";
                        if (context2 != null) {
                            String tagName = callInfoBean.getTagName();
                            String localTag = callInfoBean.getLocalTag();
                            String name = callInfoBean.getName();
                            if (!TextUtils.isEmpty(tagName) || !TextUtils.isEmpty(name) || !TextUtils.isEmpty(localTag)) {
                                statusLabel = context2.getString(R.string.mr);
                            }
                        }
                    }
                    if (!"".equals(statusLabel)) {
                        this.statusText.setText(statusLabel);
                    }
                }
                if (callInfoBean != null) {
                    String number = callInfoBean.getNumber();
                    Context context3 = AntiharassApplication.getContext();
                    Spanned fromHtml;
                    // The count text shows a divider plus text dj when a tag name exists.
                    // Otherwise it shows a divider, the tag count and text dh when the count is
                    // above 0. If neither holds, it is hidden.
                    if (!TextUtils.isEmpty(callInfoBean.tagName)) {
                        fromHtml = Html.fromHtml("<big> <big> | </big> </big>" + context3.getString(R.string.dj));
                    } else {
                        int tagCount = callInfoBean.getTagCount();
                        fromHtml = tagCount > 0 ? Html.fromHtml("<big> <big> | </big> </big>" + tagCount + context3.getString(R.string.dh)) : null;
                    }
                    String location = callInfoBean.getLocation();
                    if (fromHtml != null) {
                        this.countText.setVisibility(View.VISIBLE);
                        this.countText.setText(fromHtml);
                    } else {
                        this.countText.setVisibility(View.GONE);
                    }
                    String label;
                    // The main line uses, in order, tag name, local tag, name, location, then the
                    // bare number. The first three also fill the second line through buildLabel. A
                    // location-only label puts the number on the second line, and a bare number
                    // hides that line.
                    if (!TextUtils.isEmpty(callInfoBean.getTagName())) {
                        label = buildLabel(callInfoBean.getTagName(), number, location);
                    } else if (!TextUtils.isEmpty(callInfoBean.getLocalTag())) {
                        label = buildLabel(callInfoBean.getLocalTag(), number, location);
                    } else if (!TextUtils.isEmpty(callInfoBean.getName())) {
                        label = buildLabel(callInfoBean.getName(), number, location);
                    } else if (!TextUtils.isEmpty(callInfoBean.getLocation())) {
                        label = callInfoBean.getLocation();
                        this.secondaryText.setText(number);
                        this.secondaryText.setVisibility(View.VISIBLE);
                    } else {
                        label = callInfoBean.getNumber();
                        this.secondaryText.setVisibility(View.GONE);
                    }
                    this.primaryText.setText(label);
                }
                if (callInfoBean != null) {
                    String displayText2 = PhoneNumberHelper.getDisplayText(callInfoBean);
                    // Type 2 is chosen only when the display text matches the harassment,
                    // advertisement or fraud keywords. Null text, the three fixed short-number
                    // labels, the other keyword groups and no match all give type 1.
                    int numberType = 1;
                    if (displayText2 == null) {
                        numberType = 1;
                    } else if (displayText2.contains("集团短号") || displayText2.contains("家庭短号") || displayText2.contains("亲情短号")) {
                        numberType = 1;
                    } else if (SpamKeywords.isHarassmentTag(displayText2) || SpamKeywords.isAdvertisementTag(displayText2) || SpamKeywords.isFraudTag(displayText2)) {
                        numberType = 2;
                    } else if (SpamKeywords.isAgencyTag(displayText2) || SpamKeywords.isDeliveryTag(displayText2) || SpamKeywords.isTaxiTag(displayText2)) {
                        numberType = 1;
                    }
                    callInfoBean.setNumberType(numberType);
                }
            }
            // applyColors animates to the new type's colours when colours were already set, or
            // sets them directly when colorIndex is 0.
            this.callerInfo = newCallerInfo;
            applyColors(this.firewallInfo);
            // The circle copies the badge texts, so it is refreshed when new data arrives while it
            // is shown.
            if (this.mainCircleView != null && this.mainCircleView.getVisibility() == View.VISIBLE) {
                refreshCallerViews();
            }
            if (this.detailView != null) {
                this.detailView.setBgAlpha(this.bgAlpha);
            }
        } else {
            if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("CallMarkWindowEx", "所有view为空");
            }
            bound = false;
        }
        return bound;
    }

    /**
     * Picks the colour pair for the number type, or type 1 when no info is given. The first call
     * after a reset sets the gradient directly; later calls animate to it at fast speed, and the
     * listener set in the constructor paints each step.
     */
    private void applyColors(CallInfoBean callInfoBean) {
        int i;
        if (this.view != null) {
            if (callInfoBean != null) {
                i = callInfoBean.getNumberType();
            } else {
                i = 1;
            }
            if (this.colorIndex == 0) {
                if (this.detailView != null) {
                    int[] argbPair = this.colorPicker.getArgbPair(i);
                    this.detailView.setGradient(argbPair[0], argbPair[1]);
                }
                this.colorPicker.setMode(i);
                this.colorIndex = i;
                return;
            }
            this.colorPicker.setSpeed(AnimationSpeed.Fast);
            this.colorPicker.startAnimation(i);
            this.colorIndex = i;
        }
    }

    /**
     * Restores the full card width and wrapped height that circle mode had changed, then pushes
     * them after the next layout.
     */
    final void resetWindowSize() {
        this.layoutParams.width = this.windowWidth;
        this.layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        scheduleLayout();
    }

    /**
     * Shows the number on the second line, with the location appended when it is non-empty and
     * differs from the main label. For example, label "A", number "12345" and location "B" give
     * "12345 - B". If location equals "A", only "12345" is shown.
     */
    private String buildLabel(String label, String number, String location) {
        if (!TextUtils.isEmpty(location) && !label.equals(location)) {
            number = number + " - " + location;
        }
        this.secondaryText.setText(number);
        this.secondaryText.setVisibility(View.VISIBLE);
        return label;
    }

    /**
     * Reports event 102 to both stats paths, before resetState clears the callerInfo that
     * reportCall reads.
     */
    public final void onCallEnd() {
        TelFirewallStats.reportClick(102);
        reportCall(102);
        resetState();
    }

    /**
     * Same as onCallEnd but with the caller's event code. reportCall maps 105 and 106 to their own
     * pop states, and any other code to 2.
     */
    public final void onCallAction(int eventCode) {
        TelFirewallStats.reportClick(eventCode);
        reportCall(eventCode);
        resetState();
    }

    /**
     * -1 is the value for a key that is not stored, or for a missing store. getWindowPosition
     * treats -1 in both coordinates as nothing saved.
     */
    private static int getPrefInt(String key) {
        PreferenceStore preferenceStore = CallBlockManager.getInstance().getPreferenceStore();
        return preferenceStore != null ? preferenceStore.getInt(key, -1) : -1;
    }

    private static void putPrefInt(String key, int value) {
        PreferenceStore preferenceStore = CallBlockManager.getInstance().getPreferenceStore();
        if (preferenceStore != null) {
            preferenceStore.putInt(key, value);
        }
    }

    /**
     * Returns the saved {x, y} for the current locationType. When neither is saved, x stays -1 and
     * y falls back to a device-specific height or the middle of the area below the status bar.
     * Without a view it returns {0, 0}.
     */
    private int[] getWindowPosition() {
        int[] position;
        if (this.view == null) {
            position = new int[2];
        } else {
            String xPrefKey = "";
            String yPrefKey = "";
            switch (this.locationType) {
                case 0:
                    xPrefKey = "anti_harass_location_display_new_locx";
                    yPrefKey = "anti_harass_location_display_new_locY";
                    break;
                case 1:
                    xPrefKey = "anti_harass_location_display_new_locx_screen_on";
                    yPrefKey = "anti_harass_location_display_new_locY_screen_on";
                    break;
                case 2:
                    xPrefKey = "anti_harass_location_display_new_locx_screen_on_outgoing";
                    yPrefKey = "anti_harass_location_display_new_locY_screen_on_outgoing";
                    break;
            }
            position = new int[2];
            int savedX = getPrefInt(xPrefKey);
            int savedY = getPrefInt(yPrefKey);
            // The fallback applies only when both values are -1. For example, windowHeight 1920,
            // status bar 72 and a card height (dimension f) of 400 give y = (1920 − 72 − 400) / 2
            // = 724.
            if (savedX == -1 && savedY == -1) {
                if (DeviceInfo.isGalaxyS6() || DeviceInfo.isGalaxyS6Edge()) {
                    savedY = ViewUtil.dp2px(this.view.getContext(), 44.0f);
                } else if (DeviceInfo.isAsusZ007() || DeviceInfo.isAsusZ00d()) {
                    savedY = ViewUtil.dp2px(this.view.getContext(), 40.0f);
                } else if (DeviceInfo.isMi4()) {
                    savedY = ViewUtil.dp2px(this.view.getContext(), 100.0f);
                } else {
                    savedY = (this.windowHeight - getStatusBarHeight(AntiharassApplication.getContext()) - AntiharassApplication.getContext().getResources().getDimensionPixelSize(R.dimen.f)) / 2;
                }
            }
            position[0] = savedX;
            position[1] = savedY;
        }
        return position;
    }

    /**
     * Only the saved y is used. x always centres the window: (windowWidth − width) / 2, which is 0
     * when the card spans the full short side. Params are pushed only when pushNow is set and the
     * window is showing.
     */
    private void updatePosition(boolean pushNow) {
        int[] position = new int[2];
        int savedY = getWindowPosition()[1];
        position[0] = (this.windowWidth - this.layoutParams.width) / 2;
        position[1] = savedY;
        int x = position[0];
        int y = position[1];
        this.layoutParams.x = x;
        this.layoutParams.y = y;
        if (this.showing && pushNow) {
            super.update();
        }
    }

    /**
     * Reads the platform's internal status bar dimension by reflection and caches it. Any failure
     * is swallowed and the value stays -1, so the next call tries again.
     */
    private static int getStatusBarHeight(Context context) {
        if (statusBarHeight == -1) {
            try {
                Class<?> cls = Class.forName("com.android.internal.R$dimen");
                statusBarHeight = context.getResources().getDimensionPixelSize(Integer.parseInt(cls.getField("status_bar_height").get(cls.newInstance()).toString()));
            } catch (Exception e) {
            }
        }
        return statusBarHeight;
    }

    /**
     * Maps the event to a pop state: 102 gives 1, 105 gives 3, 106 gives 4, and any other code
     * gives 2. It then reports a category and tag for the current number, but only when callerInfo
     * and firewallInfo are both set and the normalised number is not empty.
     */
    private void reportCall(int eventCode) {
        int popState;
        int category;
        int lookupMode;
        int windowPermission;
        if (eventCode == 102) {
            popState = 1;
        } else if (eventCode == 105) {
            popState = 3;
        } else if (eventCode != 106) {
            popState = 2;
        } else {
            popState = 4;
        }
        if (!(this.callerInfo == null || this.firewallInfo == null)) {
            String number = this.callerInfo.number;
            String normalizeNumber = VerificationCodeParser.normalizeNumber(number);

            if (!TextUtils.isEmpty(normalizeNumber)) {
                String name = this.firewallInfo.getName();
                String tagName = this.firewallInfo.getTagName();
                String localTag = this.firewallInfo.getLocalTag();
                String unknownNumberText = AntiharassApplication.getContext().getResources().getString(R.string.e2);
                // Numbers of two characters or fewer get category 1 with no tag text; for these,
                // numberTag keeps its previous value.
                if (TextUtils.isEmpty(normalizeNumber) || normalizeNumber.length() <= 2) {
                    category = 1;
                } else {
                    // An empty name falls back to the local tag for the keyword checks below.
                    if (TextUtils.isEmpty(name)) {
                        name = !TextUtils.isEmpty(localTag) ? localTag : "";
                    }
                    // Categories are chosen by the first match: a tag name gives 10, then the
                    // three short-number checks (2, 2, 3), an unknown or empty name 1, the spam
                    // keyword groups 4 to 9, and any other name 11 with the name itself as the
                    // tag.
                    if (!TextUtils.isEmpty(tagName)) {
                        this.numberTag = tagName;
                        category = 10;
                    } else if (NumberClassifier.isSpecialCode(normalizeNumber)) {
                        this.numberTag = "家庭短号";
                        category = 2;
                    } else if (NumberClassifier.isServiceCode(normalizeNumber)) {
                        this.numberTag = "亲情短号";
                        category = 2;
                    } else if (NumberClassifier.isPremiumPrefix(normalizeNumber)) {
                        this.numberTag = "集团短号";
                        category = 3;
                    } else if (TextUtils.isEmpty(name) || name.equals(unknownNumberText)) {
                        this.numberTag = "";
                        category = 1;
                    } else if (SpamKeywords.isHarassmentTag(name)) {
                        this.numberTag = "骚扰电话";
                        category = 4;
                    } else if (SpamKeywords.isAdvertisementTag(name)) {
                        this.numberTag = "广告推销";
                        category = 5;
                    } else if (SpamKeywords.isAgencyTag(name)) {
                        this.numberTag = "中介";
                        category = 6;
                    } else if (SpamKeywords.isDeliveryTag(name)) {
                        this.numberTag = "快递送餐";
                        category = 7;
                    } else if (SpamKeywords.isTaxiTag(name)) {
                        this.numberTag = "出租车";
                        category = 8;
                    } else if (SpamKeywords.isFraudTag(name)) {
                        this.numberTag = "疑似诈骗";
                        category = 9;
                    } else {
                        this.numberTag = name;
                        category = 11;
                    }
                }
                // Nothing is reported without lastCallerInfo. A caller that needed a lookup
                // reports mode 1. Otherwise it reports mode 2 and forces reportMode to 3 for this
                // and later reports.
                if (this.lastCallerInfo != null) {
                    if (this.lastCallerInfo.needsLookup) {
                        lookupMode = 1;
                    } else {
                        lookupMode = 2;
                        this.reportMode = 3;
                    }
                    // The reported text is the normalised number, followed by a comma and the tag
                    // when there is one, for example "12345,tag".
                    String reportedText = normalizeNumber;
                    if (!TextUtils.isEmpty(this.numberTag)) {
                        reportedText = reportedText + "," + this.numberTag;
                    }
                    int tagCount = this.firewallInfo.getTagCount();
                    if (PermissionChecker.isPermissionAllowed(AntiharassApplication.getContext())) {
                        windowPermission = 1;
                    } else {
                        windowPermission = 2;
                    }
                    // Every value except the tag count is narrowed to a byte. All codes set in
                    // this method are small, but pageIndex and subIndex are public and get
                    // narrowed too.
                    TelFirewallStats.reportPopState(reportedText, (byte) lookupMode, (byte) this.reportMode, (byte) popState, (byte) this.pageIndex, (byte) this.subIndex, (byte) category, tagCount, (byte) windowPermission);
                }
            }
        }
    }

    /**
     * Besides storing the mode, it schedules a 1000 ms auto-collapse for special numbers while the
     * full card is showing. That covers the lookup case for which showCallerInfo scheduled none.
     */
    public final void setReportMode(int mode) {
        this.reportMode = mode;
        if (this.showing && this.state != 2) {
            boolean isSpecialNumber = this.firewallInfo != null ? PhoneNumberHelper.isSpecialNumber(this.firewallInfo) : false;
            if (isSpecialNumber) {
                this.animating = false;
                this.handler.postDelayed(this.hideRunnable, (long) this.autoHideDelay);
            }
        }
    }
}
