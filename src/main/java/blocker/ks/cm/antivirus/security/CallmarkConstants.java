/*
 * An empty final class holding no constants or methods.
 */
package blocker.ks.cm.antivirus.security;

public final class CallmarkConstants {
}
