package app.markdown.factory;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import io.noties.markwon.core.CoreProps;

import io.noties.markwon.core.spans.HeadingSpan;

/**
 * Each call builds a new span from configuration.theme() and the heading level read from
 * props.
 */
public class HeadingFactory implements SpanFactory {
    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps props) {
        return new HeadingSpan(
                configuration.theme(),
                CoreProps.HEADING_LEVEL.require(props));
    }
}
