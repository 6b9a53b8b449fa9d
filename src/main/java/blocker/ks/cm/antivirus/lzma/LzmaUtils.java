/*
 * An empty final class with no fields or methods.
 */
package blocker.ks.cm.antivirus.lzma;

public final class LzmaUtils {
}
