/*
 * Holds a search's outcome. code stays 0 and body stays null until they are set.
 */
package com.drarovex.sdk.bean

/**
 * What a search hands to its callback: the status code (200 on success) and the result JSON.
 */
class WordSearchContentInfoBean {
    var code: Int = 0
    var body: String? = null
}
