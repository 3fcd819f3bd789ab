/*
 * A final class with an empty body; it defines no constants.
 */
package com.selmero.reader.ui.widget;

public final class ItemViewConstants {
}
