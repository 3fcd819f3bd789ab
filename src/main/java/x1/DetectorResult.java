/*
 * Pairs the bit matrix that was searched with the point arrays found in it. PatternDetector.detect
 * builds it, so the points use that matrix's coordinates.
 */
package x1;

import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.List;

public final class DetectorResult {

    public final BitMatrix matrix;

    public final List<ResultPoint[]> points;

    public DetectorResult(BitMatrix matrix, List<ResultPoint[]> points) {
        this.matrix = matrix;
        this.points = points;
    }

    public List<ResultPoint[]> getPoints() {
        return this.points;
    }

    public BitMatrix getMatrix() {
        return this.matrix;
    }
}
