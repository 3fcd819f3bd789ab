/*
 * Paint whose typeface each constructor sets to FontManager's icon typeface from the application
 * resources; init can be called again to restore it.
 */
package com.selmero.reader.ui.widget;

import android.graphics.Paint;

import com.selmero.reader.app.APP;
import com.selmero.reader.font.FontManager;

public class IconPaint extends Paint {

    public IconPaint() {
        init();
    }

    public IconPaint(int flags) {
        super(flags);
        init();
    }

    public IconPaint(Paint paint) {
        super(paint);
        init();
    }

    public void init(){
        setTypeface(FontManager.getIconTypeface(APP.getAppResources()));
    }

}
