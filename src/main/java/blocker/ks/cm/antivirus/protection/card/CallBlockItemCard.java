/*
 * Banner inside CallBlockCard listing which protections are still missing: onReady shows one row
 * per missing permission or setting, reading the parent card's ScoreManager, and any tap on the
 * banner goes to the parent's openCallBlockPage.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.banner.BannerCard;
import blocker.ks.cm.antivirus.common.ui.IconFontTextView;

import com.cms.plugin.antiharass.R;
import com.common.rom.VivoCheck;

final class CallBlockItemCard extends BannerCard {

    private CallBlockCard parentCard;

    public CallBlockItemCard(CallBlockCard parent, Activity activity,
            ViewGroup parentView) {
        super(activity, parentView);
        parentCard = parent;
    }

    @Override
    protected void onViewInflated() {
    }

    @Override
    public void onReady() {
        super.onReady();
        // Each row here is visible only while its score is still 0.
        bannerView.findViewById(R.id.qq).setVisibility(
                parentCard.scoreManager.getPermNotiScore() == 0 ? View.VISIBLE
                        : View.GONE);
        // The stability row also needs the same firewall and ROM condition that makes
        // getNotifyType return 2.
        bannerView.findViewById(R.id.qr).setVisibility(
                CallBlockCard.isFirewallOn() && !VivoCheck.isVivoOs2OrLater()
                        && parentCard.scoreManager.getStabilityScore() == 0 ? View.VISIBLE
                        : View.GONE);
        bannerView.findViewById(R.id.qs).setVisibility(
                parentCard.scoreManager.getPermFloatWindowScore() == 0 ? View.VISIBLE
                        : View.GONE);
        // Sum of the three read-permission scores; below 40 the row shows the gap, e.g. 20 + 10 +
        // 0 = 30 shows 10. At 40 or more the row is hidden but its text is still set, to 0 or a
        // negative gap.
        final int smsCallLogScore = getScoreSum();
        bannerView.findViewById(R.id.qt).setVisibility(
                smsCallLogScore < 40 ? View.VISIBLE : View.GONE);
        TextView tv = (TextView) bannerView.findViewById(R.id.qt);
        tv.setText(String.format(activity
                .getString(R.string.bi), 40 - smsCallLogScore));
    }

    private int getScoreSum() {
        return parentCard.scoreManager.getReadSmsScore()
                + parentCard.scoreManager.getReadContactScore()
                + parentCard.scoreManager.getReadCallLogScore();
    }

    @Override
    public void onShown() {
        bannerView.setOnClickListener(this);
        IconFontTextView fontTextView = (IconFontTextView) bannerView
                .findViewById(R.id.qj);
        fontTextView.setTypeface("CMS_IconFonts_New.ttf");
        fontTextView.setText(R.string.o0);
    }

    @Override
    public void onClick(View v) {
        // Routing through the parent keeps the stat report and host-version dispatch identical for
        // banner taps and card taps.
        parentCard.openCallBlockPage();
    }

    @Override
    public boolean shouldShow() {
        // always show
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.d7;
    }
}
