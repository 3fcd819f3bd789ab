package qrcode.model;

import l2.a_2;

/**
 * Adds nothing beyond ParsedInfoBase.
 */
public class ErrorLevel extends ParsedInfoBase {
    public ErrorLevel(a_2 matrix) {
        super(matrix);
    }
}
