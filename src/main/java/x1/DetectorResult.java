package x1;

import a1.q_2;

import java.util.List;

/**
 * Holds the matrix the points were found in, which may be a copy rather than the image's own
 * matrix, together with one point array per candidate.
 */
public final class DetectorResult {

    public final h1.judian_2 matrix;

    public final List<q_2[]> points;

    public DetectorResult(h1.judian_2 matrix, List<q_2[]> points) {
        this.matrix = matrix;
        this.points = points;
    }

    public List<q_2[]> getPoints() {
        return this.points;
    }

    public h1.judian_2 getMatrix() {
        return this.matrix;
    }
}
