/*
 * Keeps the black-list SMS rule package current through the cloud-config download flow of
 * CloudConfigBase, which this class feeds with a URL, a local zip path and a config key.
 * startUpdate sends a request stat and hands off to the base class. The base class later calls
 * onUpdateResult, which sends the outcome stat; on success it raises the stored black version,
 * zeroes flag key "1" and passes the downloaded zip to RuleFileManager. Callers share one lazily
 * built instance from getInstance.
 */
package blocker.ks.cm.antivirus.antiharass.firewall.ruleupdate;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antiharass.firewall.CloudRuleUpdater;
import blocker.ks.cm.antivirus.antiharass.main.AntiharassSettings;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfigBase;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfigPaths;

import java.io.File;

/**
 * 黑名单规则更新
 * */
public class BlackRuleUpdater extends CloudConfigBase {
	private static BlackRuleUpdater	instance	= null;
	private final static String logTag = BlackRuleUpdater.class.getSimpleName();

	/**
	 * Synchronized, so concurrent first calls build only one instance.
	 */
	public synchronized static BlackRuleUpdater getInstance() {
		if (instance == null) {
			instance = new BlackRuleUpdater();
		}
		return instance;
	}

	@Override
	public final String getUrl() {
		// The host comes from the antiharass.server system property, or a fixed default host when
		// it is unset; the package path is appended to it.
		return System.getProperty("antiharass.server", "http://downloads.example") + "/smsfirewall/rule_black_encrypted_v2.zip";
	}

	@Override
	public final String getLocalZipPath() {
		return CloudConfigPaths.getCloudDir() + "smsrules_black.zip";
	}

	@Override
	public final String getCloudConfigKey() {
		return "smsfirewall_black_cloud_cfg";
	}

	/**
	 * The request stat carries the version CloudRuleUpdater holds before the download starts.
	 */
	@Override
	public final synchronized void startUpdate() {
		RuleStatReporter.report(CloudRuleUpdater.getSmsBlackRuleVersion());
		super.startUpdate();
	}

	@Override
	protected final void onUpdateResult(int result, String url) {
		// A false canApplyUpdate or result code -4 or -3 counts as a hard failure: a failed stat
		// is sent and onUpdateFailed runs. Any other nonzero code, or an empty url, only sends the
		// failed stat.
		if (canApplyUpdate() && (-4 != result) && (-3 != result)) {
			if ((0 == result) && !TextUtils.isEmpty(url)) {
				RuleStatReporter.report(true, CloudRuleUpdater.getSmsBlackRuleVersion());

				int version = CloudRuleUpdater.getSmsBlackRuleVersion();
				// The stored version only rises: a cloud version of 2000005 against the getter's
				// default of 2000002 is saved, while a lower one leaves the store unchanged.
				if (version > AntiharassSettings.getSmsFirewallSvmBlackVersion()) {
					AntiharassSettings.setSmsFirewallSvmBlackVersion(version);
				}
				//重置版本同时重置定位标志
				AntiharassSettings.resetIndexedFlag(1);

				final String srcZipFilePath = getLocalZipPath();
				// The rules are applied only if the path is non-empty and the file exists;
				// otherwise the success stat has already gone out and nothing is applied.
				if (!TextUtils.isEmpty(srcZipFilePath) && new File(srcZipFilePath).exists()) {
                    AntiharassLogger.logInfo(logTag, "updateFinished srcZipFilePath: " + srcZipFilePath);
                    RuleFileManager.updateBlackRules(srcZipFilePath, true);
				}
			} else {
				RuleStatReporter.report(false, CloudRuleUpdater.getSmsBlackRuleVersion());
			}
		} else {
			RuleStatReporter.report(false, CloudRuleUpdater.getSmsBlackRuleVersion());
			onUpdateFailed();
		}
	}
}
