package colorspace;

import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

/** Base class for all color spaces.
 */
public abstract class ColorSpaceBase implements COSObjectable
{

    /**
     * returns the name of the color space.
     */
    public abstract String getName();
}
