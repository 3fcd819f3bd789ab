package app.markdown.factory;

import io.noties.markwon.core.spans.LinkSpan;

import j6.d_2;
import j6.n_2;
import j6.p_2;

import k6.judian_2;

/**
 * Builds a new Markwon LinkSpan from the theme, the link and the resolver that these calls supply.
 */
public class LinkFactory implements p_2 {
    @Override
    public Object search(d_2 configuration, n_2 props) {
        return new LinkSpan(
                configuration.b(),
                judian_2.b.cihai(props),
                configuration.judian());
    }
}
