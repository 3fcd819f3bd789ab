/*
 * Extends ParsedInfoBase without adding anything and forwards the COSDictionary.
 */
package qrcode.model;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class ParsedInfoExtra extends ParsedInfoBase {
    public ParsedInfoExtra(COSDictionary matrix) {
        super(matrix);
    }
}
