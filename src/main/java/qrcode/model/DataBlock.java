package qrcode.model;

import l2.a_2;

/**
 * Adds nothing beyond ParsedInfoBase.
 */
public class DataBlock extends ParsedInfoBase {
    public DataBlock(a_2 matrix) {
        super(matrix);
    }
}
