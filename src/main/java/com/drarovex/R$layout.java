/*
 * Holds resource identifiers for two layouts as constants.
 */
package com.drarovex;

public final class R$layout {
	public final static int dialog_word_search = 0x7f0c003d;
	public final static int layout_text_select_pop = 0x7f0c0064;

	private R$layout() {}
}
