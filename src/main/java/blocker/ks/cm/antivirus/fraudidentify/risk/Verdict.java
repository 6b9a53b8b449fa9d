/*
 * Overall verdict of a URL check; the parser uses UNKNOWN for any text that names no constant.
 */
package blocker.ks.cm.antivirus.fraudidentify.risk;

 public enum Verdict {
    UNKNOWN,
    SAFE,
    DANGER
}
