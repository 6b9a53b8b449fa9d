package blocker.ks.cm.antivirus.lzma;

import org.tukaani.xz.LZMAInputStream;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decompresses a .lzma (LZMA_Alone) stream: 13-byte header with properties, dictionary size and
 * uncompressed size, then the LZMA data. The decoding is done by org.tukaani.xz's LZMAInputStream;
 * RangeDecoder here is only the range coder, not a whole decoder.
 */
public final class LzmaInputStream extends FilterInputStream {
    public LzmaInputStream(final InputStream inputStream) throws IOException {
        super(new LZMAInputStream(inputStream));
    }
}
