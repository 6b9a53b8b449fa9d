/*
 * Checked I/O exception with a message, thrown by RangeDecoder when its input stream runs out.
 */
package blocker.ks.cm.antivirus.lzma;

import java.io.IOException;

public final class LzmaException extends IOException {
    public LzmaException(final String msg) {
        super(msg);
    }
}
