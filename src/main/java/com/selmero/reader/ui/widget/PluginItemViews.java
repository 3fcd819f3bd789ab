/*
 * Static helpers meant to hand a title, position, action listener, scale or argument list to an
 * IPluginItemView; none of them reads its arguments, and the class keeps no state.
 */
package com.selmero.reader.ui.widget;

import com.selmero.reader.interfaces.IItemActionListener;

public final class PluginItemViews {


    //空实现
    public static void setItemTitle(IPluginItemView itemView, String title) {
    }

    //空实现
    public static void setItemPosition(IPluginItemView itemView, int position) {
    }


    //空实现
    public static void setItemActionListener(IPluginItemView itemView, IItemActionListener itemActionListener) {
    }


    //空实现
    public static void setItemScale(IPluginItemView itemView, float scale) {
    }


    //空实现
    public static void setItemArgs(IPluginItemView itemView, Object... args) {
    }

}
