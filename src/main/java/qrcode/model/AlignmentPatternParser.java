package qrcode.model;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.interactive.annotation.PDAnnotation;

/**
 * Only passes the matrix on to PDAnnotation.
 */
public class AlignmentPatternParser extends PDAnnotation {
    public AlignmentPatternParser(COSDictionary matrix) {
        super(matrix);
    }
}
