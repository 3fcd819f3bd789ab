/*
 * Lays out a TitleBar at a fixed width with a back icon, a long centred title and one text menu.
 * It checks that the title is cut, that the views sit in order and that clicks reach their
 * listeners. It then removes the menu and clears and resets the title to check that the bar
 * recovers.
 */
package com.selmero.reader.ui.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Native graphics mode gives real text measurement, which the cut title and the width check depend
 * on.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TitleBarTest {

    @Test
    public void menusAndBackButtonReachTheirListenersAndLongTitlesAreCut() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        TitleBar bar = new TitleBar(activity);
        activity.setContentView(bar);
        List<String> clicks = new ArrayList<>();

        // The default icon is set first, then its click listener.
        bar.setNavigationIconDefault();
        bar.setNavigationOnClickListener(v -> clicks.add("back"));
        bar.setTitleCenter("一个很长很长的书单名字");
        // The builder sets the menu's text and its click handler.
        TextMenu done = new TextMenu.TextMenuBuilder().text("完成").menuItemClick(v -> clicks.add("done")).build();
        bar.addMenu(done);
        // The bar is measured 360 px wide exactly with height up to 300, then laid out at its
        // measured height.
        bar.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.AT_MOST));
        bar.layout(0, 0, 360, bar.getMeasuredHeight());

        // At this width the eleven-character title keeps its first eight characters and gains
        // "...".
        assertEquals("一个很长很长的书...", bar.getTitle().toString());
        // The title view is laid out wide enough for its text, between the back icon and the menu.
        assertTrue(bar.getTitleView().getWidth() >= bar.getTitleView().getPaint().measureText("一个很长很长的书..."));
        // Reports whether any menu is on the bar: true after addMenu, false after removeMenu.
        assertTrue(bar.isHasShownMenus());
        // The menu lies to the right of the title.
        assertTrue(done.getMenuView().getRight() > bar.getTitleView().getRight());
        done.getMenuView().performClick();
        bar.getNavigationView().performClick();
        // Clicks are recorded in the order they were performed: menu first, then back.
        assertEquals("done", clicks.get(0));
        assertEquals("back", clicks.get(1));

        bar.removeMenu(done);
        assertFalse(bar.isHasShownMenus());
        // An empty title takes the title off the bar, and the next one puts it back.
        bar.setTitleCenter("");
        bar.setTitleCenter("书单");
        // The title view is back in the bar, two levels down.
        assertSame(bar, bar.getTitleView().getParent().getParent());
        assertEquals("书单", bar.getTitle().toString());
    }
}
