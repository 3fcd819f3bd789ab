/*
 * Checks that ChordEncoder writes each entry's values as 12-bit numbers in order. It leaves out
 * the first entry's head and any missing tail of the last entry.
 */
package s1;

import static org.junit.Assert.assertEquals;

import com.google.zxing.common.BitArray;
import com.google.zxing.oned.rss.DataCharacter;

import java.util.Arrays;

import org.junit.Test;

public class ChordEncoderTest {

    static DataCharacter value(int value) {
        return new DataCharacter(value, 0);
    }

    /**
     * Reads 12 bits from offset, most significant first.
     */
    static int read12(BitArray bits, int offset) {
        int value = 0;
        for (int i = 0; i < 12; i++) {
            value = (value << 1) | (bits.get(offset + i) ? 1 : 0);
        }
        return value;
    }

    @Test
    public void pairsPackAsTwelveBitValuesSkippingTheCheckCharacter() {
        // The first pair's head is the check character and is left out.
        BitArray bits = ChordEncoder.encode(Arrays.asList(
                new ChordEntry(value(211), value(5), null),
                new ChordEntry(value(1), value(4095), null),
                new ChordEntry(value(2048), null, null)));

        // Five values, less the skipped 211 and the missing last tail, leave four: 4 x 12 = 48
        // bits. 4095 is the largest value that fits.
        assertEquals(48, bits.getSize());
        assertEquals(5, read12(bits, 0));
        assertEquals(1, read12(bits, 12));
        assertEquals(4095, read12(bits, 24));
        assertEquals(2048, read12(bits, 36));
    }

    @Test
    public void completeLastPairKeepsItsTail() {
        BitArray bits = ChordEncoder.encode(Arrays.asList(
                new ChordEntry(null, value(7), null),
                new ChordEntry(value(8), value(9), null)));

        // The null head is skipped, then 7, 8 and 9 follow: three values, 36 bits.
        assertEquals(36, bits.getSize());
        assertEquals(9, read12(bits, 24));
    }
}
