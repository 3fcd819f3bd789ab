/*
 * Plain data for a home-page prompt: the text fields, two Button objects for the actions, and the
 * tracking and style data. Every field is null until set, and nothing here fills in defaults, so
 * code that shows the prompt must allow a missing button, title or style.
 */
package com.selmero.reader.model.bean;

/**
 * A prompt to show on the home page: title, text, and its close and confirm buttons.
 */
public class CommonDialogInfo {
    private String title;
    private String intro;
    /**
     * Each button carries its own label and action; either one is null when the reply gives none.
     */
    private Button close;
    private Button confirm;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public Button getClose() {
        return close;
    }

    public void setClose(Button close) {
        this.close = close;
    }

    public Button getConfirm() {
        return confirm;
    }

    public void setConfirm(Button confirm) {
        this.confirm = confirm;
    }

    /**
     * Optional second heading, null by default; it sits beside title and intro.
     */
    private String subTitle;
    /** The page and element the confirm click is tracked under. */
    private String router;
    /**
     * Stored as given; nothing in this class reads or checks it.
     */
    private String model;
    /** The colours the dialog is drawn in; null for the app's own. */
    private TenantStyle styles;

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getRouter() {
        return router;
    }

    public void setRouter(String router) {
        this.router = router;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public TenantStyle getStyles() {
        return styles;
    }

    public void setStyles(TenantStyle styles) {
        this.styles = styles;
    }

    /**
     * A button: its label, and what it does (a jump type and its value).
     */
    public static class Button {
        /**
         * The label shown on the button.
         */
        private String text;
        /**
         * type and value are stored as plain strings; this class does not check that they fit
         * together.
         */
        private String type;
        private String value;

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
