/*
 * Wraps an Android ColorSpace for JPX images. It has no PDF name (getName returns null), and
 * getCOSObject always throws.
 */
package colorspace;

import android.graphics.ColorSpace;

import com.tom_roush.pdfbox.cos.COSBase;

public final class JpxColorSpace extends ColorSpaceBase
{
    public final ColorSpace colorSpace;

    public JpxColorSpace(ColorSpace colorSpace)
    {
        this.colorSpace = colorSpace;
    }


    @Override
    public String getName()
    {
        return null;
    }

    @Override
    public COSBase getCOSObject() {
        throw new UnsupportedOperationException("JPX color spaces don't have COS objects");
    }
}
