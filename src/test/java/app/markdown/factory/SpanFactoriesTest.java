/*
 * Renders one markdown sample through Markwon with this package's span factories registered for
 * nine commonmark node types, then checks that each construct yields exactly one span of the
 * matching Markwon span class over the expected words. The helper does the counting and the range
 * check; the test builds the Markwon instance, renders once and asserts construct by construct. A
 * factory that returns the wrong span type, more than one span, or a span over the wrong range
 * fails here with the span class name as the message.
 */
package app.markdown.factory;

import static org.junit.Assert.assertEquals;

import android.text.Spanned;

import androidx.annotation.NonNull;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.core.spans.BlockQuoteSpan;
import io.noties.markwon.core.spans.BulletListItemSpan;
import io.noties.markwon.core.spans.CodeBlockSpan;
import io.noties.markwon.core.spans.CodeSpan;
import io.noties.markwon.core.spans.EmphasisSpan;
import io.noties.markwon.core.spans.HeadingSpan;
import io.noties.markwon.core.spans.LinkSpan;
import io.noties.markwon.core.spans.OrderedListItemSpan;
import io.noties.markwon.core.spans.StrongEmphasisSpan;
import io.noties.markwon.core.spans.ThematicBreakSpan;

import org.commonmark.node.BlockQuote;
import org.commonmark.node.Code;
import org.commonmark.node.Emphasis;
import org.commonmark.node.FencedCodeBlock;
import org.commonmark.node.Heading;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.commonmark.node.StrongEmphasis;
import org.commonmark.node.ThematicBreak;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SpanFactoriesTest {

    /**
     * Gets every span of the given type over the whole text and fails unless there is exactly one.
     * When covered is non-null it also compares the spanned words with it; passing null skips that
     * check for spans that cover no words.
     */
    static <T> T only(Spanned text, String covered, Class<T> type) {
        T[] spans = text.getSpans(0, text.length(), type);
        assertEquals(type.getSimpleName(), 1, spans.length);
        Object span = spans[0];
        // Non-breaking spaces become spaces and the result is trimmed, so a span whose range
        // includes padding or a line end still matches its bare words.
        if (covered != null) assertEquals(covered, text.subSequence(text.getSpanStart(span), text.getSpanEnd(span)).toString().replace('\u00a0', ' ').trim());
        return spans[0];
    }

    @Test
    public void factoriesStyleTheRenderedMarkdown() {
        Markwon markwon = Markwon.builder(RuntimeEnvironment.getApplication())
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
                        // Each setFactory replaces the factory for that node type, so every span
                        // checked below comes from these classes; fenced code blocks go through
                        // TextFactory rather than CodeFactory.
                        builder.setFactory(StrongEmphasis.class, new StrongFactory())
                                .setFactory(Emphasis.class, new EmphasisFactory())
                                .setFactory(BlockQuote.class, new BlockQuoteFactory())
                                .setFactory(Code.class, new CodeFactory())
                                .setFactory(FencedCodeBlock.class, new TextFactory())
                                .setFactory(Heading.class, new HeadingFactory())
                                .setFactory(Link.class, new LinkFactory())
                                .setFactory(ListItem.class, new ListItemFactory())
                                .setFactory(ThematicBreak.class, new ThematicBreakFactory());
                    }
                })
                .build();

        // The sample holds one of each construct, separated by blank lines so each block stands
        // alone; the ordered list item starts at 3.
        Spanned text = markwon.toMarkdown("## Notes\n\n**bold** and *soft* and `code`\n\n> quoted\n\n"
                + "```\nblock\n```\n\n- dot\n\n3. third\n\n[site](https://books.test/)\n\n***\n");

        // The heading is written with two hash signs, so its span must report level 2.
        assertEquals(2, only(text, "Notes", HeadingSpan.class).getLevel());
        only(text, "bold", StrongEmphasisSpan.class);
        only(text, "soft", EmphasisSpan.class);
        only(text, "code", CodeSpan.class);
        only(text, "quoted", BlockQuoteSpan.class);
        only(text, "block", CodeBlockSpan.class);
        only(text, "dot", BulletListItemSpan.class);
        only(text, "third", OrderedListItemSpan.class);
        // The link span keeps the link's destination, checked alongside its visible text.
        assertEquals("https://books.test/", only(text, "site", LinkSpan.class).getLink());
        // The thematic break carries no words, so only its count is checked.
        only(text, null, ThematicBreakSpan.class);
    }
}
