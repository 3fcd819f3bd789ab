package app.markdown.factory;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import io.noties.markwon.core.spans.CodeSpan;

/**
 * Each call returns a new span built from configuration.theme(), and props is not read.
 */
public class CodeFactory implements SpanFactory {

    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps props) {
        return new CodeSpan(configuration.theme());
    }
}
