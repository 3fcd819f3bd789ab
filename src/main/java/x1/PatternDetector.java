/*
 * Finds pairs of start and stop bar patterns in a binarized image and returns the corner points of
 * each region they bound. detect takes the black matrix and calls findCandidates, which calls
 * findFinderPatterns repeatedly. That method searches for the start pattern with
 * findCornerPatterns and then searches for the stop pattern from the start pattern's top-right
 * point. assignPoints merges both four-point results into one eight-slot array. findCornerPatterns
 * tracks a pattern row by row with findGuardPattern, which scores each window of run lengths with
 * patternVariance.
 */
package x1;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public final class PatternDetector {

    /**
     * Slots of the eight-point result that receive the start pattern's corners. Its left edge goes
     * to 0 (top) and 1 (bottom), and its right edge goes to 4 and 5.
     */
    public static final int[] START_PATTERN_INDEXES = {0, 4, 1, 5};

    /**
     * Slots for the stop pattern's corners: its left edge goes to 6 and 7, and its right edge goes
     * to 2 (top) and 3 (bottom).
     */
    public static final int[] STOP_PATTERN_INDEXES = {6, 2, 7, 3};

    /**
     * Relative bar widths, alternating dark and light and starting dark. They sum to 17 units for
     * the start pattern and 18 for the stop pattern.
     */
    public static final int[] START_PATTERN = {8, 1, 1, 1, 1, 1, 1, 3};

    public static final int[] STOP_PATTERN = {7, 1, 1, 3, 1, 1, 1, 2, 1};

    /**
     * Scans one row from column for a run of bars whose widths match pattern. It returns {start,
     * end} columns, or null. counters must be as long as pattern and is overwritten.
     */
    public static int[] findGuardPattern(BitMatrix matrix, int column, int row, int width, int[] pattern, int[] counters) {
        Arrays.fill(counters, 0, counters.length, 0);
        // Step left over at most 3 set pixels before the pattern
        int pixelDrift = 0;
        while (matrix.get(column, row) && column > 0) {
            if (pixelDrift++ >= 3) {
                break;
            }
            column--;
        }
        int patternStart = column;
        int length = pattern.length;
        boolean isWhite = false;
        int counterPosition = 0;
        while (column < width) {
            // The pixel still has the colour of the current bar, so that bar grows. Any other
            // pixel ends the bar.
            if (matrix.get(column, row) != isWhite) {
                counters[counterPosition] = counters[counterPosition] + 1;
            } else {
                if (counterPosition != length - 1) {
                    counterPosition++;
                } else if (patternVariance(counters, pattern) < 0.42F) {
                    return new int[]{patternStart, column};
                } else {
                    // Drop the first two bars and keep scanning
                    patternStart += counters[0] + counters[1];
                    // For the start pattern, counters 2 to 7 move to slots 0 to 5, and slots 6 and
                    // 7 are zeroed. Dropping two bars keeps slot 0 dark, so the colour flip below
                    // stays in step.
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                }
                // The pixel that ended the previous bar is the first pixel of the next bar.
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            column++;
        }
        // The row ended inside a bar, so the final window is checked once more. Its end is the
        // last column, not the first pixel after the pattern.
        if (counterPosition != length - 1 || patternVariance(counters, pattern) >= 0.42F) {
            return null;
        }
        return new int[]{patternStart, column - 1};
    }

    /**
     * If nothing is found, the search runs once more on a copy after rotate180(). The result carries
     * whichever matrix produced the candidates.
     */
    public static DetectorResult detect(BinaryBitmap image, Map<DecodeHintType, ?> hints, boolean multiple) throws NotFoundException {
        BitMatrix matrix = image.getBlackMatrix();
        List<ResultPoint[]> candidates = findCandidates(multiple, matrix);
        if (candidates.isEmpty()) {
            // Rotating a clone leaves the matrix obtained from the image unchanged.
            matrix = matrix.clone();
            matrix.rotate180();
            candidates = findCandidates(multiple, matrix);
        }
        return new DetectorResult(matrix, candidates);
    }

    /**
     * Returns the pattern's left and right ends on its first and last rows. All four are null when
     * it is not found, or when it spans fewer than 10 rows.
     */
    public static ResultPoint[] findCornerPatterns(BitMatrix matrix, int height, int width, int startRow, int startColumn, int[] pattern) {
        ResultPoint[] result = new ResultPoint[4];
        int[] counters = new int[pattern.length];
        boolean found = false;
        while (startRow < height) {
            int[] location = findGuardPattern(matrix, startColumn, startRow, width, pattern, counters);
            if (location != null) {
                // Move up to the first row that still shows the pattern
                while (startRow > 0) {
                    int[] previous = findGuardPattern(matrix, startColumn, --startRow, width, pattern, counters);
                    if (previous == null) {
                        startRow++;
                        break;
                    }
                    location = previous;
                }
                result[0] = new ResultPoint(location[0], (float) startRow);
                result[1] = new ResultPoint(location[1], (float) startRow);
                found = true;
                break;
            }
            // Rows are sampled every 5 until a hit, and the upward walk then finds the real top.
            startRow += 5;
        }
        int stopRow = startRow + 1;
        if (found) {
            int skippedRows = 0;
            int[] previous = {(int) result[0].getX(), (int) result[1].getX()};
            // Each row is searched from the previous left end, so the tracked pattern may drift a
            // few pixels per row.
            for (; stopRow < height; stopRow++) {
                int[] location = findGuardPattern(matrix, previous[0], stopRow, width, pattern, counters);
                // A row continues the pattern if both ends moved less than 5 pixels
                if (location != null && Math.abs(previous[0] - location[0]) < 5 && Math.abs(previous[1] - location[1]) < 5) {
                    previous = location;
                    skippedRows = 0;
                } else {
                    // Up to 26 consecutive misses are tolerated, and the 27th ends the scan.
                    if (skippedRows > 25) {
                        break;
                    }
                    skippedRows++;
                }
            }
            // Steps back over the trailing misses to the last matched row. For example, a match at
            // row 80 followed by 27 misses breaks at row 107, and 107 − 27 = 80.
            stopRow -= skippedRows + 1;
            result[2] = new ResultPoint(previous[0], (float) stopRow);
            result[3] = new ResultPoint(previous[1], (float) stopRow);
        }
        // When nothing was found, stopRow is startRow + 1, so this also clears that case. A
        // pattern seen on rows 40 to 48 is discarded, and one on rows 40 to 50 is kept.
        if (stopRow - startRow < 10) {
            Arrays.fill(result, null);
        }
        return result;
    }

    /**
     * Collects eight-point candidates left to right along a band, then moves below them to the
     * next band. It stops when a band yields nothing, or after the first candidate unless multiple
     * is set.
     */
    public static List<ResultPoint[]> findCandidates(boolean multiple, BitMatrix matrix) {
        List<ResultPoint[]> candidates = new ArrayList<>();
        int row = 0;
        int column = 0;
        boolean foundInRow = false;
        while (row < matrix.getHeight()) {
            ResultPoint[] vertices = findFinderPatterns(matrix, row, column);
            // A candidate counts as found when either the start pattern's top-left point or the
            // stop pattern's bottom-right point exists.
            if (vertices[0] == null && vertices[3] == null) {
                if (!foundInRow) {
                    break;
                }
                foundInRow = false;
                column = 0;
                // Continue below the lowest candidate found so far
                for (ResultPoint[] points : candidates) {
                    if (points[1] != null) {
                        row = (int) Math.max(row, points[1].getY());
                    }
                    if (points[3] != null) {
                        row = Math.max(row, (int) points[3].getY());
                    }
                }
                row += 5;
                continue;
            }
            candidates.add(vertices);
            if (!multiple) {
                break;
            }
            // The next search in the same band starts at the stop pattern's top-right point, or at
            // the start pattern's top-right point when no stop pattern was found.
            if (vertices[2] != null) {
                column = (int) vertices[2].getX();
                row = (int) vertices[2].getY();
            } else {
                column = (int) vertices[4].getX();
                row = (int) vertices[4].getY();
            }
            foundInRow = true;
        }
        return candidates;
    }

    public static ResultPoint[] findFinderPatterns(BitMatrix matrix, int startRow, int startColumn) {
        int height = matrix.getHeight();
        int width = matrix.getWidth();
        ResultPoint[] result = new ResultPoint[8];
        assignPoints(result, findCornerPatterns(matrix, height, width, startRow, startColumn, START_PATTERN), START_PATTERN_INDEXES);
        // Look for the stop pattern from where the start pattern was found
        if (result[4] != null) {
            startColumn = (int) result[4].getX();
            startRow = (int) result[4].getY();
        }
        assignPoints(result, findCornerPatterns(matrix, height, width, startRow, startColumn, STOP_PATTERN), STOP_PATTERN_INDEXES);
        return result;
    }

    /**
     * Scores how far run widths stray from pattern, as total absolute error over total width. Any
     * single bar off by more than 0.8 units, or a window narrower than one pixel per unit, gives
     * infinity.
     */
    public static float patternVariance(int[] counters, int[] pattern) {
        int length = counters.length;
        int total = 0;
        int patternTotal = 0;
        for (int index = 0; index < length; index++) {
            total += counters[index];
            patternTotal += pattern[index];
        }
        if (total < patternTotal) {
            return Float.POSITIVE_INFINITY;
        }
        float totalWidth = total;
        float unitWidth = totalWidth / patternTotal;
        float maxBarVariance = 0.8F * unitWidth;
        float totalVariance = 0.0F;
        for (int index = 0; index < length; index++) {
            float expected = pattern[index] * unitWidth;
            float counter = counters[index];
            float variance;
            if (counter > expected) {
                variance = counter - expected;
            } else {
                variance = expected - counter;
            }
            if (variance > maxBarVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        // Example for the start pattern: counters {16,2,2,2,2,2,2,7} total 35, so a unit is 35/17
        // ≈ 2.06. The errors 0.47 + 6×0.06 + 0.82 ≈ 1.65 give 1.65/35 ≈ 0.047, well under the 0.42
        // limit.
        return totalVariance / totalWidth;
    }

    /**
     * Copies points[i] into result[indexes[i]]; null points overwrite the target slots with null.
     */
    public static void assignPoints(ResultPoint[] result, ResultPoint[] points, int[] indexes) {
        for (int index = 0; index < indexes.length; index++) {
            result[indexes[index]] = points[index];
        }
    }
}
