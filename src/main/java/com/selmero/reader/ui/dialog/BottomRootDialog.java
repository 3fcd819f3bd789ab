/*
 * Shows a bottom dialog inflated from bottom_root_dialog_layout, with a title, a FrameLayout slot
 * for caller content and a button that only dismisses. Callers fill the slot through content, and
 * the setters return this so that calls can be chained.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.Function;

public class BottomRootDialog extends BaseDialog {
    private LinearLayout rootView;
    private Button mBtSignBookClear;
    private TextView mTitlebar;
    private FrameLayout mContent;
    private OnActionClickListener mOnActionClickListener;

    public BottomRootDialog(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * The function receives the FrameLayout found in init and is expected to add views to it; it
     * works only after a constructor has run init.
     */
    public BottomRootDialog content(Function<FrameLayout> function) {
        function.apply(mContent);
        return this;
    }

    public BottomRootDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * setContentView goes through BaseDialog.dark, and outside taps are then disabled, overriding
     * the BaseDialog constructor.
     */
    public void init(@NonNull Context context) {
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_root_dialog_layout, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        mTitlebar = (TextView) rootView.findViewById(R.id.titlebar);
        mContent = (FrameLayout) rootView.findViewById(R.id.content_root);
        mBtSignBookClear = (Button) rootView.findViewById(R.id.bt_sign_book_clear);
        // The bottom button only dismisses the dialog and notifies no listener.
        mBtSignBookClear.setOnClickListener(v -> {
            dismiss();
        });
    }

    public BottomRootDialog setClear(String clear) {
        mBtSignBookClear.setText(clear);
        return this;
    }

    public BottomRootDialog setTitle(String title) {
        mTitlebar.setText(title);
        return this;
    }
}
