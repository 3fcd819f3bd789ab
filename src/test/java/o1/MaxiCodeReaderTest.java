/*
 * Builds a MaxiCode image by hand and checks that the reader decodes it, and that a blank image is
 * not found. symbol packs the text into 144 codewords. addEc adds Reed-Solomon check codewords for
 * each block, and the decoder's BITNR table places every bit on the offset-row grid.
 */
package o1;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonEncoder;

import java.lang.reflect.Field;

import org.junit.Test;

import static pdf417.Pdf417ReaderWriterTest.image;

/**
 * zxing has no MaxiCode writer, so the sample is built the way a writer would: mode 4 codewords in
 * code set A, zxing's Reed-Solomon encoder over GF(64), and zxing's own module map.
 */
public class MaxiCodeReaderTest {

    /**
     * Pixels per module in each direction.
     */
    static final int MODULE = 6;

    /**
     * Takes every step-th codeword from offset onward, encodes them as one block, and writes the
     * check words back interleaved the same way. For example, the secondary message with 84 data
     * words, 40 check words and step 2 becomes two blocks of 42 data plus 20 check, one on even
     * and one on odd positions.
     */
    static void addEc(int[] codewords, int start, int count, int ec, int step, int offset) {
        int[] block = new int[(count + ec) / step];
        for (int i = 0; i < count / step; i++) {
            block[i] = codewords[start + i * step + offset];
        }
        new ReedSolomonEncoder(GenericGF.MAXICODE_FIELD_64).encode(block, ec / step);
        for (int i = 0; i < ec / step; i++) {
            codewords[start + count + i * step + offset] = block[count / step + i];
        }
    }

    static BitMatrix symbol(String upperCaseText) throws Exception {
        // Codewords 0 to 19 are the primary message (10 data, 10 check); codewords 20 to 143 are
        // the secondary (84 data, 40 check).
        int[] codewords = new int[144];
        int[] message = new int[93];
        java.util.Arrays.fill(message, 33); // PAD
        for (int i = 0; i < upperCaseText.length(); i++) {
            char c = upperCaseText.charAt(i);
            // Code set A puts A to Z at 1 to 26 and space at 32.
            message[i] = c == ' ' ? 32 : c - 'A' + 1;
        }
        codewords[0] = 4;
        // Codeword 0 holds the mode, the next 9 hold the start of the message, and codeword 20
        // onward holds the remaining 84.
        System.arraycopy(message, 0, codewords, 1, 9);
        System.arraycopy(message, 9, codewords, 20, 84);
        addEc(codewords, 0, 10, 10, 1, 0);
        addEc(codewords, 20, 84, 40, 2, 0);
        addEc(codewords, 20, 84, 40, 2, 1);

        Field field = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser").getDeclaredField("BITNR");
        field.setAccessible(true);
        int[][] bitnr = (int[][]) field.get(null);
        // Odd rows sit half a module to the right, as on a printed symbol.
        BitMatrix image = new BitMatrix(30 * MODULE + MODULE / 2, 33 * MODULE);
        // The image is 30 * 6 + 6 / 2 = 183 pixels wide and 33 * 6 = 198 tall.
        for (int y = 0; y < 33; y++) {
            for (int x = 0; x < 30; x++) {
                int bit = bitnr[y][x];
                // Negative entries mark positions that carry no data; otherwise bit / 6 picks the
                // codeword and 5 - bit % 6 reads its six bits high first.
                if (bit >= 0 && (codewords[bit / 6] & (1 << (5 - bit % 6))) != 0) {
                    image.setRegion(x * MODULE + (y & 1) * MODULE / 2, y * MODULE, MODULE, MODULE);
                }
            }
        }
        // Two corner dots mark the symbol's bounds; they fall outside every sampled module centre.
        image.set(0, 0);
        image.set(image.getWidth() - 1, image.getHeight() - 1);
        return image;
    }

    @Test
    public void standardSymbolDecodes() throws Exception {
        Result result = new MaxiCodeReader().decode(image(symbol("HELLO READER")));

        assertEquals("HELLO READER", result.getText());
        assertEquals(BarcodeFormat.MAXICODE, result.getBarcodeFormat());
        // MaxiCode decoding gives no result points.
        assertEquals(0, result.getResultPoints().length);
    }

    @Test(expected = NotFoundException.class)
    public void blankImageIsNotFound() throws Exception {
        new MaxiCodeReader().decode(image(new BitMatrix(60, 60)));
    }
}
