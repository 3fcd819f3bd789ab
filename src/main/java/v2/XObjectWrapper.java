package v2;

import java.io.IOException;

import com.tom_roush.pdfbox.cos.COSBase;
import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSStream;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;

import x2.ConfigWrapper;
import x2.DefaultConfigWrapper;

import y2.SearchBookFile;

/**
 * Wraps a dictionary and builds the matching wrapper subclass from a raw object. Both constructors
 * overwrite the Type and Subtype entries on the object they are given, so wrapping always changes that
 * object in place.
 */
public class XObjectWrapper implements COSObjectable {
    public final PDStream dictionary;

    /**
     * The dictionary is stored as given, and its underlying object gets the two entries written
     * into it.
     */
    public XObjectWrapper(PDStream dictionary, COSName subtype) {
        this.dictionary = dictionary;
        dictionary.getCOSObject().setName(COSName.TYPE, COSName.XOBJECT.getName());
        dictionary.getCOSObject().setName(COSName.SUBTYPE, subtype.getName());
    }

    /**
     * The new PDStream is built around the same object that receives the two entries.
     */
    public XObjectWrapper(COSStream object, COSName subtype) {
        this.dictionary = new PDStream(object);
        object.setName(COSName.TYPE, COSName.XOBJECT.getName());
        object.setName(COSName.SUBTYPE, subtype.getName());
    }

    /**
     * Returns null for a null base. Throws IOException for any base that is not a COSStream, or whose
     * Subtype entry matches none of Image, Form or PS. resources reaches only the Image branch.
     */
    public static XObjectWrapper create(COSBase base, PDResources resources) throws IOException {
        if (base == null) {
            return null;
        }
        if (base instanceof COSStream) {
            COSStream cosBase = (COSStream) base;
            String subtype = cosBase.getNameAsString(COSName.SUBTYPE);
            // The constant is compared first, so a missing (null) subtype simply fails every test
            // and reaches the throw.
            if (COSName.IMAGE.getName().equals(subtype)) {
                return new SearchBookFile(new PDStream(cosBase), resources);
            } else if (COSName.FORM.getName().equals(subtype)) {
                COSDictionary imageStream = cosBase.getCOSDictionary(COSName.GROUP);
                // The inner object's S entry decides between the two form wrappers. A missing Group
                // entry takes the second one.
                if (imageStream != null && COSName.TRANSPARENCY.equals(imageStream.getCOSName(COSName.S))) {
                    return new DefaultConfigWrapper(cosBase, null);
                } else {
                    return new ConfigWrapper(cosBase, null);
                }
            } else if (COSName.PS.getName().equals(subtype)) {
                return new FormXObject(cosBase);
            } else {
                throw new IOException("Invalid XObject Subtype: " + subtype);
            }
        } else {
            throw new IOException("Unexpected object type: " + base.getClass().getName());
        }
    }

    @Override
    public final COSStream getCOSObject() {
        return dictionary.getCOSObject();
    }
}
