package o1;

import a1.BarcodeFormat;
import a1.BinaryBitmap;
import a1.DecodeHintType;
import a1.NotFoundException;
import a1.Reader;
import a1.Result;
import a1.ResultMetadataType;
import a1.ResultPoint;

import h1.BitMatrix;
import h1.DecoderResult;

import java.util.Map;

import p1.Decoder;

/**
 * Reads MaxiCode by sampling a fixed grid from the image's enclosing rectangle. No corner points
 * are reported.
 */
public final class MaxiCodeReader implements Reader {
    public static final ResultPoint[] NO_POINTS = new ResultPoint[0];
    public final Decoder decoder;

    public MaxiCodeReader() {
        this.decoder = new Decoder();
    }

    @Override
    public void cihai() {
    }

    @Override
    public Result search(BinaryBitmap binaryBitmap) {
        return judian(binaryBitmap, null);
    }

    @Override
    public Result judian(BinaryBitmap binaryBitmap, Map<DecodeHintType, ?> map) {
        BitMatrix bits = sampleMatrix(binaryBitmap.search());
        DecoderResult decoderResult = this.decoder.judian(bits, map);
        Result result = new Result(decoderResult.e(), decoderResult.b(), NO_POINTS, BarcodeFormat.MAXICODE);
        // The error correction level is attached only when the decoder supplies one.
        String ecLevel = decoderResult.judian();
        if (ecLevel != null) {
            result.e(ResultMetadataType.ERROR_CORRECTION_LEVEL, ecLevel);
        }
        return result;
    }

    // Samples the 30x33 module grid from the enclosing rectangle; odd rows are shifted by half a module.
    public static BitMatrix sampleMatrix(BitMatrix image) {
        int[] rectangle = image.i();
        // A missing rectangle ends decoding with NotFoundException.
        if (rectangle == null) {
            throw sneakyThrow(NotFoundException.search());
        }
        int left = rectangle[0];
        int top = rectangle[1];
        int width = rectangle[2];
        int height = rectangle[3];
        BitMatrix bits = new BitMatrix(30, 33);
        for (int y = 0; y < 33; y++) {
            // This samples the middle of row y. For example, with height 66 and y 1, (66 + 33) /
            // 33 = 3, so row top + 3 is read.
            int iy = (((y * height) + (height / 2)) / 33) + top;
            for (int x = 0; x < 30; x++) {
                // With width 60 and x 0, even rows read column left + 1 and odd rows read column
                // left + 2.
                if (image.d(((((x * width) + (width / 2)) + (((y & 1) * width) / 2)) / 30) + left, iy)) {
                    bits.o(x, y);
                }
            }
        }
        return bits;
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
