/*
 * The DeviceRGB color space; NamedColorSpace turns this name into its COS form and its toString.
 */
package colorspace;

import com.tom_roush.pdfbox.cos.COSName;

public final class DeviceRgbColorSpace extends NamedColorSpace
{
    /**
     * Shared instance of this color space.
     */
    public static final DeviceRgbColorSpace DEFAULT = new DeviceRgbColorSpace();

    /**
     * Black: three zero components bound to this space.
     */
    public final PdColor color = new PdColor(new float[] { 0, 0, 0 }, this);

    @Override
    public String getName()
    {
        return COSName.DEVICERGB.getName();
    }

}
