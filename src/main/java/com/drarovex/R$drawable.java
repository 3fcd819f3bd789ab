/*
 * Holds the resource identifier of one drawable as a constant.
 */
package com.drarovex;

public final class R$drawable {
	public final static int dialog_bg_rect_8rd = 0x7f080078;

	private R$drawable() {}
}
