/*
 * Chooses a bullet or an ordered list item span from the list item type in props, each styled by
 * the theme.
 */
package app.markdown.factory;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import io.noties.markwon.core.CoreProps;

import io.noties.markwon.core.spans.BulletListItemSpan;
import io.noties.markwon.core.spans.OrderedListItemSpan;

public class ListItemFactory implements SpanFactory {
    @Override
    public Object getSpans(MarkwonConfiguration configuration, RenderProps props) {
        final Object span;
        if (CoreProps.LIST_ITEM_TYPE.require(props) == CoreProps.ListItemType.BULLET) {
            // Bullet items take their nesting level from props; ordered items never read it.
            final int level = CoreProps.BULLET_LIST_ITEM_LEVEL.require(props);
            span = new BulletListItemSpan(configuration.theme(), level);
        } else {
            final String number = String.valueOf(CoreProps.ORDERED_LIST_ITEM_NUMBER.require(props));
            span = new OrderedListItemSpan(configuration.theme(), number + ".\u00A0");
        }
        return span;
    }
}
