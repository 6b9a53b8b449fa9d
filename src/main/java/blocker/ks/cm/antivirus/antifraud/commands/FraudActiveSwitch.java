/*
 * Works out whether anti-fraud protection is active and saves one report record of that state.
 * toString renders the record as a query string such as action=1&switch=2.
 */
package blocker.ks.cm.antivirus.antifraud.commands;

import blocker.com.alterel.security.callblock.base.BaseReport;
import blocker.com.alterel.security.callblock.config.CallRecordReporter;
import blocker.ks.cm.antivirus.antiharass.commands.AntiharassHostApi;
import blocker.ks.cm.antivirus.antiharass.main.HostPrefs;

/**
 * 上报反诈骗功能开关状态。
 */
public final class FraudActiveSwitch extends BaseReport {
  /**
   * Nothing reassigns this field, so every report carries action=1.
   */
  private byte action = 1;
  private byte switchState;

  private FraudActiveSwitch(final byte state) {
    switchState = state;
  }

  @Override
  public final String getReportName() {
    return "cmsecurity_cn_antifraud_active";
  }

  @Override
  public final String toString() {
    return "action=" + action
        + "&switch=" + switchState;
  }

  /**
   * 上报当前开关状态：开启为 1，否则为 2。
   */
  public static void refreshState() {
    boolean supported   = AntiharassHostApi.isHostFlagEnabled();
    // This host flag counts against activation: the state can be open only while the flag is off.
    boolean IMAppState  = !AntiharassHostApi.isHostFlagOn();
    boolean globalState = HostPrefs.getGlobalBoolean(
        "key_anti_fraud_enable", true); // 反诈骗开关
    // All three conditions must hold. The preference defaults to true when unset, so a missing key
    // on its own never reports 2.
    boolean isOpen      = globalState && supported && IMAppState;

    CallRecordReporter.saveCallRecord(
        new FraudActiveSwitch(isOpen ? (byte) 1 : (byte) 2), true);
  }
}
