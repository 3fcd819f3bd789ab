/*
 * Finds PDF417 barcodes in a bitmap with ZXing's detector and decodes each one. decodeMultiple
 * runs the detector once, then for every set of eight corner points estimates bounds on the
 * codeword width from horizontal distances, passes them to the scanning decoder and wraps text,
 * bytes, points and metadata into a Result. decode keeps only the first result and rethrows
 * checked failures without declaring them.
 */
package pdf417;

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
import com.google.zxing.common.DecoderResult;
import com.google.zxing.pdf417.PDF417ResultMetadata;
import com.google.zxing.pdf417.decoder.PDF417ScanningDecoder;
import com.google.zxing.pdf417.detector.Detector;
import com.google.zxing.pdf417.detector.PDF417DetectorResult;

import java.util.ArrayList;
import java.util.Map;

public final class Pdf417Reader implements Reader {

    /**
     * Passing this shared empty array to toArray gives the returned array the Result element type.
     */
    public static final Result[] NO_RESULTS = new Result[0];

    public static Result[] decodeMultiple(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws ChecksumException, FormatException, NotFoundException {
        ArrayList results = new ArrayList();
        // The flag tells the detector whether to look for more than one barcode; decode passes
        // false.
        PDF417DetectorResult detectorResult = Detector.detect(image, hints, multiple);

        for (ResultPoint[] points : detectorResult.getPoints()) {
            // Points 4 to 7 go to the decoder as its corner points, while all eight feed the width
            // bounds.
            DecoderResult decoderResult = PDF417ScanningDecoder.decode(detectorResult.getBits(), points[4], points[5], points[6], points[7], minCodewordWidth(points), maxCodewordWidth(points));
            Result result = new Result(decoderResult.getText(), decoderResult.getRawBytes(), points, BarcodeFormat.PDF_417);
            result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoderResult.getECLevel());
            // A null extra just skips the metadata.
            PDF417ResultMetadata metadata = (PDF417ResultMetadata) decoderResult.getOther();
            if (metadata != null) {
                result.putMetadata(ResultMetadataType.PDF417_EXTRA_METADATA, metadata);
            }
            results.add(result);
        }

        // With no detected points the result is an empty array, not null.
        return (Result[]) results.toArray(NO_RESULTS);
    }

    public static int maxCodewordWidth(ResultPoint[] points) {
        // Pairs 0-4 and 1-5 span the 17-module start pattern and are used as is; pairs 6-2 and 7-3
        // span the 18-module stop pattern and are scaled by 17/18 to compare with them, e.g. a
        // stop span of 36 counts as 34, since the multiply happens before the integer divide.
        return Math.max(Math.max(distanceOrZero(points[0], points[4]), distanceOrZero(points[6], points[2]) * 17 / 18), Math.max(distanceOrZero(points[1], points[5]), distanceOrZero(points[7], points[3]) * 17 / 18));
    }

    public static int minCodewordWidth(ResultPoint[] points) {
        // Same pairing and 17/18 scaling as maxCodewordWidth, but missing points use distanceOrMax
        // so they do not pull the minimum down.
        return Math.min(Math.min(distanceOrMax(points[0], points[4]), distanceOrMax(points[6], points[2]) * 17 / 18), Math.min(distanceOrMax(points[1], points[5]), distanceOrMax(points[7], points[3]) * 17 / 18));
    }

    @Override
    public Result decode(BinaryBitmap image, Map<DecodeHintType, ?> hints) {
        try {
            Result[] results = decodeMultiple(image, hints, false);
            // A null first entry is treated like no result.
            if (results.length != 0 && results[0] != null) {
                return results[0];
            } else {
                throw NotFoundException.getNotFoundInstance();
            }
        } catch (Throwable thrown) {
            // Checked ZXing exceptions such as NotFoundException leave through this interface
            // method although it declares none.
            throw sneakyThrow(thrown);
        }
    }

    @Override
    public Result decode(BinaryBitmap image) {
        return decode(image, null);
    }


    /**
     * Holds no per-decode state, so there is nothing to reset.
     */
    @Override
    public void reset() {
    }

    public static int distanceOrZero(ResultPoint first, ResultPoint second) {
        if (first != null && second != null) {
            // Only the getX() values are compared; the int cast drops the fraction.
            return (int) Math.abs(first.getX() - second.getX());
        } else {
            return 0;
        }
    }

    /**
     * Same horizontal distance as distanceOrZero, but a missing point gives Integer.MAX_VALUE, the
     * neutral value for a minimum.
     */
    public static int distanceOrMax(ResultPoint first, ResultPoint second) {
        if (first != null && second != null) {
            return (int) Math.abs(first.getX() - second.getX());
        } else {
            return 2147483647;
        }
    }

    // Rethrows a checked exception without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to a type variable is unchecked after erasure, so the original exception is
        // thrown unchanged; the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
