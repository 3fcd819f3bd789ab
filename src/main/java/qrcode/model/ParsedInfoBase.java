/*
 * A PDAnnotation subclass that adds no members and only passes its COSDictionary to the
 * PDAnnotation constructor.
 */
package qrcode.model;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

public class ParsedInfoBase extends PDAnnotation {
    public ParsedInfoBase(COSDictionary matrix) {
        super(matrix);
    }
}
