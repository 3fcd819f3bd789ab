/*
 * An AppCompat Toolbar subclass with no added behaviour; its type alone marks the toolbar that
 * ToolbarManager looks for in a view tree.
 */
package com.selmero.reader.ui.toolbar;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

/**
 * The toolbar a fragment layout may hold; ToolbarManager finds it and wires it to the fragment.
 */
public class MetaToolbar extends Toolbar {

    public MetaToolbar(Context context) {
        super(context);
    }

    public MetaToolbar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * All three constructors only pass through to Toolbar, so both XML inflation and creation in
     * code work.
     */
    public MetaToolbar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
