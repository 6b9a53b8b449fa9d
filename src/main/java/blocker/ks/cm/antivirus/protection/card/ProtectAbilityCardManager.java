/*
 * Builds the five protection cards into fixed containers and decides on each refresh which of them
 * to display. bindViews must run first: it fills the card list that refreshCards walks, showing
 * active cards through onDetach and hiding the rest. The article card's active state also answers
 * the VisibilityCheck.
 */
package blocker.ks.cm.antivirus.protection.card;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import blocker.ks.cm.antivirus.antiharass.panel.PanelCallback;
import blocker.com.alterel.security.log.AntiharassLogger;

import com.cms.plugin.antiharass.R;

import java.util.ArrayList;

public final class ProtectAbilityCardManager implements PanelCallback, VisibilityCheck {

	private ArrayList<BaseCard> cards = new ArrayList<BaseCard>();
	/**
	 * Static, so every manager instance shares the containers from the latest bindViews call.
	 */
	private static ViewGroup[] cardContainers = null;
	private CallBlockCard callBlockCard = null;
	private ScanPromoCard scanCard = null;
	private ShieldCard boostCard = null;
	private ArticleReadCard articleCard = null;
	private SafetyTipsCard permissionCard = null;
	/**
	 * Shared by all five cards; it adds no message handling of its own.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		};
	};
	public void bindViews(Activity activity, ViewGroup container) {
		cardContainers = new ViewGroup[] {(ViewGroup) container.findViewById(R.id.qa),
				(ViewGroup) container.findViewById(R.id.qb),
				(ViewGroup)container.findViewById(R.id.qc),
				(ViewGroup) container.findViewById(R.id.qd),
				(ViewGroup) container.findViewById(R.id.qe)};
		// Card i is bound to container i, and the list order below sets refresh order; calling
		// bindViews again appends a second set of cards rather than replacing the first.
		callBlockCard = new CallBlockCard(activity, cardContainers[0], handler, this);
		scanCard = new ScanPromoCard(activity, cardContainers[1], handler, this);
		articleCard = new ArticleReadCard(activity, cardContainers[2], handler, this);
		permissionCard = new SafetyTipsCard(activity, cardContainers[3], handler, this);
		boostCard = new ShieldCard(activity, cardContainers[4], handler, this);
		
		cards.add(callBlockCard);
		cards.add(scanCard);
		cards.add(articleCard);
		cards.add(permissionCard);
		cards.add(boostCard);
	}

	public final void refreshCards() {
		for (BaseCard card : cards) {
			if (card.isActive()) {
				card.setValue(-1);
				card.onDetach();
				if (AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo("Score", "ProtectAbilityCardManager onResume 添加卡片 => " + card.getClass().getSimpleName());
				}
			} else {
				card.hide();
				if (AntiharassLogger.isInfoLogEnabled()) {
					AntiharassLogger.logInfo("Score", "ProtectAbilityCardManager onResume 移除卡片 => " + card.getClass().getSimpleName());
				}
			}
		}
	}

	@Override
	public void onPanelUpdated() {
	}

	public final void clearCards() {
		// After this, refreshCards does nothing until bindViews runs again.
		if (cards != null)
			cards.clear();
	}

	@Override
	public final boolean isVisible() {
		// False before bindViews, since articleCard is still null.
		return articleCard != null && articleCard.isActive();
	}
}
