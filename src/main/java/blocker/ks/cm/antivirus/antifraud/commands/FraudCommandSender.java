package blocker.ks.cm.antivirus.antifraud.commands;

import blocker.com.alterel.security.callblock.telfirewall.stats.TelFirewallStats;

/**
 * 防骚扰指令发送器。
 */
public final class FraudCommandSender {
  /**
   * 发送通用指令。
   * @param action 执行动作
   * @param errorCode 错误码
   */
  public static void sendCommand(final byte action, final byte errorCode) {
    // Every command uses the same fixed first argument and an empty string; only action and error
    // code vary.
    TelFirewallStats.reportBlockPopWindow((byte) 6, action, errorCode, "");
  }
}
