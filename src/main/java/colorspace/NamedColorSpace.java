package colorspace;

import l2.e_2;

/**
 * Base class for color spaces whose COS object is built from their name alone.
 */
public abstract class NamedColorSpace extends ColorSpaceBase
{
    @Override
    public l2.judian_2 search()
    {
        // The COS object is built from the name on every call; nothing is cached.
        return e_2.k0(getName());
    }
    @Override
    public String toString()
    {
        return getName();
    }
}
