/*
 * Adds nothing to ParsedInfoBase; it passes the COSDictionary straight up.
 */
package qrcode.model;

import com.tom_roush.pdfbox.cos.COSDictionary;

public class DataBlock extends ParsedInfoBase {
    public DataBlock(COSDictionary matrix) {
        super(matrix);
    }
}
