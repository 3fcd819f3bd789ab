package v2;

import l2.e_2;
import l2.i_2;

public class FormXObject extends XObjectWrapper {

    /**
     * Passes F6, the same subtype that create maps back to FormXObject.
     */
    public FormXObject(i_2 cosBase) {
        super(cosBase, e_2.F6);
    }
}
