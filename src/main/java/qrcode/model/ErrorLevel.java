/*
 * An empty ParsedInfoBase subclass whose constructor only forwards the COSDictionary.
 */
package qrcode.model;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class ErrorLevel extends ParsedInfoBase {
    public ErrorLevel(COSDictionary matrix) {
        super(matrix);
    }
}
