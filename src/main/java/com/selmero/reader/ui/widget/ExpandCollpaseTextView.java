/*
 * Keeps the caller's full text in mFullText. On each measure at a new width it replaces the
 * displayed text with either a version cut to three lines plus an expand hint, or the full text
 * plus a collapse hint. A click flips mExpanded and clears the cached width so the next measure
 * rebuilds the text. mSetting tells this internal setText apart from an outside one.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text that shows at most three lines, ending in "…展开" when there is more; a tap shows it all,
 * ending in "收起", and a second tap folds it again. The two hints take the expand text colour.
 */
public class ExpandCollpaseTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 3;
    private static final String EXPAND = "…展开";
    private static final String COLLAPSE = " 收起";

    private CharSequence mFullText;
    private boolean mExpanded;
    private int mExpandTextColor;
    /**
     * The width the shown text was last built for; -1 forces a rebuild on the next measure.
     */
    private int mLaidOutWidth = -1;
    /**
     * True only while setShownText sets the text, so the shortened text does not overwrite
     * mFullText.
     */
    private boolean mSetting;

    public ExpandCollpaseTextView(Context context) {
        this(context, null);
    }

    public ExpandCollpaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mExpandTextColor = getCurrentTextColor();
        setOnClickListener(v -> {
            mExpanded = !mExpanded;
            mLaidOutWidth = -1;
            requestLayout();
        });
    }

    public void setExpandTextColor(int color) {
        mExpandTextColor = color;
        mLaidOutWidth = -1;
        requestLayout();
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        if (!mSetting) {
            mFullText = text == null ? "" : text;
            mLaidOutWidth = -1;
        }
        super.setText(text, type);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
        // An UNSPECIFIED width gives no wrapping width to cut at, so the text is shown as it is.
        if (width > 0 && width != mLaidOutWidth && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            mLaidOutWidth = width;
            setShownText(width);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    private void setShownText(int width) {
        StaticLayout full = new StaticLayout(mFullText, getPaint(), width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
        CharSequence shown;
        // Text that fits in three lines gets no hint, so a tap on it changes nothing visible.
        if (full.getLineCount() <= COLLAPSED_LINES || TextUtils.isEmpty(mFullText)) {
            shown = mFullText;
        } else if (mExpanded) {
            shown = withHint(mFullText, COLLAPSE);
        } else {
            // Cut the third line short enough for the hint to fit after it.
            int end = full.getLineEnd(COLLAPSED_LINES - 1);
            float hintWidth = getPaint().measureText(EXPAND);
            // Steps back one character at a time from the end of line three until that line's text
            // plus the hint fits and the kept text does not end in a newline. For example, width
            // 300 with a 40 px hint and a 290 px third line trims it to at most 260 px. If nothing
            // fits, end stops at the line start and two lines plus the hint are shown.
            while (end > full.getLineStart(COLLAPSED_LINES - 1)) {
                int lineStart = full.getLineStart(COLLAPSED_LINES - 1);
                float used = getPaint().measureText(mFullText, lineStart, end);
                if (used + hintWidth <= width && mFullText.charAt(end - 1) != '\n') {
                    break;
                }
                end--;
            }
            shown = withHint(mFullText.subSequence(0, end), EXPAND);
        }
        mSetting = true;
        setText(shown);
        mSetting = false;
    }

    private CharSequence withHint(CharSequence text, String hint) {
        SpannableStringBuilder builder = new SpannableStringBuilder(text);
        int start = builder.length();
        builder.append(hint);
        builder.setSpan(new ForegroundColorSpan(mExpandTextColor), start, builder.length(), 0);
        return builder;
    }
}
