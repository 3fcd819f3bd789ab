/*
 * Receives a search's outcome: either a failure code with its message, or the result bean.
 */
package com.drarovex.sdk.search

import com.drarovex.sdk.bean.WordSearchContentInfoBean

interface WordSearchInfoCallback {
    fun onFailed(code: Int, message: String?)

    fun onSuccess(bean: WordSearchContentInfoBean?)
}
