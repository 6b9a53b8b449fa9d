/*
 * Call-block card on the protection panel: once inflated it holds one CallBlockItemCard, and
 * onDetach writes the missing permission score into its title and shows and refreshes that banner.
 * Taps on the card or on the banner both reach openCallBlockPage, which reports a stat and then
 * opens a host page picked by host version. The ScoreManager it reads comes from the
 * ProtectiveAbilityManager singleton.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.panel.PanelCallback;
import blocker.ks.cm.antivirus.antiharass.banner.BannerCard;
import blocker.ks.cm.antivirus.antiharass.banner.BannerController;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.common.ui.InScreenTextView;
import blocker.ks.cm.antivirus.common.ui.ViewShowListener;
import blocker.ks.cm.antivirus.protection.ProtectiveAbilityManager;
import blocker.ks.cm.antivirus.protection.score.ScoreManager;
import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

import com.cms.plugin.antiharass.R;
import com.common.rom.VivoCheck;

import java.util.ArrayList;

public final class CallBlockCard extends BaseCard {
	private InScreenTextView tipView;
	private ArrayList<BannerCard> cards = new ArrayList<BannerCard>();
	private ProtectiveAbilityManager protectionState = ProtectiveAbilityManager.getInstance();
	
	/**
	 * Package-private so CallBlockItemCard reads the same score values the title and isActive use.
	 */
	ScoreManager scoreManager = protectionState.getScoreEngine();

	private CallBlockItemCard callBlockCard;

	public CallBlockCard(Activity activity, ViewGroup parent, Handler handler, PanelCallback callback) {
		super(activity, parent, handler, callback);
	}

	@Override
	public final int getLayoutId() {
		return R.layout.d8;
	}
	
	@Override
	public final void onViewInflated() {
		cardView = (LinearLayout) view.findViewById(R.id.qk);
		// The item card gets cardView as its parent view and becomes the only entry in cards.
		callBlockCard = new CallBlockItemCard(this, activity, cardView);
		cards.add(callBlockCard);
		view.setOnClickListener(this);
		tipView = (InScreenTextView) view.findViewById(R.id.ek);
		tipView.setViewShowListener(new ViewShowListener() {
			@Override
			public void onShow() {
				TelFirewallStats.reportProtectAbility(0, 0, getNotifyType(), (byte) 1);
			}
		});
	}
	
	@Override
	public final void onDetach() {
		TextView title = (TextView) view.findViewById(R.id.qn);
		// getPermTotalScore returns the permission rule's unobtained score, so the title shows
		// points still missing, not points earned.
		title.setText(String.format(activity.getString(R.string.bh), scoreManager.getPermTotalScore()));
		
		for(BannerController card : cards) {
			// CallBlockItemCard.shouldShow always returns true, so the banner is shown and onReady
			// refreshes its rows.
			if(card.shouldShow()) {
				card.show();
				card.onReady();
			} else {
				card.hide();
			}
		}
	}

	static byte getNotifyType() {
		// Returns 2 only when the firewall check passes and the ROM version check is false; every
		// other case reports 3.
		if (isFirewallOn() && !VivoCheck.isVivoOs2OrLater()) {
			return (byte) 2;
		}
		return (byte) 3;
	}

	@Override
	public final void onClick(View v) {
		openCallBlockPage();
	}

	@Override
	public final boolean isActive() {
		// A zero unobtained permission score makes the card inactive, and
		// ProtectAbilityCardManager.refreshCards then hides it.
		return scoreManager.getPermTotalScore() > 0;
	}

	@Override
	public final void hide() {
		super.hide();
	}


	static boolean isFirewallOn() {
		// Hosts below the version check always count as firewall off, without querying host
		// availability.
		if (AntiharassHelper.isHostVersionAtLeast40191000()) {
			return AntiharassHostApi.isHostAvailable();
		} else {
			return false;
		}
	}

	final void openCallBlockPage() {
		TelFirewallStats.reportProtectAbility(0, 0, getNotifyType(), (byte) 2);
		// The newest host version is tested first, so each host gets the single dispatch code for
		// the highest version it meets.
		if (AntiharassHelper.isHostVersionAtLeast40191000()) {
			AntiharassHostApi.dispatchActivity(115, activity);
		} else if (AntiharassHelper.isHostVersionAtLeast40030000()) {
			AntiharassHostApi.dispatchActivity(58, activity);
		} else {
			AntiharassHostApi.dispatchActivity(50, activity);
		}
	}
}
