/*
 * Describes one main tab entry. It holds a name, a router string, text colours for the normal and
 * selected states, and icons for both states given as strings and as int resource ids, plus an id
 * and a selected flag. Implementing Serializable lets the whole entry be stored or passed as one
 * object.
 */
package com.selmero.reader.model.bean;

import java.io.Serializable;

public class MainTabBean implements Serializable {

    /**
     * The fields are public and the accessors below only read and write them, so assigning a field
     * directly has the same effect as calling its setter.
     */
    public String icon;
    public String name;
    public int normalResIcon;
    public String router;
    public String selectedIcon;
    public int selectedResIcon;

    /**
     * tabName is an int, unlike the String name above, and the two are stored and returned
     * independently.
     */
    public int tabName;
    public long id;
    public boolean selected;
    public String txtColor;
    public String selectedTxtColor;

    public String getIcon() {
        return icon;
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getNormalResIcon() {
        return normalResIcon;
    }

    public String getRouter() {
        return router;
    }

    public String getSelectedIcon() {
        return selectedIcon;
    }

    public int getSelectedResIcon() {
        return selectedResIcon;
    }

    public String getSelectedTxtColor() {
        return selectedTxtColor;
    }

    public int getTabName() {
        return tabName;
    }

    public String getTxtColor() {
        return txtColor;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNormalResIcon(int normalResIcon) {
        this.normalResIcon = normalResIcon;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setSelectedIcon(String selectedIcon) {
        this.selectedIcon = selectedIcon;
    }

    public void setSelectedResIcon(int selectedResIcon) {
        this.selectedResIcon = selectedResIcon;
    }

    public void setSelectedTxtColor(String selectedTxtColor) {
        this.selectedTxtColor = selectedTxtColor;
    }

    public void setTabName(int tabName) {
        this.tabName = tabName;
    }

    public void setTxtColor(String txtColor) {
        this.txtColor = txtColor;
    }
}
