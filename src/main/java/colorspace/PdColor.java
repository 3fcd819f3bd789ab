package colorspace;

import java.util.Arrays;

import l2.e_2;

/**
 * A color with components and a color space.
 */
public final class PdColor
{
    public final float[] components;
    public final e_2 patternName;
    public final ColorSpaceBase colorSpace;

    public PdColor(float[] components, ColorSpaceBase colorSpace)
    {
        // A copy, so later changes to the caller's array do not alter this color.
        this.components = components.clone();
        this.patternName = null;
        this.colorSpace = colorSpace;
    }

    public l2.search_2 toColor()
    {
        l2.search_2 color = new l2.search_2();
        color.x0(components);
        // patternName is final and always null here, so only the components are ever written.
        if (patternName != null)
        {
            color.e0(patternName);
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
