/*
 * Contract for a title bar menu that accepts a color filter value.
 */
package com.selmero.reader.ui.titlebar;

public interface ITitlebarMenu {

    void setColorFilter(int color);
}
