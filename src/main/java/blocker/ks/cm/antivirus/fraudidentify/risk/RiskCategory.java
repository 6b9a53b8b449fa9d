/*
 * Risk categories that a URL check result can name in its third field.
 */
package blocker.ks.cm.antivirus.fraudidentify.risk;

 public enum RiskCategory {
    SHELL_SHOCK,
    PORN,
    NORMAL,
    LOCATION,
    VIDEO_CAPTURE,
    UNKNOWN,
    FRIEND,
    MEDICAL,
    FINANCIAL
}
