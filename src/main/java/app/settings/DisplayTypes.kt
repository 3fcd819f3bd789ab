/*
 * Declares the display mode enum with its two checks, plus the empty types DisplayOptions accepts
 * for theme, source, selection and highlight.
 */
package app.settings

/**
 * The two display modes of [DisplayOptions].
 */
enum class Mode {
    PRIMARY, SECONDARY;

    /**
     * Equality checks are enough because each enum constant is a single instance.
     */
    fun isPrimary() = this == PRIMARY

    fun isSecondary() = this == SECONDARY
}

/** A theme to draw with, handed to [DisplayOptions.setTheme]. */
class ThemeOption

/** Where the content comes from, handed to [DisplayOptions.setSource]. */
class SourceConfig

/** An item the user can select, handed to [DisplayOptions.setSelectedItems]. */
class SelectableItem

/** A highlight to add, handed to [DisplayOptions.addHighlight]. */
class HighlightSetting
