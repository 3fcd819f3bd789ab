/*
 * Collects the psts attribute identifiers into the SlidingTabStrip array and gives each attribute
 * its index in that array, so a styled-attributes result can be read by position.
 */
package com.drarovex;

public final class R$styleable {
	public final static int[] SlidingTabStrip = { 0x7f0401dc, 0x7f0401dd, 0x7f0401de, 0x7f0401df, 0x7f0401e0, 0x7f0401e1, 0x7f0401e2, 0x7f0401e3, 0x7f0401e4, 0x7f0401e5, 0x7f0401e6 };

	/**
	 * Each index must match the array's order. Index 0 is the first entry, the same value as
	 * R$attr.pstsDividerColor, and index 10 is the last, matching pstsUnderlineHeight.
	 */
	public final static int SlidingTabStrip_pstsDividerColor = 0;

	public final static int SlidingTabStrip_pstsDividerPadding = 1;

	public final static int SlidingTabStrip_pstsIndicatorColor = 2;

	public final static int SlidingTabStrip_pstsIndicatorHeight = 3;

	public final static int SlidingTabStrip_pstsScrollOffset = 4;

	public final static int SlidingTabStrip_pstsShouldExpand = 5;

	public final static int SlidingTabStrip_pstsTabBackground = 6;

	public final static int SlidingTabStrip_pstsTabPaddingLeft = 7;

	public final static int SlidingTabStrip_pstsTabPaddingRight = 8;

	public final static int SlidingTabStrip_pstsUnderlineColor = 9;

	public final static int SlidingTabStrip_pstsUnderlineHeight = 10;

	private R$styleable() {}
}
