/*
 * Integer identifiers for ten views. Each value is distinct, so a lookup by one constant cannot
 * match another view's identifier.
 */
package com.drarovex;

public final class R$id {
	public final static int ll_bg = 0x7f090158;
	public final static int scroll_view = 0x7f0901ed;
	public final static int tabs = 0x7f090269;
	public final static int tv_content = 0x7f09029e;
	public final static int tv_content_web = 0x7f09029f;
	public final static int tv_copy = 0x7f0902a0;
	public final static int tv_correctWord = 0x7f0902a1;
	public final static int tv_search = 0x7f0902b4;
	public final static int tv_source = 0x7f0902bd;
	public final static int tv_title = 0x7f0902c9;

	/**
	 * The private constructor keeps this constant holder from being instantiated.
	 */
	private R$id() {}
}
