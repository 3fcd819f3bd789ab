/*
 * Holds a line dash array and phase taken from a COSArray and a phase, and writes them back as a
 * two-item COSArray.
 */
package v2;

import java.util.Arrays;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSInteger;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

public final class LineDashPattern implements COSObjectable {

    public final float[] dashArray;
    public final int phase;

    public LineDashPattern(COSArray array, int phase) {
        this.dashArray = array.toFloatArray();
        this.phase = phase;
    }

    @Override
    public COSBase getCOSObject() {
        // Builds a new nested array each call: dashArray {3, 2} with phase 1 becomes [[3 2] 1].
        COSArray outer = new COSArray();
        COSArray inner = new COSArray();
        inner.setFloatArray(dashArray);
        outer.add(inner);
        outer.add(COSInteger.get(phase));
        return outer;
    }

    @Override
    public String toString() {
        return "PDLineDashPattern{" + "array=" + Arrays.toString(dashArray) + ", phase=" + phase + "}";
    }
}
