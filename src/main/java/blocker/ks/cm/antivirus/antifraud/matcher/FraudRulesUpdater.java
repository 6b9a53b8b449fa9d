/*
 * Supplies the download URL, local zip path and config key to the cloud-config base class, and
 * reacts to the update result that base class reports. On success the zip is passed to
 * RuleFileManager.unzipAndDelete with the rules directory as the target. The shared
 * FraudRuleMatcher's loaded rules are then cleared, so its next match reloads from the source.
 * Local rules count as present when the JSON file exists in the rules directory.
 */
package blocker.ks.cm.antivirus.antifraud.matcher;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.smsfirewall.util2.RuleFileManager;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.cloudconfig.CloudConfigBase;

import java.io.File;

/**
 * 反诈骗规则云端升级检测及升级服务器处理。
 */
public final class FraudRulesUpdater extends CloudConfigBase {
  @Override
  public final String getUrl() {
    if (AntiharassLogger.isInfoLogEnabled()) {
      AntiharassLogger.logInfo("Fraud", "下拉地址：https://dl.example/rules/messagefirewall/fraud_black_rules.zip?t=");
    }

    // The host comes from the antiharass.server system property, with a built-in default. The
    // current time in milliseconds is appended as t, giving each request a fresh value.
    return System.getProperty("antiharass.server", "https://dl.example") + "/rules/messagefirewall/fraud_black_rules.zip?t=" + System.currentTimeMillis();
  }

  @Override
  public final String getLocalZipPath() {
    // Both this path and the JSON path in hasLocalRules are built by plain concatenation, so
    // getRulesDir must end with a separator.
    return RuleDirectory.getRulesDir() + "fraud_black_rules.zip";
  }

  @Override
  public final String getCloudConfigKey() {
    return "im_rules_file_last_modify";
  }

  @Override
  public synchronized final void startUpdate() {
    // Being synchronized, concurrent calls on one updater run the base update one at a time.
    super.startUpdate();
  }

  @Override
  public final boolean hasLocalRules() {
    String path = RuleDirectory.getRulesDir() + "fraud_black_rules.json";
    return new File(path).exists();
  }

  @Override
  protected final void onUpdateResult(final int code, final String data) {
    switch (code) {
      // Codes -4 and -3 both take the failure path. Code -1 is only logged as having no update,
      // and any other code is ignored.
      case -4:
      case -3:
        if (AntiharassLogger.isInfoLogEnabled()) {
          AntiharassLogger.logInfo("Fraud", "请求服务器异常");
        }

        onUpdateFailed();
        break;

      case 0:
        // Extraction needs non-empty data and the zip on disk; once it succeeds the matcher drops
        // its loaded rules, so the next chat is matched against the new ones.
        if (!TextUtils.isEmpty(data)) {
          String filePath = getLocalZipPath();

          if (!TextUtils.isEmpty(filePath)) {
            if (new File(filePath).exists()) {
              boolean result = RuleFileManager.unzipAndDelete(filePath, RuleDirectory.getRulesDir());

              if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Fraud", "解压成功？=" + result);
              }
              // If unzipping reports false, the matcher keeps its currently loaded rules.
              if (result) {
                FraudRuleMatcher.getInstance().clearRules();
              }
            } else {
              if (AntiharassLogger.isInfoLogEnabled()) {
                AntiharassLogger.logInfo("Fraud", "文件保存失败");
              }
            }
          }
        }
        break;

      case -1:
        if (AntiharassLogger.isInfoLogEnabled()) {
          AntiharassLogger.logInfo("Fraud", "资源无更新");
        }
        break;

      default:
        break;
    }
  }
}
