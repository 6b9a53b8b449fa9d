/*
 * Decodes bits from a buffered byte stream by adaptive binary range decoding, as used by LZMA. The
 * constructor primes code with five bytes and sets range to all ones. Each decodeBit call splits
 * range by an 11-bit probability, updates that probability, and pulls in one byte whenever the top
 * byte of range becomes zero. decodeBitTree, decodeReverseBitTree and decodeLength build multi-bit
 * values from decodeBit calls on neighbouring slots of a caller's probability array.
 */
package blocker.ks.cm.antivirus.lzma;

import java.io.IOException;
import java.io.InputStream;

final class RangeDecoder {
    private int bufferLimit, bufferPos;
    private byte[] buffer = new byte[16384];
    private InputStream input;
    int code;
    int range;

    RangeDecoder(InputStream inputStream) throws IOException {
        this.input = inputStream;
        this.code = 0;
        this.range = -1;
        // Five bytes are shifted in, but the first one is pushed out of the 32-bit int, so only
        // the last four stay in code.
        for (int i = 0; i < 5; i++) { 
            this.code = readByte() | (this.code << 8);
        }
    }

    final int readByte() throws IOException {
        // Refills the 16 KB buffer once it is drained. A read that returns zero or -1 at end of
        // stream raises LzmaException, so truncated input fails instead of yielding a sentinel
        // byte.
        if (bufferLimit == bufferPos) {
            bufferLimit = input.read(buffer);
            bufferPos = 0;
            if (bufferLimit <= 0) throw new LzmaException("LZMA : Data Error");
        }
        return buffer[bufferPos++] & 0xFF;
    }

    final int decodeBit(final int[] probabilities, final int i) throws IOException {
        // Probabilities are out of 2048 (11 bits), and bound is the part of range given to a 0
        // bit. With range 0xFFFFFFFF and probability 1024, bound is 0x7FFFFC00, about half.
        final int bound = (range >>> 11) * probabilities[i];
        final int result;
        // unsigned comparison of code against the bound
        if ((code & 0xFFFFFFFFL) < (long)(bound & 0xFFFFFFFFL)) {
            // A 0 bit keeps the lower part of range, and its probability moves 1/32 of the way
            // toward 2048, so 0 becomes likelier next time.
            range = bound;
            probabilities[i] += ((1 << 11) - probabilities[i]) >>> 5;
            result = 0;
            // highest byte of the range is zero
            if ((range & 0xFF000000) == 0) { 
                // Normalizing keeps range at 2^24 or more, so the next 11-bit split keeps enough
                // precision.
                code = readByte() | (code << 8);
                range <<= 8;
            }   
        } else {
            // A 1 bit takes the upper part, so code is shifted down by bound and the probability
            // drops by 1/32.
            range -= bound;
            code -= bound;
            probabilities[i] -= probabilities[i] >>> 5;
            result = 1;
            // highest byte of the range is zero
            if ((range & 0xFF000000) == 0) { 
                code = readByte() | (code << 8);
                range <<= 8;
            }   
        }
        return result;
    }

    /**
     * Reads packedLength bits, most significant first. result starts at 1 and doubles as the tree
     * node index, and subtracting 1 << packedLength strips that leading 1. For example, bits 1,0,1
     * with length 3 reach node 0b1101 = 13 and return 5.
     */
    final int decodeBitTree(final int[] probabilities, final int index, final int packedLength) throws IOException {
        int result = 1;
        for (int length = packedLength; length > 0; length--) {
            result = decodeBit(probabilities, index + result) + (result + result);
        }
        return (result - (1 << packedLength));
    }

    /**
     * Reads bits least significant first. index walks the tree as in decodeBitTree, while each bit
     * is ORed in at its own position, so bits 1,1,0 return 3.
     */
    final int decodeReverseBitTree(final int[] probabilities, final int start, final int packedLength) throws IOException {
        int result = 0;
        int index = 1;
        for (int bit = 0; bit < packedLength; bit++) {
            final int decoded = decodeBit(probabilities, start + index);
            index = (index + index) + decoded;
            result |= decoded << bit;
        }
        return result;
    }

    /**
     * Two choice bits select the range. Values 0–7 come from a per-posState 3-bit tree at offset
     * 2, 8–15 from another at 0x82, and 16–271 from one shared 8-bit tree at 0x102. The posState
     * << 3 stride gives each posState eight slots.
     */
    final int decodeLength(final int[] state, final int stateIndex, final int posState) throws IOException {
        if (decodeBit(state, stateIndex) == 0) return decodeBitTree(state, stateIndex + 2 + (posState << 3), 3);
        if (decodeBit(state, stateIndex + 1) == 0) return 8 + decodeBitTree(state, stateIndex + 0x82 + (posState << 3), 3);
        return 16 + decodeBitTree(state, stateIndex + 0x102, 8);
    }
}
