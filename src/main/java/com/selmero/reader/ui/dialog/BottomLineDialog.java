/*
 * Shows a bottom action sheet inflated from bottom_line_dialog_layout, with a title, rows added at
 * run time and a clear button. Each row is described by a TextInfo, and any field left unset falls
 * back to defaults that init reads from resources. Tapping a row goes to onClick, which dismisses
 * the dialog and reports the row's index to the OnActionClickListener. The clear button always
 * dismisses and reports -1.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;

public class BottomLineDialog extends BaseDialog implements View.OnClickListener {

    /**
     * These defaults are loaded once in init and used by getLineView whenever a TextInfo field
     * still holds its unset value.
     */
    private int lineColor;
    private int textColor;
    private int textSize;
    private int textHeight;
    private int lineHeight;
    /**
     * Kept only so that getTitleContent can return the title text later.
     */
    private TextInfo titleInfo;
    private Button mBtSignBookClear;
    private TextView mTitlebar;
    private OnActionClickListener mOnActionClickListener;
    private View mIconLine;
    private LinearLayout rootView;

    public BottomLineDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    public BottomLineDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * -1 for the colour and 0 for the size or height mean the TextInfo field was not set, so the
     * dialog default is used; with no listener of its own, the row reports to this dialog's
     * onClick.
     */
    private TextView getLineView(TextInfo info) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(info.textColor == -1 ? textColor : info.textColor);
        // The size is given in pixels because textSize was read with getDimensionPixelSize; a
        // TextInfo size is taken as pixels as well.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.textSize == 0 ? textSize : info.textSize);
        textView.setText(info.text);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, info.textHeight == 0 ? textHeight : info.textHeight));
        textView.setOnClickListener(info.listener == null ? this : info.listener);
        return textView;
    }

    private View lineView() {
        View line = new View(getContext());
        line.setBackgroundColor(lineColor);
        line.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight));
        return line;
    }

    /**
     * Unlike getLineView, this changes only the fields that are set and leaves the existing view's
     * values alone. The exception is visibility, which is always applied: an untouched TextInfo
     * has visible 0, which is View.VISIBLE.
     */
    private void setTextView(TextView textView, TextInfo info) {
        textView.setVisibility(info.visible);
        // A null or empty text keeps whatever text the view already has.
        if (!TextUtils.isEmpty(info.text)) {
            textView.setText(info.text);
        }

        if (info.textColor != -1) {
            textView.setTextColor(info.textColor);
        }

        if (info.textSize != 0) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.textSize);
        }

        if (info.typeface != null) {
            textView.setTypeface(info.typeface);
        }

        if (info.textHeight != 0) {
            // This changes the existing layout params in place, so the view must already have
            // params, as views inflated from the layout do.
            textView.getLayoutParams().height = info.textHeight;
        }

        if (info.listener != null) {
            textView.setOnClickListener(info.listener);
        }
    }

    /**
     * Called from both constructors. setContentView runs through BaseDialog.dark, and outside taps
     * are then disabled, overriding the BaseDialog constructor.
     */
    public void init(@NonNull Context context) {
        textColor = ContextCompat.getColor(context, R.color.text_one_level_color);
        lineColor = ContextCompat.getColor(context, R.color.segment_line_color);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        textHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_48);
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_0_5);

        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_line_dialog_layout, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        mTitlebar = (TextView) rootView.findViewById(R.id.titlebar);
        mIconLine = rootView.findViewById(R.id.icon_line);
        mBtSignBookClear = (Button) rootView.findViewById(R.id.bt_sign_book_clear);
        // The clear button dismisses even when no listener is set, then reports action -1 with
        // null data.
        mBtSignBookClear.setOnClickListener(v -> {
            dismiss();
            if (mOnActionClickListener != null) {
                mOnActionClickListener.onActionClick(-1, v, null);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The tag is the row index set in setDataView. A row with its own TextInfo listener never
        // reaches this method, and with no action listener the tap does not dismiss the dialog.
        int actionId = (int) v.getTag();
        if (mOnActionClickListener != null) {
            dismiss();
            mOnActionClickListener.onActionClick(actionId, v, null);
        }
    }

    /**
     * Rows are placed after the child at index 0: row i gets a divider at 2i+1 and its text at
     * 2i+2. With three entries, the dividers land at 1, 3 and 5 and the rows at 2, 4 and 6. A
     * second call inserts its rows at the same positions, ahead of the first batch, with tags
     * starting again at 0.
     */
    public void setDataView(TextInfo... strings) {
        for (int i = 0; i < strings.length; i++) {
            rootView.addView(lineView(), i * 2 + 1);
            TextView view = getLineView(strings[i]);
            view.setTag(i);
            rootView.addView(view, i * 2 + 2);
        }
    }

    public void setDataView(View view) {
        // The view is inserted at index 1 and carries no index tag, so taps on it do not reach
        // onClick's action reporting.
        rootView.addView(view, 1);
    }

    public void setTitle(TextInfo titleInfo) {
        this.titleInfo = titleInfo;
        setTextView(mTitlebar, titleInfo);
    }

    /**
     * Needs setTitle(TextInfo) to have been called first; until then titleInfo is null.
     */
    public String getTitleContent() {
        return titleInfo.text;
    }


    public void setClear(TextInfo textInfo) {
        setTextView(mBtSignBookClear, textInfo);
    }


    public void setOnActionClickListener(OnActionClickListener mOnActionClickListener) {
        this.mOnActionClickListener = mOnActionClickListener;
    }

    /**
     * Unset fields keep sentinel values: textColor -1, textSize and textHeight 0, and null
     * typeface and listener, all of which the dialog reads as "use the default". Each setter
     * returns this so that calls can be chained.
     */
    public static class TextInfo {
        public int visible;
        public String text;
        public int textColor = -1;
        public float textSize;
        public int textHeight;
        public Typeface typeface;
        public View.OnClickListener listener;

        public TextInfo setVisible(int visible) {
            this.visible = visible;
            return this;
        }

        public TextInfo setText(String text) {
            this.text = text;
            return this;
        }

        public TextInfo setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public TextInfo setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public TextInfo setTextHeight(int textHeight) {
            this.textHeight = textHeight;
            return this;
        }

        public TextInfo setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public TextInfo setListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }
    }
}
