package app.markdown.factory;

import j6.d_2;
import j6.n_2;
import j6.p_2;

import m6.b_2;

/**
 * Each call returns a new span instance, and props is not read.
 */
public class BlockQuoteFactory implements p_2 {
    @Override
    public Object search(d_2 configuration, n_2 props) {
        return new b_2();
    }
}
