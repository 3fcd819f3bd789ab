/*
 * Dialog for one dictionary lookup: the caller sets its size, then hands the result to showContent
 * or showError, which turn it into text and pass it to show. show both remembers the text and
 * displays it, so a result that arrives before onCreateView still appears.
 */
package dialog

import android.app.Activity
import android.app.DialogFragment
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.dictionary.DictionaryParser
import com.drarovex.R
import com.drarovex.sdk.bean.WordSearchContentInfoBean
import com.drarovex.sdk.search.JuDianSearchManager
import com.google.gson.JsonParser

/**
 * Shows the looked-up word and its entries (the entry XML rendered by DictionaryParser), the
 * "not found" message, or an error. Results that arrive before the view exists are shown once it
 * is created.
 */
class WordSearchDialog(
    private val mActivity: Activity,
    private val mText: String?,
    private val mBackgroundColor: String?,
    private val mTextColor: String?,
    private val mTransparentBackground: Boolean
) : DialogFragment() {

    private var mWidth = 0
    private var mHeight = 0
    private var mTitleView: TextView? = null
    private var mContentView: TextView? = null
    /**
     * Last text passed to show, kept so onCreateView can display it.
     */
    private var mPending: CharSequence? = null

    fun setSize(width: Int, height: Int) {
        mWidth = width
        mHeight = height
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_word_search, container, false)
        if (!mTransparentBackground) {
            // An empty or null color falls back to white; a malformed one makes Color.parseColor
            // throw.
            view.findViewById<View>(R.id.ll_bg)?.setBackgroundColor(
                if (TextUtils.isEmpty(mBackgroundColor)) Color.WHITE else Color.parseColor(mBackgroundColor)
            )
        }
        mTitleView = view.findViewById(R.id.tv_title)
        mContentView = view.findViewById(R.id.tv_content)
        mTitleView?.text = mText
        if (!TextUtils.isEmpty(mTextColor)) {
            mTitleView?.setTextColor(Color.parseColor(mTextColor))
            mContentView?.setTextColor(Color.parseColor(mTextColor))
        }
        mPending?.let { mContentView?.text = it }
        return view
    }

    override fun onStart() {
        super.onStart()
        // Without a dialog window there is nothing to size or make transparent.
        val window = dialog?.window ?: return
        if (mTransparentBackground) {
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // A size is applied only when both sides are positive; otherwise the layout's own size
        // stays.
        if (mWidth > 0 && mHeight > 0) {
            window.setLayout(mWidth, mHeight)
        }
    }

    fun showContent(bean: WordSearchContentInfoBean) {
        // The body must be a JSON object; any other body throws here.
        val result = JsonParser.parseString(bean.body).asJsonObject
        val data = result.get("data")
        if (data == null || data.isJsonNull) {
            // No data means no match: the body's message is shown, or empty text if it has none.
            show(if (result.has("message")) result.get("message").asString else "")
            return
        }
        val text = SpannableStringBuilder()
        // Data that is not an array gives no entries and empty text.
        val entries = if (data.isJsonArray) data.asJsonArray else null
        entries?.forEach { entry ->
            val content = entry.asJsonObject.get("content")?.asString ?: return@forEach
            val spanned = DictionaryParser.buildSpannedDefinition(
                mActivity, DictionaryParser.parseDefinitionHtml(content),
                mTextColor, mBackgroundColor, JuDianSearchManager.getTextTypeface()
            ) ?: return@forEach
            // Newlines go between entries only: entries A and B give "A\nB".
            if (text.isNotEmpty()) text.append('\n')
            text.append(spanned as CharSequence)
        }
        show(text)
    }

    fun showError(code: Int, message: String?) {
        // With no message the code itself is shown, so 404 reads as "404".
        show(message ?: "$code")
    }

    private fun show(text: CharSequence) {
        mPending = text
        mContentView?.text = text
    }
}
