/*
 * Runs the anti-harassment score card: the constructor registers it as a score listener, refresh
 * binds its views, and showScanning starts a score calculation while the dashboard sweeps. A
 * finished score arrives through onScoreFinished: status 2 is shown at once on the UI handler, and
 * status 1 sets a flag that postDelayedRefresh polls for. showScore drives the slot, dashboard and
 * background, while updateStatus chooses the title, button text, click state and report code.
 * Colors coming back through onDataChanged or onDataReset are applied to the color bar and status
 * bar. onAttach tears the card down and sets destroyed, which silences later callbacks.
 */
package blocker.ks.cm.antivirus.antiharass.panel;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antifraud.FraudClickRecords;
import blocker.ks.cm.antivirus.antiharass.article.ArticleInfo;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.hold.Hold1Activity;
import blocker.ks.cm.antivirus.protection.ProtectiveAbilityManager;
import blocker.ks.cm.antivirus.protection.util.LayoutUtil;
import blocker.ks.cm.antivirus.protection.score.ScoreListener;
import blocker.ks.cm.antivirus.protection.score.rule.PermScoreRule;
import blocker.ks.cm.antivirus.report.CheatBlockMainpageReport;
import blocker.ks.cm.antivirus.view.AnimationStateListener;
import blocker.ks.cm.antivirus.view.ColorsChangeBgLayout;
import blocker.ks.cm.antivirus.view.DashboardView;
import blocker.ks.cm.antivirus.view.DataListener;
import blocker.ks.cm.antivirus.view.SlotView;
import blocker.com.alterel.security.callblock.smsfirewall.check.SmsAccessChecker;
import blocker.com.alterel.security.callblock.smsfirewall.util.SdkVersion;

import com.cms.plugin.antiharass.R;
import blocker.ks.cm.antivirus.security.StatusBarTinter;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

public final class HarassScoreCard extends BaseCard implements ScoreListener, DataListener,
        AnimationStateListener {
    /**
     * String resource for the action button text; 0 makes the fade-in hide the button instead.
     */
    int subtitleRes;
    /**
     * Title string resource; animateTextChange compares its text with the shown title to decide
     * whether anything needs to change.
     */
    int titleRes;

    SlotView slotView;
    TextView scoreText;
    ColorsChangeBgLayout backgroundLayout;
    DashboardView dashboard;
    Button actionButton;
    TextView titleView;

    /**
     * Set when a score finishes with status 1 and cleared by showScanning; postDelayedRefresh
     * keeps polling until it is true, and nothing shown here resets it after the score is
     * displayed.
     */
    boolean hasPendingUpdate;

    private static final int STATE_NORMAL = 1;
    private static final int STATE_RISK = 2;
    /**
     * Set only by updateStatus; until then it is 0, so a button click sends the report but opens
     * nothing.
     */
    private int state;

    /**
     * True while the card's animation runs and false after it ends; onDetach requests a
     * recalculation only in the false case.
     */
    private boolean visible = true;
    private View colorBar;
    /**
     * Report code chosen in updateStatus; it is sent with 1 when the status is shown and with 2
     * when the button is clicked.
     */
    private byte actionCode;
    /**
     * Set by onAttach; once true, score, color and animation-end callbacks do nothing.
     */
    private boolean destroyed = false;

    public HarassScoreCard(Activity activity, ViewGroup view, Handler handler,
            PanelCallback listener) {
        super(activity, view, handler, listener);
        // The card stays registered until onAttach runs or onActivityFinishing runs while the
        // activity is finishing.
        ProtectiveAbilityManager.getInstance().addScoreListener(this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.b6;
    }

    @Override
    public void refresh() {
        // Views are looked up again on every refresh; the color bar comes from the activity rather
        // than from the card's own layout, and it starts with the level-1 color.
        slotView = (SlotView) findView(R.id.i3);
        scoreText = (TextView) findView(R.id.i4);
        dashboard = (DashboardView) findView(R.id.i2);
        backgroundLayout = (ColorsChangeBgLayout) findView(R.id.i1);
        actionButton = (Button) findView(R.id.i6);
        actionButton.setOnClickListener(this);
        titleView = (TextView) findView(R.id.i5);
        colorBar = activity.findViewById(R.id.ec);
        colorBar.setBackgroundColor(ColorsChangeBgLayout.getPrimaryColor(1));
    }

    @Override
    public void onDetach() {
        // The card is off screen only after its animation has ended, so that is the only case that
        // triggers calculateScore(2).
        if (!visible) {
            ProtectiveAbilityManager.getInstance().calculateScore(2);
        }
    }

    @Override
    public final void onClick(View v) {
        switch (v.getId()) {
            case R.id.i6:
                // In the normal state the host page depends on host version and SMS support: 57
                // when SMS blocking is usable on Jelly Bean MR2 or later, 58 when it is not, and
                // 50 on older hosts.
                if (state == STATE_NORMAL) {
                    if (AntiharassHelper.isHostVersionAtLeast40030000()) {
                        if (!SdkVersion.isPreJellyBeanMr2()
                                && SmsAccessChecker.hasSmsPermission()
                                && AntiharassHostApi.isSmsBlockAvailable()) {
                            AntiharassHostApi.dispatchActivity(57, activity);
                        } else {
                            AntiharassHostApi.dispatchActivity(58, activity);
                        }
                    } else {
                        AntiharassHostApi.dispatchActivity(50, activity);
                    }
                } else if (state == STATE_RISK) {
                    Hold1Activity.gotoProtectAbilityPage(activity);
                }
                // Sent for every click on the button, whatever the state, so the click is counted
                // against the code from the last updateStatus.
                CheatBlockMainpageReport.reportMainpage(actionCode, (byte) 2);
                break;
            default:
                break;
        }

    }

    public void onActivityFinishing() {
        if (activity != null) {
            // The listener is removed only when the activity is really finishing; otherwise the
            // card stays registered.
            if (activity.isFinishing()) {
                ProtectiveAbilityManager.getInstance().removeScoreListener(this);
            }
        }
    }

    private void animateTextChange() {
        final CharSequence oldText = titleView.getText();
        // Nothing happens when the shown title already matches titleRes, so repeated updateStatus
        // calls with the same outcome do not re-run the fade.
        if (oldText == null || !oldText.toString().equals(activity.getResources().getString(titleRes))) {
            // The scanning title set by showScanning is swapped in immediately, with no fade, and
            // the button is left as it is.
            if (titleRes == R.string.g6) {
                titleView.setText(titleRes);
            } else {
                // Fade out, swap the texts, then fade back in
                AnimatorSet outSet = new AnimatorSet();
                ObjectAnimator buttonAnimation = ObjectAnimator.ofFloat(actionButton, "alpha", 1f,
                        0f);
                ObjectAnimator titleAnimation = ObjectAnimator.ofFloat(titleView, "alpha", 1f, 0f);
                outSet.play(buttonAnimation).with(titleAnimation);
                outSet.setDuration(500L);
                outSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        AnimatorSet inSet = new AnimatorSet();
                        ObjectAnimator buttonAnimation = ObjectAnimator.ofFloat(actionButton,
                                "alpha", 0f, 1f);
                        ObjectAnimator titleAnimation = ObjectAnimator.ofFloat(titleView, "alpha",
                                0f, 1f);
                        inSet.play(buttonAnimation).with(titleAnimation);
                        inSet.setDuration(500L);
                        inSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                if (subtitleRes != 0) {
                                    actionButton.setVisibility(View.VISIBLE);
                                    actionButton.setText(subtitleRes);
                                } else {
                                    actionButton.setVisibility(View.GONE);
                                }
                                titleView.setText(titleRes);
                            }
                        });
                        inSet.start();
                    }
                });
                outSet.start();
            }
        }
    }

    public void showScanning() {
        // The flag is cleared together with the recalculation request, so polling waits for this
        // new result rather than an earlier one.
        ProtectiveAbilityManager.getInstance().calculateScore(1);
        hasPendingUpdate = false;
        // The dashboard sweeps to 1000 and gets this card as its listener; onAttach removes that
        // listener again.
        dashboard.setValue(1000, true, true, this);
        titleRes = R.string.g6;
        animateTextChange();
    }

    @Override
    public void onScoreFinished(int status) {
        if (!destroyed) {
            // Status 2 is shown at once without animation and the status text is refreshed, posted
            // through uiHandler so the view changes run there; status 1 only flags the result for
            // postDelayedRefresh, and any other status is ignored.
            if (status == 2) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        showScore(false);
                        updateStatus();
                    }
                });
            } else if (status == 1) {
                hasPendingUpdate = true;
            }
        }
    }

    @Override
    public void onDataReset() {
        if (!destroyed) {
            // Falls back to the primary color of the column derived from the current level score.
            applyColor(ColorsChangeBgLayout.getPrimaryColor(LayoutUtil
                    .getColumnCount(ProtectiveAbilityManager.getInstance().getLevelScore())));
        }
    }

    @Override
    public void onDataChanged(int[] newData) {
        // Only the first element is used as the color; null or empty arrays are ignored.
        if (!destroyed && newData != null && newData.length != 0) {
            applyColor(newData[0]);
        }
    }

    @Override
    public void onAttach() {
        // Each view may still be null if refresh never ran, hence the checks before cancelling
        // animations.
        if (dashboard != null) {
            dashboard.cancelAnimation();
            dashboard.removeListener(this);
        }
        if (slotView != null) {
            slotView.cancelAnimation();
        }
        ProtectiveAbilityManager.getInstance().removeScoreListener(this);
        destroyed = true;
    }

    @Override
    public void onAnimationStart(boolean toolbarShown) {
        visible = true;
        // When the toolbar is shown, the slot counts toward 999 over 2000 ms while the real score
        // is still pending.
        if (toolbarShown) {
            slotView.setAnimatorDuration(2000L).setTargetValueAnimated(999, true).startAnimation();
        }
    }

    @Override
    public void onAnimationEnd(boolean toolbarShown) {
        if (!destroyed) {
            visible = false;
            if (toolbarShown) {
                // Polling starts 200 ms later so the real score replaces the slot animation once
                // it is flagged, and the status text is refreshed right away.
                postDelayedRefresh(200);
                updateStatus();
            }
        }
    }

    final void updateStatus() {
        // On Jelly Bean MR2 or later with an unreachable host, the card asks the user to act
        // (state normal, code 5); every other case is a risk state. With any of the phone, inbox
        // or contacts permissions missing the code is 34. With all granted and the last article
        // not allowed on a new enough host, risk score 59 gives code 35 and 60 gives 36. Otherwise
        // a zero base, bonus or penalty score gives 37; if all three are nonzero the code is 38
        // and the button is hidden.
        boolean smsBlockFeatureSupported = !SdkVersion.isPreJellyBeanMr2();
        if (smsBlockFeatureSupported && !AntiharassHostApi.isHostReachableWithFallback()) {
            titleRes = R.string.g7;
            subtitleRes = R.string.fx;
            state = STATE_NORMAL;
            actionCode = 5;
        } else {
            state = STATE_RISK;
            if (PermScoreRule.isPermissionSupported()
                    && AntiharassHelper.isCallPermissionGranted()
                    && AntiharassHelper.hasInboxAccess()
                    && AntiharassHelper.hasContactsAccess()) {
                ArticleInfo articleInfo = FraudClickRecords.getLastPullArticle();
                if ((!AntiharassHelper.isHostVersionBelow40191000() && articleInfo != null && !ProtectiveAbilityManager
                        .getInstance().isAllowed(articleInfo.getPassageNum()))) {
                    if (ProtectiveAbilityManager.getInstance().getRiskScore() < 60) {
                        titleRes = R.string.g9;
                        subtitleRes = R.string.fw;
                        actionCode = 35;
                    } else {
                        titleRes = R.string.g_;
                        subtitleRes = R.string.fz;
                        actionCode = 36;
                    }
                } else {
                    int basicScore = ProtectiveAbilityManager.getInstance().getBaseScore();
                    int bonusScore = ProtectiveAbilityManager.getInstance().getBonusScore();
                    int deductionScore = ProtectiveAbilityManager.getInstance().getPenaltyScore();
                    if (basicScore == 0 || bonusScore == 0 || deductionScore == 0) {
                        titleRes = R.string.ga;
                        subtitleRes = R.string.fv;
                        actionCode = 37;
                    } else {
                        titleRes = R.string.gb;
                        subtitleRes = 0;
                        actionCode = 38;
                    }
                }
            } else {
                titleRes = R.string.g8;
                subtitleRes = R.string.fy;
                actionCode = 34;
            }
        }
        animateTextChange();
        CheatBlockMainpageReport.reportMainpage(actionCode, (byte) 1);
    }

    final void postDelayedRefresh(int delay) {
        // Polls every 1000 ms after the first delay until a finished score is flagged, then shows
        // it animated once and stops rescheduling.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Keep polling until a finished score has been reported
                if (hasPendingUpdate) {
                    showScore(true);
                } else {
                    postDelayedRefresh(1000);
                }
            }
        }, delay);
    }

    final void applyColor(int color) {
        colorBar.setBackgroundColor(color);
        StatusBarTinter.tint(activity, color);
    }

    private void showScore(boolean animated) {
        // The score also gives the color level through the column count, so slot, dashboard and
        // background stay in step.
        final int score = ProtectiveAbilityManager.getInstance().getLevelScore();
        final int level = LayoutUtil.getColumnCount(score);
        slotView.setAnimatorDuration(2000L).setTargetValueAnimated(score, animated)
                .startAnimation();

        Context context = activity.getApplication();

        float scoreCount = score;
        String levelText;
        // Level text bands: below 450 uses g1, 450 to 649 uses g2, and 650 or more uses g0; for
        // example, a score of 500 gets g2.
        if (scoreCount < 450.0F) {
            levelText = context.getResources().getString(R.string.g1);
        } else if (scoreCount < 650.0F) {
            levelText = context.getResources().getString(R.string.g2);
        } else {
            levelText = context.getResources().getString(R.string.g0);
        }
        scoreText.setText(activity.getResources().getString(R.string.g3, levelText));

        // The animated path hands the level change to the background layout, with this card as its
        // listener, and the color is not set here; the direct path sets the model and applies the
        // color at once.
        if (animated) {
            dashboard.setValue(score, true, false, null);
            backgroundLayout.setLevel(level, HarassScoreCard.this);
        } else {
            dashboard.setValue(score, false, false, null);
            backgroundLayout.setModel(level);
            applyColor(ColorsChangeBgLayout.getPrimaryColor(level));
        }
    }

}
