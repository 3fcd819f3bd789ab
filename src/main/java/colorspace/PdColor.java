/*
 * Holds a color's components and color space and converts the components into the COSArray form
 * used for PDF color values.
 */
package colorspace;

import java.util.Arrays;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSName;

/**
 * A color with components and a color space.
 */
public final class PdColor
{
    public final float[] components;
    public final COSName patternName;
    public final ColorSpaceBase colorSpace;

    public PdColor(float[] components, ColorSpaceBase colorSpace)
    {
        // Cloned, so later writes to the caller's array do not change this color.
        this.components = components.clone();
        this.patternName = null;
        this.colorSpace = colorSpace;
    }

    public COSArray toColor()
    {
        COSArray color = new COSArray();
        color.setFloatArray(components);
        // When a pattern name is present it follows the components, for example [0.0 0.0 0.0 /P].
        if (patternName != null)
        {
            color.add(patternName);
        }
        return color;
    }

    @Override
    public String toString()
    {
        return "PDColor{" +
            "components=" + Arrays.toString(components) +
            ", patternName=" + patternName +
            '}';
    }
}
