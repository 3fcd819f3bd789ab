/*
 * Renders text as a PDF417 barcode in a ZXing BitMatrix. encode checks the format and reads hints
 * into the PDF417 encoder plus a margin and error level. encodeWithScale then builds the barcode,
 * picks an orientation by comparing the requested box with the symbol's shape and chooses the
 * largest whole scale that fits. buildMatrix copies the modules into a bit matrix with a margin on
 * every side.
 */
package pdf417;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.Writer;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;
import com.google.zxing.pdf417.encoder.PDF417;

import java.nio.charset.Charset;
import java.util.Map;

public final class Pdf417Writer implements Writer {

    /**
     * Turns the matrix a quarter turn clockwise: input row r becomes output column rows - r - 1,
     * so for a 2x3 input, input[0][0] lands at rotated[0][1]. All rows are read to the length of
     * row 0.
     */
    public static byte[][] rotate(byte[][] input) {
        byte[][] rotated = new byte[input[0].length][input.length];

        for (int row = 0; row < input.length; ++row) {
            int targetColumn = input.length - row - 1;

            for (int col = 0; col < input[0].length; ++col) {
                rotated[col][targetColumn] = input[row][col];
            }
        }

        return rotated;
    }

    public static BitMatrix encodeWithScale(PDF417 encoder, String contents, int errorCorrection, int width, int height, int margin) throws WriterException {
        encoder.generateBarcodeLogic(contents, errorCorrection);
        // Horizontal scale 1 and vertical scale 4 make each barcode row four pixel rows; this base
        // shape decides orientation and scale.
        byte[][] matrix = encoder.getBarcodeMatrix().getScaledMatrix(1, 4);
        boolean isRotated = false;
        // Rotate when the requested orientation does not match the barcode's orientation
        if ((height > width) != (matrix[0].length < matrix.length)) {
            matrix = rotate(matrix);
            isRotated = true;
        }

        // Integer division picks the largest whole factor fitting both sides, e.g. a 100x40 base
        // in a 450x200 box gives min(4, 5) = 4; a result of 0 or 1 uses the base matrix, which may
        // then be larger than the box.
        int scale = Math.min(width / matrix[0].length, height / matrix.length);
        if (scale > 1) {
            // The scaled matrix is regenerated from the unrotated barcode, so it must be rotated
            // again when the base was; scale << 2 keeps the 1:4 ratio.
            byte[][] scaled = encoder.getBarcodeMatrix().getScaledMatrix(scale, scale << 2);
            if (isRotated) {
                scaled = rotate(scaled);
            }

            return buildMatrix(scaled, margin);
        } else {
            return buildMatrix(matrix, margin);
        }
    }

    public static BitMatrix buildMatrix(byte[][] matrix, int margin) {
        // margin << 1 adds the margin on both sides, e.g. 30 gives 60 extra pixels per dimension.
        int width = matrix[0].length + (margin << 1);
        int height = matrix.length + (margin << 1);
        BitMatrix output = new BitMatrix(width, height);
        output.clear();
        // Row 0 starts on the bottom row inside the margin, at height - margin - 1, so the picture
        // is mirrored top to bottom.
        int y = output.getHeight() - margin - 1;

        // y decreases by one per row, so the last matrix row gets the smallest y. Only cells equal
        // to 1 reach output.set; any other value is skipped.
        for (int row = 0; row < matrix.length; ++row) {
            byte[] rowBytes = matrix[row];

            for (int x = 0; x < matrix[0].length; ++x) {
                if (rowBytes[x] == 1) {
                    output.set(x + margin, y);
                }
            }

            --y;
        }

        return output;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height) throws WriterException {
        return encode(contents, format, width, height, null);
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Other formats are rejected before any encoder is built.
        if (format != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException("Can only encode PDF_417, but got " + format);
        } else {
            PDF417 encoder = new PDF417();
            // Defaults when no hint overrides them: a 30-pixel quiet zone and error correction
            // level 2.
            int margin = 30;
            int errorCorrection = 2;
            if (hints != null) {
                if (hints.containsKey(EncodeHintType.PDF417_COMPACT)) {
                    // Values are read through toString, so a Boolean or the text "true" both work
                    // and any other text means false.
                    encoder.setCompact(Boolean.parseBoolean(hints.get(EncodeHintType.PDF417_COMPACT).toString()));
                }

                if (hints.containsKey(EncodeHintType.PDF417_COMPACTION)) {
                    // valueOf needs the exact Compaction constant name; unknown text throws
                    // IllegalArgumentException.
                    encoder.setCompaction(Compaction.valueOf(hints.get(EncodeHintType.PDF417_COMPACTION).toString()));
                }

                if (hints.containsKey(EncodeHintType.PDF417_DIMENSIONS)) {
                    // Only this hint must be a real Dimensions object; any other type fails the
                    // cast.
                    Dimensions dimensions = (Dimensions) hints.get(EncodeHintType.PDF417_DIMENSIONS);
                    encoder.setDimensions(dimensions.getMinCols(), dimensions.getMaxCols(), dimensions.getMinRows(), dimensions.getMaxRows());
                }

                if (hints.containsKey(EncodeHintType.MARGIN)) {
                    // Margin and error level accept an Integer or numeric text; anything else
                    // throws NumberFormatException.
                    margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
                }

                if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    errorCorrection = Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString());
                }

                if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                    // An unknown charset name makes Charset.forName throw.
                    encoder.setEncoding(Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString()));
                }
            }

            return encodeWithScale(encoder, contents, errorCorrection, width, height, margin);
        }
    }
}
