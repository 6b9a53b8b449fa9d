/*
 * Shows three do-not-disturb rows (a game rule, a call rule and a night-time window), each with a
 * title, an on/off status badge and detail lines. refresh binds the row views from the layout and
 * sets the titles. updateRows then reads the main switch, the two rules and the night-time
 * preference and paints every row, so refresh must have run before it. When the main switch is
 * off, every row shows off, titles and icons take the off look, the rows are disabled and clicks
 * are ignored. A click reports a mode byte on a background thread and opens the matching
 * sub-settings page.
 */
package blocker.ks.cm.antivirus.dnd.view;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.panel.BaseCard;
import blocker.ks.cm.antivirus.antiharass.panel.PanelCallback;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;
import blocker.ks.cm.antivirus.dnd.rule.DndGameRule;
import blocker.ks.cm.antivirus.dnd.rule.DndManager;
import blocker.ks.cm.antivirus.dnd.rule.NightTimeChecker;
import blocker.ks.cm.antivirus.dnd.rule.VideoDndRule;
import blocker.antivirus.dnd.ui.DNDSubSettingsActivity;

import com.cms.plugin.antiharass.R;
import com.common.device.BackgroundThread;

/**
 * 名称: 免打扰-设置
 */
public final class DndScheduleCard extends BaseCard {
    private RelativeLayout row1;
    private RelativeLayout row2;
    private RelativeLayout row3;
    private TextView title1;
    private TextView title2;
    private TextView title3;
    private TextView status1;
    private TextView status2;
    private TextView status3;
    private View detail1;
    private View detail2;
    private TextView detail3;
    private DndGameRule firstRule;
    private VideoDndRule secondRule;
    /**
     * 0xffffffff is -1 as an int, so the first loadResources call sees these colors as unset and
     * fetches them from resources.
     */
    private int colorOff = 0xffffffff;
    private int colorOn = 0xffffffff;
    private int colorDetail = 0xffffffff;
    private Drawable backgroundOn = null;
    private Drawable backgroundOff = null;
    private Drawable iconOn = null;
    private Drawable iconOff = null;
    /**
     * Suffix written after the night-time interval in row three; fetched while empty.
     */
    private String timeSummary = null;

    public DndScheduleCard(Activity activity, ViewGroup parent, Handler handler,
            PanelCallback callback) {
        super(activity, parent, handler, callback);
        // Resources and rules are filled in lazily. updateRows calls this again and only fetches
        // what is still missing.
        loadResources();
    }
    
    private void loadResources() {
        if (colorOff < 0) {
            colorOff = mActivity.getResources().getColor( R.color.ap);
        }
        if (colorDetail < 0) {
            colorDetail = mActivity.getResources().getColor(R.color.bs);
        }
        if (colorOn < 0) {
            colorOn = mActivity.getResources().getColor(R.color.e);
        }
        if (backgroundOn == null) {
            backgroundOn = mActivity.getResources().getDrawable(R.drawable.bl);
        }
        if (backgroundOff == null) {
            backgroundOff = mActivity.getResources().getDrawable(R.drawable.bk);
        }
        if (TextUtils.isEmpty(timeSummary)) {
            timeSummary = mActivity.getResources().getString(R.string.hr);
        }
        // Each rule is fetched once per card and then reused by every updateRows.
        if (firstRule == null) {
            firstRule = DndManager.getGameRule();
        }
        if (secondRule == null) {
            secondRule = DndManager.getCallRule();
        }
        if (iconOn == null) {
            iconOn = mActivity.getResources().getDrawable(R.drawable.el);
        }
        if (iconOff == null) {
            iconOff = mActivity.getResources().getDrawable(R.drawable.em);
        }
    }

    @Override
    public final int getLayoutId() {
        return R.layout.bn;
    }

    @Override
    public final void refresh() {
        row1 = (RelativeLayout) findView(R.id.kb);
        row2 = (RelativeLayout) findView(R.id.kc);
        row3 = (RelativeLayout) findView(R.id.kd);
        row1.setOnClickListener(this);
        row2.setOnClickListener(this);
        row3.setOnClickListener(this);
        title1 = (TextView) row1.findViewById(R.id.kf);
        title2 = (TextView) row2.findViewById(R.id.kf);
        title3 = (TextView) row3.findViewById(R.id.kf);
        status1 = (TextView) row1.findViewById(R.id.kg);
        status2 = (TextView) row2.findViewById(R.id.kg);
        status3 = (TextView) row3.findViewById(R.id.kg);

        detail1 = row1.findViewById(R.id.kh);
        detail2 = row2.findViewById(R.id.kh);
        detail3 = (TextView) row3.findViewById(R.id.kp);

        title1.setText(R.string.hh);
        title2.setText(R.string.hs);
        title3.setText(R.string.hp);

        // Row three hides the shared detail block and shows its own single line instead, which
        // updateRowThree fills through detail3.
        row3.findViewById(R.id.kh).setVisibility(View.GONE);
        row3.findViewById(R.id.ko).setVisibility(View.VISIBLE);
    }

    @Override
    public final void onDetach() {
        updateRows();
    }

    public final void updateRows() {
        // Read once per pass so all three rows, titles, icons and enabled flags agree.
        boolean enabled = DndManager.isDndMainEnabled();

        // Run before painting so any resource or rule still unset is fetched before the row
        // methods use it.
        loadResources();

        // With the main switch on, each row follows its own setting; row three reads the global
        // preference dnd_night_time_enable, which defaults to false.
        if (enabled) {
            updateRowOne(firstRule.isEnabled());
            updateRowTwo(secondRule.isEnabled());
            DndManager.getNightTimeChecker();
            updateRowThree(HostPrefs.getGlobalBoolean("dnd_night_time_enable", false));
        } else {
            updateRowOne(false);
            updateRowTwo(false);
            updateRowThree(false);
        }

        title1.setTextColor(enabled ? colorOn : colorOff);
        title2.setTextColor(enabled ? colorOn : colorOff);
        title3.setTextColor(enabled ? colorOn : colorOff);

        ((ImageView) row1.findViewById(R.id.kq)).setImageDrawable(enabled ? iconOn : iconOff);
        ((ImageView) row2.findViewById(R.id.kq)).setImageDrawable(enabled ? iconOn : iconOff);
        ((ImageView) row3.findViewById(R.id.kq)).setImageDrawable(enabled ? iconOn : iconOff);

        // Matches onClick, which also does nothing while the main switch is off.
        row1.setEnabled(enabled);
        row2.setEnabled(enabled);
        row3.setEnabled(enabled);
    }

    @Override
    public final void onClick(View v) {
        // only if dnd main switch Is on
        if (DndManager.isDndMainEnabled()) {
            // Rows kb, kc and kd report modes 5, 6 and 7 and open sub-settings pages 1, 2 and 3;
            // the game row also calls setEnterGameList.
            switch (v.getId()) {
                case R.id.kb:
                    reportMode((byte)5);
                    DNDSubSettingsActivity.startActivity(mActivity, 1);
                    DndManager.setEnterGameList();
                    break;
                case R.id.kc:
                    reportMode((byte)6);
                    DNDSubSettingsActivity.startActivity(mActivity, 2);
                    break;
                case R.id.kd:
                    reportMode((byte)7);
                    DNDSubSettingsActivity.startActivity(mActivity, 3);
                    break;
            }
        }
    }
    
    /**
     * Posts the stats report to BackgroundThread so the click handler does not wait for it.
     */
    private static void  reportMode(final byte mode) {
        // 打点: 在主面板点击“应用模式”按钮
        BackgroundThread.post(new ModeRunnable(mode));
    }

    /**
     * Colors the three detail texts kj, kl and kn, using the detail color when the row is on and
     * the off color otherwise.
     */
    private void applyDetailColors(boolean enabled, View detail) {
        ((TextView) detail.findViewById(R.id.kj)).setTextColor(enabled ? colorDetail : colorOff);
        ((TextView) detail.findViewById(R.id.kl)).setTextColor(enabled ? colorDetail : colorOff);
        ((TextView) detail.findViewById(R.id.kn)).setTextColor(enabled ? colorDetail : colorOff);
    }

    /**
     * Used when a row is off: makes all three detail lines visible again and restores their
     * default texts hm, hk and ho.
     */
    private static void resetDetailTexts(View row) {
        row.findViewById(R.id.ki).setVisibility(View.VISIBLE);
        row.findViewById(R.id.kk).setVisibility(View.VISIBLE);
        row.findViewById(R.id.km).setVisibility(View.VISIBLE);
        ((TextView) row.findViewById(R.id.kj)).setText(R.string.hm);
        ((TextView) row.findViewById(R.id.kl)).setText(R.string.hk);
        ((TextView) row.findViewById(R.id.kn)).setText(R.string.ho);
    }

    /**
     * Row one follows the game rule. For example, if it is enabled, blocks calls but not contacts'
     * calls, and does not block message notifications, then ki shows with text hm and kk and km
     * are hidden.
     */
    private void updateRowOne(boolean enabled) {
        status1.setText(enabled ? R.string.hj : R.string.hi);
        status1.setBackground(enabled ? backgroundOn : backgroundOff);
        applyDetailColors(enabled, detail1);
        if (enabled) {
            // The call line ki shows only when the rule blocks calls; its text then depends on
            // whether calls from contacts are blocked too.
            boolean block = firstRule.isBlockPhoneCall();
            detail1.findViewById(R.id.ki).setVisibility(block ? View.VISIBLE : View.GONE);
            if (block) {
                ((TextView) detail1.findViewById(R.id.kj)).setText(firstRule
                        .isBlockContactPhoneCall() ? R.string.hn : R.string.hm);
            }

            // The message line kk shows only when notifications are blocked; its text depends on
            // isBlockImportantMsg.
            block = firstRule.isBlockMsgNotification();
            detail1.findViewById(R.id.kk).setVisibility(block ? View.VISIBLE : View.GONE);
            if (block) {
                ((TextView) detail1.findViewById(R.id.kl)).setText(firstRule.isBlockImportantMsg() ? R.string.hl
                        : R.string.hk);
            }

            block = firstRule.isBlockMsgNotification();
            detail1.findViewById(R.id.km).setVisibility(block ? View.VISIBLE : View.GONE);
        } else {
            resetDetailTexts(detail1);
        }
    }

    /**
     * Same layout and steps as row one, driven by the rule from DndManager.getCallRule.
     */
    private void updateRowTwo(boolean enabled) {
        status2.setText(enabled ? R.string.hj : R.string.hi);
        status2.setBackground(enabled ? backgroundOn : backgroundOff);
        applyDetailColors(enabled, detail2);
        if (enabled) {
            boolean block = secondRule.isBlockPhoneCall();
            detail2.findViewById(R.id.ki).setVisibility(block ? View.VISIBLE : View.GONE);
            if (block) {
                ((TextView) detail2.findViewById(R.id.kj)).setText(secondRule
                        .isBlockContactPhoneCall() ? R.string.hn : R.string.hm);
            }

            block = secondRule.isBlockMsgNotification();
            detail2.findViewById(R.id.kk).setVisibility(block ? View.VISIBLE : View.GONE);
            if (block) {
                ((TextView) detail2.findViewById(R.id.kl)).setText(secondRule.isBlockImportantMsg() ? R.string.hl
                        : R.string.hk);
            }

            block = secondRule.isBlockMsgNotification();
            detail2.findViewById(R.id.km).setVisibility(block ? View.VISIBLE : View.GONE);
        } else {
            resetDetailTexts(row2);
        }
    }

    /**
     * Row three has a single text: the block interval plus summary when on, the fixed string hq
     * when off.
     */
    private void updateRowThree(boolean enabled) {
        status3.setText(enabled ? R.string.hj : R.string.hi);
        status3.setBackground(enabled ? backgroundOn : backgroundOff);
        detail3.setTextColor(enabled ? colorDetail : colorOff);
        if (enabled) {
            DndManager.getNightTimeChecker();
            String[] times = NightTimeChecker.getBlockTimeInterval();
            // Needs both a start and an end entry; on null or a shorter array the previous text
            // stays. For example, entries 23:00 and 07:00 give "23:00-07:00 " followed by
            // timeSummary.
            if (times != null && times.length >= 2) {
                detail3.setText(String.format("%s-%s %s", times[0], times[1], timeSummary));
            }
        } else {
            detail3.setText(R.string.hq);
        }
    }

    /**
     * Screen y of row one's top, taken from index 1 of getLocationOnScreen; 0 until refresh has
     * bound row1.
     */
    public final int getScreenY() {
        int[] location = null;
        int y = 0;
        if (row1 != null) {
            location = new int[2];
            row1.getLocationOnScreen(location);
            y = location[1];
        }
        return y;
    }
}
