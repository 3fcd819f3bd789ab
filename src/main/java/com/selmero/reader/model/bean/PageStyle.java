/*
 * Holds a tenant page's header style as received: colours as strings, and gradient data as arrays
 * and floats. The getters and setters neither parse nor check anything, and TenantStyle keeps one
 * of these per page tag.
 */
package com.selmero.reader.model.bean;

/**
 * Header look of a tenant page: gradient colours and stops, background image, and text colours.
 */
public class PageStyle {
    /**
     * The setters keep the arrays themselves, not copies, so later changes to a passed array show
     * up through the getters.
     */
    private String[] bgColors;
    /**
     * Read together with bgColors; this class does not check that the two arrays have the same
     * length.
     */
    private float[] bgColorScope;
    private float bgScope;
    private String bgSrc;
    /**
     * A float whose range is not checked here; it is 0 until set.
     */
    private float searchOpacity;
    private String oneTextColor;
    private String twoTextColor;

    public String[] getBgColors() {
        return bgColors;
    }

    public void setBgColors(String[] bgColors) {
        this.bgColors = bgColors;
    }

    public float[] getBgColorScope() {
        return bgColorScope;
    }

    public void setBgColorScope(float[] bgColorScope) {
        this.bgColorScope = bgColorScope;
    }

    public float getBgScope() {
        return bgScope;
    }

    public void setBgScope(float bgScope) {
        this.bgScope = bgScope;
    }

    public String getBgSrc() {
        return bgSrc;
    }

    public void setBgSrc(String bgSrc) {
        this.bgSrc = bgSrc;
    }

    public float getSearchOpacity() {
        return searchOpacity;
    }

    public void setSearchOpacity(float searchOpacity) {
        this.searchOpacity = searchOpacity;
    }

    public String getOneTextColor() {
        return oneTextColor;
    }

    public void setOneTextColor(String oneTextColor) {
        this.oneTextColor = oneTextColor;
    }

    public String getTwoTextColor() {
        return twoTextColor;
    }

    public void setTwoTextColor(String twoTextColor) {
        this.twoTextColor = twoTextColor;
    }
}
