package app.markdown.factory;

import j6.d_2;
import j6.n_2;
import j6.p_2;

import m6.cihai_2;

/**
 * Each call returns a new span built from configuration.b(), and props is not read.
 */
public class EmphasisFactory implements p_2 {
    @Override
    public Object search(d_2 configuration, n_2 props) {
        return new cihai_2(configuration.b());
    }
}
