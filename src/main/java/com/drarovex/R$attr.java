/*
 * Integer resource identifiers for eleven psts attributes. The same values appear in the same
 * order in the SlidingTabStrip array of R$styleable, so the two files must change together.
 */
package com.drarovex;

public final class R$attr {
	public final static int pstsDividerColor = 0x7f0401dc;
	public final static int pstsDividerPadding = 0x7f0401dd;
	public final static int pstsIndicatorColor = 0x7f0401de;
	public final static int pstsIndicatorHeight = 0x7f0401df;
	public final static int pstsScrollOffset = 0x7f0401e0;
	public final static int pstsShouldExpand = 0x7f0401e1;
	public final static int pstsTabBackground = 0x7f0401e2;
	public final static int pstsTabPaddingLeft = 0x7f0401e3;
	public final static int pstsTabPaddingRight = 0x7f0401e4;
	public final static int pstsUnderlineColor = 0x7f0401e5;
	public final static int pstsUnderlineHeight = 0x7f0401e6;

	/**
	 * The private constructor keeps this constant holder from being instantiated.
	 */
	private R$attr() {}
}
