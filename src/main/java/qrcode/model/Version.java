package qrcode.model;

import l2.a_2;

/**
 * Adds nothing beyond ParsedInfoBase.
 */
public class Version extends ParsedInfoBase {
    public Version(a_2 matrix) {
        super(matrix);
    }
}
