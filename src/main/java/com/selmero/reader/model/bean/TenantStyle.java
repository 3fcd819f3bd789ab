/*
 * Holds a tenant's colour settings as strings, stored as given; CommonDialogInfo also carries one
 * of these for a prompt's colours.
 */
package com.selmero.reader.model.bean;

import java.util.Map;

/**
 * Colours a tenant sets for the app: the theme colour, the main tab bar's background and text, and
 * the header style of each page by its tag.
 */
public class TenantStyle {
    private String themeColor;
    private String menuBg;
    private String menuSelectedColor;
    private String menuNormalColor;
    /**
     * Keyed by page tag, with one PageStyle for each. The map is kept as given, not copied, and is
     * null until set, so a lookup must allow for a null map and for a tag with no entry.
     */
    private Map<String, PageStyle> pageStyles;

    public String getThemeColor() {
        return themeColor;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public String getMenuBg() {
        return menuBg;
    }

    public void setMenuBg(String menuBg) {
        this.menuBg = menuBg;
    }

    public String getMenuSelectedColor() {
        return menuSelectedColor;
    }

    public void setMenuSelectedColor(String menuSelectedColor) {
        this.menuSelectedColor = menuSelectedColor;
    }

    public String getMenuNormalColor() {
        return menuNormalColor;
    }

    public void setMenuNormalColor(String menuNormalColor) {
        this.menuNormalColor = menuNormalColor;
    }

    public Map<String, PageStyle> getPageStyles() {
        return pageStyles;
    }

    public void setPageStyles(Map<String, PageStyle> pageStyles) {
        this.pageStyles = pageStyles;
    }
}
