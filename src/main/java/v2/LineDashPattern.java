package v2;

import java.util.Arrays;

import l2.d_2;
import l2.search_2;

import p2.cihai_2;

public final class LineDashPattern implements cihai_2 {

    public final float[] dashArray;
    public final int phase;

    /**
     * phase is stored without any range check.
     */
    public LineDashPattern(search_2 array, int phase) {
        this.dashArray = array.y0();
        this.phase = phase;
    }

    /**
     * Builds new outer and inner arrays on every call. outer receives inner first and the phase
     * second.
     */
    @Override
    public l2.judian_2 search() {
        search_2 outer = new search_2();
        search_2 inner = new search_2();
        inner.x0(dashArray);
        outer.e0(inner);
        outer.e0(d_2.k0(phase));
        return outer;
    }

    /**
     * For {3.0, 2.0} with phase 1 this gives "PDLineDashPattern{array=[3.0, 2.0], phase=1}".
     */
    @Override
    public String toString() {
        return "PDLineDashPattern{" + "array=" + Arrays.toString(dashArray) + ", phase=" + phase + "}";
    }
}
