/*
 * Lazily created process-wide facade over the score engine and the pushed-article database.
 * Callers request calculations that run on the score worker thread, read the resulting scores,
 * register score listeners and ask whether a rule is allowed. release() stops the worker, saves
 * and releases the engine, closes the database and drops the singleton, so the next getInstance()
 * builds new ones.
 */
package blocker.ks.cm.antivirus.protection;

import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassApplication;
import blocker.ks.cm.antivirus.antiharass.smsblock.AntiharassHelper;
import blocker.ks.cm.antivirus.protection.card.VisibilityCheck;
import blocker.ks.cm.antivirus.protection.score.ScoreListener;
import blocker.ks.cm.antivirus.protection.score.ScoreManager;
import blocker.ks.cm.antivirus.protection.score.rule.PushArticleInfoDB;
import blocker.com.alterel.security.log.AntiharassLogger;

import com.alterel.security_cn.cluster.base.HostInfo;

public class ProtectiveAbilityManager {
	ScoreManager scoreEngine;
	private static ProtectiveAbilityManager INSTANCE;
	private PushArticleInfoDB articleDb;
	/**
	 * Card visibility listener set by the protection screen; this class only stores and returns
	 * it.
	 */
	private VisibilityCheck listener;

	public final VisibilityCheck getListener() {
		return listener;
	}

	public final void setListener(VisibilityCheck listener) {
		this.listener = listener;
	}

	private ProtectiveAbilityManager() {
		scoreEngine = new ScoreManager();
		articleDb = new PushArticleInfoDB(AntiharassApplication.getContext());
	}

	/**
	 * Double-checked creation. The first call builds the engine and opens the article database
	 * with the application context.
	 */
	public static ProtectiveAbilityManager getInstance() {
		if (INSTANCE == null) {
			synchronized (ProtectiveAbilityManager.class) {
				if (INSTANCE == null) {
					INSTANCE = new ProtectiveAbilityManager();
				}
			}
		}
		return INSTANCE;
	}

	public final ScoreManager getScoreEngine() {
		return scoreEngine;
	}

	/**
	 * Runs asynchronously, and postTask drops the task when no worker is running. Engine
	 * exceptions are caught on the worker and logged. Results are delivered to the listeners added
	 * with addScoreListener.
	 */
	public final void calculateScore(final int requestCode) {
		if (AntiharassLogger.isInfoLogEnabled())
			AntiharassLogger.logInfo("Score", "ProtectiveAbilityManager 开始算分 requestCode => "
					+ requestCode);
		ScoreWorkerThread.postTask(new Runnable() {
			@Override
			public void run() {
				try {
					scoreEngine.calculateScore(requestCode);
				} catch (Exception e) {
					e.printStackTrace();
					if (AntiharassLogger.isInfoLogEnabled())
						AntiharassLogger.logInfo("Score",
								"ProtectiveAbilityManager 算分异常 exception => "
										+ e.toString());
				}
			}
		});
	}

	public final int getBaseScore() {
		return scoreEngine.getAntiDisturbScore();
	}

	public final int getBonusScore() {
		return scoreEngine.getDndScore();
	}

	public final int getPenaltyScore() {
		return scoreEngine.getFamilyProtectionScore();
	}

	public final int getRiskScore() {
		return scoreEngine.getAntiFraudArticleScore();
	}

	public final int getLevelScore() {
		return scoreEngine.getCurrentScore();
	}

	/**
	 * The total adds the still-missed points to the current score, so it equals the level score
	 * when nothing is missed.
	 */
	public final int getTotalScore() {
		return scoreEngine.getCurrentScore() + scoreEngine.getMissedScore();
	}

	public final void stopScoring() {
		scoreEngine.saveTable();
	}

	public final void addScoreListener(ScoreListener listener) {
		scoreEngine.addListener(listener);
	}
	public final void removeScoreListener(ScoreListener listener) {
		scoreEngine.removeListener(listener);
	}

	public final PushArticleInfoDB getArticleDb() {
		return articleDb;
	}

	public final void release() {
		ScoreWorkerThread.stopWorker();
		scoreEngine.saveTable();
		if (scoreEngine != null) {
			scoreEngine.release();
		}
		if (articleDb != null) {
			articleDb.closeDatabase();
		}
		articleDb = null;
		// Once the singleton is cleared, the next getInstance() creates a new engine and database.
		INSTANCE = null;
	}

	/**
	 * Hosts with a version code below 40191000 are judged by whether the article for ruleId was
	 * clicked in the local database, and the answer is false once the database is gone. Newer
	 * hosts, and those with no host info, are asked for the host option instead.
	 */
	public final boolean isAllowed(int ruleId) {
		boolean allowed = true;
		boolean isEarlyVersion = false;
		{
			HostInfo hostInfo = AntiharassHelper.getHostInfo();
			isEarlyVersion = hostInfo != null
					&& hostInfo.getVersionCode() < 40191000;
		}
		if (isEarlyVersion) {
			allowed = false;
			if (articleDb != null) {
				allowed = articleDb.isArticleClicked(ruleId);
			}
		} else {
			allowed = AntiharassHostApi.isHostOptionSet(ruleId);
		}
		return allowed;
	}
}
