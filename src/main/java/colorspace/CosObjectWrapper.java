package colorspace;

import p2.cihai_2;

public final class CosObjectWrapper implements cihai_2
{
    public final l2.search_2 cosObject;

    /**
     * Stores the given object as is, with no copy and no null check.
     */
    public CosObjectWrapper(l2.search_2 cosObject)
    {
        this.cosObject = cosObject;
    }

    public l2.search_2 getCosObject()
    {
        return cosObject;
    }

    @Override
    public l2.judian_2 search()
    {
        return cosObject;
    }
}
