/*
 * Declares no members; it hands its COSDictionary to the ParsedInfoBase constructor.
 */
package qrcode.model;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class FormatInformation extends ParsedInfoBase {
    public FormatInformation(COSDictionary matrix) {
        super(matrix);
    }
}
