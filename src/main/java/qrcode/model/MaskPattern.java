package qrcode.model;

import l2.a_2;

/**
 * Adds nothing beyond ParsedInfoBase.
 */
public class MaskPattern extends ParsedInfoBase {
    public MaskPattern(a_2 matrix) {
        super(matrix);
    }
}
