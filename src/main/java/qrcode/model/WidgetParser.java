package qrcode.model;

import qrcode.model.search_2;
import l2.a_2;
import l2.e_2;

public class WidgetParser extends search_2 {
    public WidgetParser(a_2 matrix) {
        super(matrix);
        // Runs after the superclass constructor, so search() sees a set-up object.
        search().V0(e_2.W7, "Widget");
    }
}
