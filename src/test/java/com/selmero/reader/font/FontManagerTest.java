package com.selmero.reader.font;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.selmero.reader.ui.widget.IconView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FontManagerTest {

    @Test
    public void iconFontFromAssetsIsAppliedToIconViews() {
        Context context = RuntimeEnvironment.getApplication();
        IconView view = new IconView(context);
        assertNotNull(FontManager.getIconTypeface(context.getResources()));
        assertSame(FontManager.getIconTypeface(context.getResources()), view.getTypeface());
        assertNotNull(FontManager.getNumTypeface(context.getResources()));
    }
}
