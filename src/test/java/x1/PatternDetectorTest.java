/*
 * Checks that PatternDetector.detect finds exactly one PDF417 symbol in bitmaps built from
 * Pdf417Writer output through the image helper of Pdf417ReaderWriterTest. An upright symbol must
 * give non-null corners that sit on the writer's margin, and it must be found on the bitmap's own
 * black matrix. A symbol turned 180 degrees must still be found, but on a matrix other than the
 * bitmap's.
 */
package x1;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import org.junit.Test;

import pdf417.Pdf417Writer;

import static pdf417.Pdf417ReaderWriterTest.image;

public class PatternDetectorTest {

    @Test
    public void renderedCodeYieldsStartAndStopCorners() throws Exception {
        // The writer's default margin is 30 pixels on every side.
        BitMatrix code = new Pdf417Writer().encode("detect me", BarcodeFormat.PDF_417, 300, 100);
        BinaryBitmap bitmap = image(code);

        DetectorResult result = PatternDetector.detect(bitmap, null, false);

        assertEquals(1, result.getPoints().size());
        ResultPoint[] points = result.getPoints().get(0);
        for (ResultPoint point : points) {
            assertNotNull(point);
        }
        assertEquals(30f, points[0].getX(), 0f);
        assertEquals(30f, points[0].getY(), 0f);
        // The last column inside the 30-pixel right margin is width - 1 - 30, which gives width -
        // 31, with one pixel of slack allowed.
        assertEquals(code.getWidth() - 31f, points[3].getX(), 1f);
        assertTrue(points[1].getY() > points[0].getY());
        assertSame(bitmap.getBlackMatrix(), result.getMatrix());
    }

    @Test
    public void upsideDownCodeIsFoundOnARotatedCopy() throws Exception {
        BitMatrix code = new Pdf417Writer().encode("detect me", BarcodeFormat.PDF_417, 300, 100);
        code.rotate180();
        BinaryBitmap bitmap = image(code);

        DetectorResult result = PatternDetector.detect(bitmap, null, false);

        assertEquals(1, result.getPoints().size());
        assertNotSame(bitmap.getBlackMatrix(), result.getMatrix());
    }
}
