package qrcode.model;

import l2.a_2;

/**
 * Adds nothing beyond ParsedInfoBase.
 */
public class ParsedInfoExtra extends ParsedInfoBase {
    public ParsedInfoExtra(a_2 matrix) {
        super(matrix);
    }
}
