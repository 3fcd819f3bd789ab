/*
 * Wraps a PDF page dictionary. It either builds a new one with Type Page and a given media box, or
 * wraps an existing dictionary without changing it. Equality and hashing follow the wrapped
 * dictionary, so two wrappers of the same object are interchangeable.
 */
package o2;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

public class search_2 implements COSObjectable {
    
    public final COSDictionary cihai;
    
    /**
     * 无参数构造，使用默认值。
     */
    public search_2() {
        // The default media box is PDRectangle.LETTER.
        this(PDRectangle.LETTER);
    }
    
    /**
     * A new COSDictionary is built here for each instance.
     */
    public search_2(PDRectangle value) {
        cihai = new COSDictionary();
        cihai.setItem(COSName.TYPE, COSName.PAGE);
        cihai.setItem(COSName.MEDIA_BOX, value);
    }
    
    /**
     * The given dictionary is stored as is, with no check of its Type entry.
     */
    public search_2(COSDictionary cihai) {
        this.cihai = cihai;
    }
    
    @Override
    public boolean equals(Object obj) {
        // Compares the wrapped dictionaries by reference, so two separate dictionaries with equal
        // contents are not equal.
        return obj instanceof search_2 && ((search_2) obj).getCOSObject() == getCOSObject();
    }
    
    @Override
    public int hashCode() {
        return cihai.hashCode();
    }
    
    @Override
    public COSDictionary getCOSObject() {
        return cihai;
    }
}
