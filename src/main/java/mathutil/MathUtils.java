/*
 * Float geometry helpers: point distances, the largest distance to a rectangle's corners, a
 * four-way maximum and linear interpolation; maxDistance combines distance and max4.
 */
package mathutil;

public final class MathUtils {

    // Largest distance from the point (px, py) to any corner of the rectangle
    public static float maxDistance(
            float px, float py,
            float left, float top, float right, float bottom) {
        return max4(
                distance(px, py, left, top),
                distance(px, py, right, top),
                distance(px, py, right, bottom),
                distance(px, py, left, bottom)
        );
    }

    public static float lerp(float v0, float v1, float pos) {
        // pos 0 gives v0, pos 1 gives v1 and 0.5 the midpoint; values outside 0..1 extrapolate.
        return (1 - pos) * v0 + pos * v1;
    }

    public static float max4(float a, float b, float c, float d) {
        // Ties fall to a later argument: max4(2, 2, 1, 0) skips a and returns b.
        float max1 = a > b && a > c && a > d ? a :
                (b > c && b > d ? b : (c > d ? c : d));
        return max1;
    }

    public static boolean canReach(float current, float target, float jump) {
        // Equality counts as reaching: current 3 with jump 2 reaches target 5.
        return current + jump >= target;
    }

    public static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }
}
