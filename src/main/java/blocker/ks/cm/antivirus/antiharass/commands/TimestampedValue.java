/*
 * Holds a string key together with a long timestamp in package-visible fields, and has no methods.
 */
package blocker.ks.cm.antivirus.antiharass.commands;

final class TimestampedValue {
    String key;
    long timestamp;
}
