package v2;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSStream;

public class FormXObject extends XObjectWrapper {

    /**
     * Passes PS, the same subtype that create maps back to FormXObject.
     */
    public FormXObject(COSStream cosBase) {
        super(cosBase, COSName.PS);
    }
}
