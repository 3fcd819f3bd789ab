/*
 * Lets a bare COSArray be passed where PDFBox expects a COSObjectable. Both getters return the
 * same array, shared and not copied.
 */
package colorspace;

import com.tom_roush.pdfbox.cos.COSArray;
import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

public final class CosObjectWrapper implements COSObjectable
{
    public final COSArray cosObject;

    public CosObjectWrapper(COSArray cosObject)
    {
        this.cosObject = cosObject;
    }

    public COSArray getCosObject()
    {
        return cosObject;
    }

    @Override
    public COSBase getCOSObject()
    {
        return cosObject;
    }
}
