package qrcode.model;

import l2.a_2;

/**
 * Adds nothing beyond ParsedInfoBase.
 */
public class FormatInformation extends ParsedInfoBase {
    public FormatInformation(a_2 matrix) {
        super(matrix);
    }
}
