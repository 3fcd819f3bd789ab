// Stand-in for bigkoo Android-PickerView's BasePickerView (com.bigkoo.pickerview), not served:
// the picker always runs as a dialog holding a container with the wheels above a cancel/confirm
// row. Confirm hands the choice to the listener, then both buttons close the dialog.
package com.bigkoo.pickerview.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

public abstract class BasePickerView {
    protected final Context context;
    private final Dialog dialog;
    private final LinearLayout container;

    BasePickerView(Context context) {
        this.context = context;
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        container.setBackgroundColor(Color.WHITE);
        LinearLayout buttons = new LinearLayout(context);
        buttons.addView(button("取消", v -> dismiss()), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(button("确定", v -> {
            onConfirm(v);
            dismiss();
        }), new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        container.addView(buttons);
        FrameLayout root = new FrameLayout(context);
        root.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        // A dialog is always built, so getDialog never returns null here, while the library's
        // getDialog gives null unless the picker was set to run as a dialog.
        dialog = new Dialog(context);
        dialog.setContentView(root);
    }

    private TextView button(String text, View.OnClickListener listener) {
        TextView button = new TextView(context);
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        button.setPadding(pad, pad, pad, pad);
        button.setOnClickListener(listener);
        return button;
    }

    /** Puts the wheels into the container, above the buttons. */
    void setContent(View content) {
        if (container.getChildCount() > 1) {
            container.removeViewAt(1);
        }
        container.addView(content, 1);
    }

    abstract void onConfirm(View v);

    public Dialog getDialog() {
        return dialog;
    }

    public ViewGroup getDialogContainerLayout() {
        return container;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
