/*
 * Thrown when the device is not on Wi-Fi, so nothing is downloaded; reported as 202.
 */
package blocker.ks.cm.antivirus.antiharass.callmark.update;

public final class NetworkUnavailableException extends Exception {
}
