/*
 * Decodes a MaxiCode symbol with ZXing. The binarized image is resampled into the fixed 30x33
 * module grid, and that grid goes to ZXing's MaxiCode Decoder. No finder is run, so the symbol
 * must fill the black region's bounding box, and the result has no corner points.
 */
package o1;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;

import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;

import java.util.Map;

import com.google.zxing.maxicode.decoder.Decoder;

public final class MaxiCodeReader implements Reader {
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public final Decoder decoder;

    public MaxiCodeReader() {
        this.decoder = new Decoder();
    }

    @Override
    public void reset() {
    }

    @Override
    public Result decode(BinaryBitmap binaryBitmap) throws NotFoundException, ChecksumException, FormatException {
        return decode(binaryBitmap, null);
    }

    @Override
    public Result decode(BinaryBitmap binaryBitmap, Map<DecodeHintType, ?> map) throws NotFoundException, ChecksumException, FormatException {
        // This throws NotFoundException if the image has no black pixels at all.
        BitMatrix bits = sampleMatrix(binaryBitmap.getBlackMatrix());
        DecoderResult decoderResult = this.decoder.decode(bits, map);
        // MaxiCode results carry no location points, so the shared empty array is used.
        Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), NO_POINTS, BarcodeFormat.MAXICODE);
        String ecLevel = decoderResult.getECLevel();
        if (ecLevel != null) {
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    // Samples the 30x33 module grid from the enclosing rectangle; odd rows are shifted by half a module.
    public static BitMatrix sampleMatrix(BitMatrix image) {
        int[] rectangle = image.getEnclosingRectangle();
        if (rectangle == null) {
            // The checked NotFoundException escapes through a method that does not declare it, and
            // the throw keyword satisfies the compiler.
            throw sneakyThrow(NotFoundException.getNotFoundInstance());
        }
        int left = rectangle[0];
        int top = rectangle[1];
        int width = rectangle[2];
        int height = rectangle[3];
        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // Samples the middle of each row band. For example, with height 330 and top 10, y=0
            // gives 165/33+10=15 and y=1 gives 495/33+10=25.
            int iy = (((y * height) + (height / 2)) / 33) + top;
            for (int x = 0; x < 30; x++) {
                // Odd rows add width/2 before dividing by 30, which is half a module. With width
                // 300 and left 0, x=0 reads pixel 5 on even rows and pixel 10 on odd rows.
                if (image.get(((((x * width) + (width / 2)) + (((y & 1) * width) / 2)) / 30) + left, iy)) {
                    bits.set(x, y);
                }
            }
        }
        return bits;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast is erased at runtime, so the original exception is thrown unchanged.
        throw (T) thrown;
    }
}
