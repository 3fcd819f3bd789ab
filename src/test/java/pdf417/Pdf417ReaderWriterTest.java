/*
 * Encodes text with Pdf417Writer and decodes the picture with Pdf417Reader, checking the text,
 * format and metadata, plus the not-found and wrong-format failures. image turns a BitMatrix into
 * a binarised bitmap and is also used by the MaxiCode test.
 */
package pdf417;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;

import org.junit.Test;

public class Pdf417ReaderWriterTest {

    /**
     * Set modules become opaque black pixels and unset ones opaque white, so the binarizer sees
     * full contrast.
     */
    public static BinaryBitmap image(BitMatrix matrix) {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
            }
        }
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(matrix.getWidth(), matrix.getHeight(), pixels)));
    }

    @Test
    public void encodedTextDecodesBackWithItsMetadata() throws Exception {
        String text = "Chapter 3, page 41: the reader's bookmark";
        // 400 by 150 is the requested output size.
        BitMatrix code = new Pdf417Writer().encode(text, BarcodeFormat.PDF_417, 400, 150);

        Result result = new Pdf417Reader().decode(image(code));

        assertEquals(text, result.getText());
        assertEquals(BarcodeFormat.PDF_417, result.getBarcodeFormat());
        assertNotNull(result.getResultMetadata().get(ResultMetadataType.PDF417_EXTRA_METADATA));
        // The reader reports error correction level 2 for a symbol written without hints.
        assertEquals("2", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    @Test(expected = NotFoundException.class)
    public void imageWithoutCodeIsNotFound() throws Exception {
        // An all-white image has no start or stop pattern to find.
        new Pdf417Reader().decode(image(new BitMatrix(300, 120)));
    }

    @Test(expected = IllegalArgumentException.class)
    public void writerRefusesOtherFormats() throws Exception {
        // Only PDF_417 is accepted.
        new Pdf417Writer().encode("x", BarcodeFormat.QR_CODE, 100, 100);
    }
}
