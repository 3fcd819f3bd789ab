/*
 * Describes display settings: some state is exposed as mutable properties, the rest is set only
 * through setter methods, and nested extension properties read the current mode.
 */
package app.settings

import p8.Highlight

interface DisplayOptions {
    
    // Static shortcuts to the flags of the current mode.
    class ModeFlags {
        companion object {
            @JvmStatic
            val DisplayOptions.isPrimaryMode get() = mode.isPrimary()
            @JvmStatic
            val DisplayOptions.isSecondaryMode get() = mode.isSecondary()
        }
    }
    
    
    var isCompact: Boolean
    var highlights: Set<Highlight>
    var isNightMode: Boolean
    
    fun setTheme(theme: ThemeOption)
    
    /**
     * Read-only here, so a new mode can only be set through setMode.
     */
    val mode: Mode
    fun setMode(mode: Mode)
    
    fun setSource(source: SourceConfig)
    fun setSelectedItems(items: Set<SelectableItem>)
    
    fun setAnimated(enabled: Boolean)
    fun setExpanded(enabled: Boolean)
    fun setVibrate(enabled: Boolean)
    
    fun setAutoScroll(enabled: Boolean)
    fun setSoundEnabled(enabled: Boolean)
    
    fun addHighlight(highlight: HighlightSetting)
}
