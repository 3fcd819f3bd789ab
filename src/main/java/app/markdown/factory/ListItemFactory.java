package app.markdown.factory;

import j6.d_2;
import j6.n_2;
import j6.p_2;

import k6.judian_2;

import m6.e_2;

public class ListItemFactory implements p_2 {
    @Override
    public Object search(d_2 configuration, n_2 props) {
        final Object span;
        // Bullet items pass their level. Any other item gets a numbered marker, so 3 becomes "3."
        // plus a non-breaking space, which keeps the marker on the same line as the item text.
        if (judian_2.search.cihai(props) == judian_2.search_2.BULLET) {
            final int level = judian_2.judian.cihai(props);
            span = new m6.judian_2(configuration.b(), level);
        } else {
            final String number = String.valueOf(judian_2.cihai.cihai(props));
            span = new e_2(configuration.b(), number + ".\u00A0");
        }
        return span;
    }
}
