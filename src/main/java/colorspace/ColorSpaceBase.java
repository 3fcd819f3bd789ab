package colorspace;

import p2.cihai_2;

/** Base class for all color spaces.
 */
public abstract class ColorSpaceBase implements cihai_2
{

    /**
     * returns the name of the color space.
     */
    public abstract String getName();
}
