/*
 * A ParsedInfoBase subclass with no own state; it just forwards the COSDictionary.
 */
package qrcode.model;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class MaskPattern extends ParsedInfoBase {
    public MaskPattern(COSDictionary matrix) {
        super(matrix);
    }
}
