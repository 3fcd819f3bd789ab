/*
 * Builds a new LinkSpan from the theme, the link destination required from props and the
 * configuration's link resolver, so the renderer must have set the destination prop first.
 */
package app.markdown.factory;

import io.noties.markwon.core.spans.LinkSpan;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import io.noties.markwon.core.CoreProps;

public class LinkFactory implements SpanFactory {
    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps props) {
        return new LinkSpan(
                configuration.theme(),
                CoreProps.LINK_DESTINATION.require(props),
                configuration.linkResolver());
    }
}
