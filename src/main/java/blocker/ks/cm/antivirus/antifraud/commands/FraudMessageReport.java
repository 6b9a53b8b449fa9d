/*
 * Builds a message report from an AntiFraudInfo and saves it as a record. The body is
 * RSA-encrypted with the caller's public key, while the rule id, the fraud id and the title go in
 * as plain fields. toString renders them as group_id, fid, title and notification_txt pairs joined
 * by ampersands.
 */
package blocker.ks.cm.antivirus.antifraud.commands;

import android.text.TextUtils;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.com.alterel.security.log.AntiharassLogger;
import blocker.ks.cm.antivirus.antifraud.model.AntiFraudInfo;
import blocker.ks.cm.antivirus.security.RsaEncryptor;

import java.security.PublicKey;

/**
 * 骚扰短信举报指令。
 */
public final class FraudMessageReport extends BaseReport {
  /** 命中的规则 ID */
  private byte groupId;
  /** 命中的触发规则 */
  private byte fraudId;
  /** 消息标题 */
  private String title;
  /** 消息正文 */
  private String notificationText;

  private FraudMessageReport(final int groupId, final int fraudId,
                             final String title, final String notification) {
    // The int ids are narrowed to byte, so only their low eight bits survive: 300 becomes 44,
    // while -1 stays -1.
    this.groupId          = (byte) groupId;
    this.fraudId          = (byte) fraudId;
    this.title            = title;
    this.notificationText = notification;
  }

  @Override
  public final String getReportName() {
    return "cmsecurity_cn_antifraud_message";
  }

  @Override
  public final String toString() {
    return "group_id=" + groupId
        + "&fid=" + fraudId
        + "&title=" + title
        + "&notification_txt=" + notificationText;
  }

  /**
   * 举报短信。
   *
   * @param info 消息信息
   */
  public static void reportMessage(final AntiFraudInfo info, PublicKey key) {
    // 获取消息正文
    String txt = info.getContent();
    // A null or empty body skips logging, encryption and the save, so no record is produced for
    // it.
    if (!TextUtils.isEmpty(txt)) {
      if (AntiharassLogger.isInfoLogEnabled()) {
        AntiharassLogger.logInfo("Fraud", "IM report content:" + txt);
      }

      // 使用公钥加密消息正文
      String notification = RsaEncryptor.encrypt(key, txt);

      // Saved with the flag false, whereas FraudActiveSwitch saves its record with true.
      CallRecordReporter.saveCallRecord(new FraudMessageReport(
          info.getRulesId(), info.getFraudId(),
          info.getTitle(), notification
      ), false);
    }
    // 为空时丢弃
  }
}
