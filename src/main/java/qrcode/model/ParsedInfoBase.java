package qrcode.model;

import qrcode.model.search_2;
import l2.a_2;

/**
 * Common superclass of the parsed-info model classes below.
 */
public class ParsedInfoBase extends search_2 {
    public ParsedInfoBase(a_2 matrix) {
        super(matrix);
    }
}
