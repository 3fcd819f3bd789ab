/*
 * Encodes a text as a QR code with no margin, builds a copy with rows and columns swapped, and
 * checks that zxing's Decoder reads the same text from both. A second test checks that
 * BitMatrixParser refuses a matrix whose side is not a valid QR size.
 */
package com.google.zxing.qrcode.decoder;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Collections;

import org.junit.Test;

/**
 * This tree's BitMatrixParser stands in for zxing's own, so zxing's QR decoder reads through it.
 */
public class BitMatrixParserTest {

    @Test
    public void qrCodeDecodesStraightAndMirrored() throws Exception {
        String text = "selmero://book/1024?chapter=7";
        // Width and height 0 with margin 0 give a matrix exactly one module per cell and no
        // border, so the copy below is a pure transpose.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 0, 0,
                Collections.singletonMap(EncodeHintType.MARGIN, 0));
        BitMatrix mirrored = new BitMatrix(code.getWidth(), code.getHeight());
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    // Setting (y, x) for each dark (x, y) mirrors the code across its main
                    // diagonal, which the decoder must still read.
                    mirrored.set(y, x);
                }
            }
        }

        assertEquals(text, new Decoder().decode(code).getText());
        assertEquals(text, new Decoder().decode(mirrored).getText());
    }

    @Test(expected = com.google.zxing.FormatException.class)
    public void sizeThatIsNotAQrSizeIsRefused() throws Exception {
        // QR versions have sides of 21 plus a multiple of 4 modules; 22 is not one, so
        // construction throws FormatException.
        new BitMatrixParser(new BitMatrix(22, 22));
    }
}
