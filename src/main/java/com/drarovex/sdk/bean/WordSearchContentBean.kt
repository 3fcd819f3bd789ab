/*
 * Carries one search result as plain mutable properties, each null until set, and prints itself as
 * its JSON form.
 */
package com.drarovex.sdk.bean

import com.google.gson.Gson

/**
 * A search result: the data the server returned, a message when nothing was found, and the font
 * its glyphs need (the id from the server; ttf and woff links are filled in by the client).
 */
class WordSearchContentBean {
    var data: Any? = null
    var message: String? = null
    var font: Font? = null

    class Font {
        var id: String? = null
        var ttf: String? = null
        var woff: String? = null
    }

    /**
     * A new Gson is built on each call. The nested font appears as a JSON object, and Gson's
     * default leaves out properties that are null.
     */
    override fun toString(): String = Gson().toJson(this)
}
