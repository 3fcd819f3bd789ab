package colorspace;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSName;

/**
 * Base class for color spaces whose COS object is built from their name alone.
 */
public abstract class NamedColorSpace extends ColorSpaceBase
{
    @Override
    public COSBase getCOSObject()
    {
        // The COS object is built from the name on every call; nothing is cached.
        return COSName.getPDFName(getName());
    }
    @Override
    public String toString()
    {
        return getName();
    }
}
