/*
 * Returns a new EmphasisSpan on every call; neither configuration nor props is read, so no theme
 * styling comes from here.
 */
package app.markdown.factory;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import io.noties.markwon.core.spans.EmphasisSpan;

public class EmphasisFactory implements SpanFactory {
    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps props) {
        return new EmphasisSpan();
    }
}
