/*
 * Has no members of its own; its constructor passes the COSDictionary to ParsedInfoBase.
 */
package qrcode.model;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class Version extends ParsedInfoBase {
    public Version(COSDictionary matrix) {
        super(matrix);
    }
}
