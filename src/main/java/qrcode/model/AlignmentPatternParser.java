package qrcode.model;

import qrcode.model.search_2;
import l2.a_2;

/**
 * Only passes the matrix on to search_2.
 */
public class AlignmentPatternParser extends search_2 {
    public AlignmentPatternParser(a_2 matrix) {
        super(matrix);
    }
}
