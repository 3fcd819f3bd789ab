/*
 * PDF property list that keeps its own reference to the wrapped dictionary and returns it from
 * getCOSObject. The static create factory reads the Type entry and returns an optional content
 * group for OCG, a membership dictionary for OCMD, and a plain Node for anything else, including a
 * missing type.
 */
package content;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.documentinterchange.markedcontent.PDPropertyList;
import com.tom_roush.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentGroup;
import com.tom_roush.pdfbox.pdmodel.graphics.optionalcontent.PDOptionalContentMembershipDictionary;

public class Node extends PDPropertyList {
    public final COSDictionary properties;

    public Node() {
        this(new COSDictionary());
    }

    public static PDPropertyList create(COSDictionary properties) {
        // getDictionaryObject resolves indirect references, so a referenced type name still
        // matches.
        COSBase type = properties.getDictionaryObject(COSName.TYPE);
        if (COSName.OCG.equals(type)) {
            return new PDOptionalContentGroup(properties);
        }
        return COSName.OCMD.equals(type) ? new PDOptionalContentMembershipDictionary(properties) : new Node(properties);
    }

    public Node(COSDictionary properties) {
        super(properties);
        this.properties = properties;
    }

    @Override
    public COSDictionary getCOSObject() {
        return this.properties;
    }
}
