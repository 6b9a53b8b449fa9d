/*
 * Keeps the main (svm) SMS rule package current through the CloudConfigBase download flow,
 * supplying its URL, local zip path and config key. startUpdate first sends a request stat tagged
 * with the main rule version. The outcome then comes back through onUpdateResult, which sends a
 * success or failure stat; on success it raises the stored svm version, zeroes flag key "0" and
 * passes the downloaded zip to RuleFileManager.updateSvmRules. All callers share the one instance
 * from getInstance.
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
 * 云安全模型规则更新
 * */
public class SvmRuleUpdater extends CloudConfigBase {
	private static SvmRuleUpdater	instance	= null;
	private final static String logTag = SvmRuleUpdater.class.getSimpleName();

	/**
	 * The lazy singleton is built under the class lock, so only one instance ever exists.
	 */
	public synchronized static SvmRuleUpdater getInstance() {
		if (instance == null) {
			instance = new SvmRuleUpdater();
		}
		return instance;
	}

	@Override
	public final String getUrl() {
		// The antiharass.server system property overrides the default host; the main rule package
		// path is always appended.
		return System.getProperty("antiharass.server", "http://downloads.example") + "/smsfirewall/rule_main_encrypted.zip";
	}

	@Override
	public final String getLocalZipPath() {
		return CloudConfigPaths.getCloudDir() + "smsrules_svm.zip";
	}

	@Override
	public final String getCloudConfigKey() {
		return "smsfirewall_svm_cloud_cfg";
	}

	/**
	 * Reports the request before super.startUpdate, so the stat precedes any download result.
	 */
	@Override
	public final synchronized void startUpdate() {
		RuleStatReporter.report(CloudRuleUpdater.getSmsMainRuleVersion());
		super.startUpdate();
	}

	@Override
	protected final void onUpdateResult(int result, String url) {
		// Failure paths: a false canApplyUpdate or code -4 or -3 reports failure and calls
		// onUpdateFailed. Other nonzero codes, or an empty url, report failure without calling it.
		if (canApplyUpdate() && (-4 != result) && (-3 != result)) {
			if ((0 == result) && !TextUtils.isEmpty(url)) {
				RuleStatReporter.report(true, CloudRuleUpdater.getSmsMainRuleVersion());

				int version = CloudRuleUpdater.getSmsMainRuleVersion();
				// A new version is saved only when it is higher, e.g. 1000005 replaces the default
				// 1000002 but 999999 does not.
				if (version > AntiharassSettings.getSmsFirewallSvmRuleVersion()) {
					AntiharassSettings.setSmsFirewallSvmRuleVersion(version);
				}
				//重置版本同时重置定位标志
				AntiharassSettings.resetIndexedFlag(0);

				final String srcZipFilePath = getLocalZipPath();
				// A missing or empty zip path skips applying the rules, even though success was
				// already reported.
				if (!TextUtils.isEmpty(srcZipFilePath) && new File(srcZipFilePath).exists()) {
                    AntiharassLogger.logInfo(logTag, "updateFinished srcZipFilePath: " + srcZipFilePath);
                    RuleFileManager.updateSvmRules(srcZipFilePath, true);
				}
			} else {
				RuleStatReporter.report(false, CloudRuleUpdater.getSmsMainRuleVersion());
			}
		} else {
			RuleStatReporter.report(false, CloudRuleUpdater.getSmsMainRuleVersion());
			onUpdateFailed();
		}
	}
}
