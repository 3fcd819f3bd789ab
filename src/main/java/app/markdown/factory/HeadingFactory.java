package app.markdown.factory;

import j6.d_2;
import j6.n_2;
import j6.p_2;

import k6.judian_2;

import m6.c_2;

/**
 * Each call builds a new span from configuration.b() and the value that judian_2.a reads from
 * props.
 */
public class HeadingFactory implements p_2 {
    @Override
    public Object search(d_2 configuration, n_2 props) {
        return new c_2(
                configuration.b(),
                judian_2.a.cihai(props));
    }
}
