/*
 * Lets the user pick one of three book visibility states, numbered 1 to 3 and tied to item1, item2
 * and item3. private_state holds the current choice. selectDialogView repaints the rows so the
 * chosen one takes the highlight color and shows its fourth child; on a user tap it also reports
 * the new state to the listener, except under IReader. The submit button dismisses and reports the
 * final state, but only once setItemClickListener has attached its handler. Gravity and width also
 * switch on PluginRely.isIReader.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;

/**
 * @描述 选择书籍状态
 */
public class VisibleSelectDialog extends BaseDialog implements View.OnClickListener {

    private RelativeLayout item1, item2, item3;
    private View itemLine1, itemLine2;
    private OnItemClickListener<BaseDialog> listener;
    /**
     * Defaults to 1. Values outside 1 to 3 leave every row as the layout drew it, because the
     * switch in selectDialogView ignores them.
     */
    private int private_state = 1;
    private TextView mTvTitle;
    private TextView mBookPrivateCancel, mBookPrivateSubmit;

    public VisibleSelectDialog(Context context) {
        super(context);
        initView(context);
    }

    /**
     * private_state is assigned before initView, so the first repaint highlights the requested
     * row.
     */
    public VisibleSelectDialog(Context context, int private_state) {
        super(context);
        this.private_state = private_state;
        initView(context);
    }

    private void initView(Context context) {
        View childview = getLayoutInflater().inflate(R.layout.layout_prvate_state, null, false);
        mTvTitle = childview.findViewById(R.id.tv_title);
        item1 = childview.findViewById(R.id.item1);
        item2 = childview.findViewById(R.id.item2);
        item3 = childview.findViewById(R.id.item3);
        itemLine1 = childview.findViewById(R.id.item_line1);
        itemLine2 = childview.findViewById(R.id.item_line2);
        mBookPrivateCancel = childview.findViewById(R.id.book_private_cancel);
        mBookPrivateSubmit = childview.findViewById(R.id.book_private_submit);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        mBookPrivateCancel.setOnClickListener(this);
        setContentView(childview);
        // A tenant visibility of 2 hides the first option and its divider; showPublic can show
        // them again.
        if (Config.queryTenantVisible() == 2) {
            Util.hideViews(item1, itemLine1);
        }
        // Passing false repaints without notifying, and no listener can be set at this point
        // anyway.
        selectDialogView(private_state, false);
    }

    /**
     * Each row's children are cast to TextView. Child 2 gets the second-level color, every other
     * child the first-level color, and child 3 is hidden.
     */
    private void normalItem(int oneColor, int twoColor, RelativeLayout... items) {
        for (RelativeLayout item : items) {
            int childCount = item.getChildCount();
            item.getChildAt(3).setVisibility(View.GONE);
            for (int childAt = 0; childAt < childCount; childAt++) {
                TextView itemTextView = (TextView) item.getChildAt(childAt);
                if (childAt == 2) {
                    itemTextView.setTextColor(twoColor);
                } else {
                    itemTextView.setTextColor(oneColor);
                }
            }
        }
    }

    /**
     * The reverse of normalItem: every child takes the given color and child 3 becomes visible.
     */
    private void selectItem(RelativeLayout relativeLayout, int threadColor) {
        int childCount = relativeLayout.getChildCount();
        relativeLayout.getChildAt(3).setVisibility(View.VISIBLE);
        for (int index = 0; index < childCount; index++) {
            TextView itemTextView = (TextView) relativeLayout.getChildAt(index);
            itemTextView.setTextColor(threadColor);
        }
    }

    /**
     * Tints each image's drawable with the given color in SRC_ATOP mode through DrawableCompat,
     * calling mutate first so that drawables sharing the same state are not tinted too.
     */
    private void updateImageDrawable(int color, ImageView... imageViews) {
        for (ImageView imageView : imageViews) {
            Drawable srcDraw = imageView.getDrawable();
            Drawable finalDrawable = DrawableCompat.wrap(srcDraw).mutate();
            DrawableCompat.setTint(finalDrawable, color);
            DrawableCompat.setTintMode(finalDrawable, PorterDuff.Mode.SRC_ATOP);
            imageView.setImageDrawable(srcDraw);
        }
    }

    private void updateTextColor(int color, TextView... textViews) {
        for (TextView textView : textViews) {
            textView.setTextColor(color);
        }
    }

    @Override
    public int getDialogWidth() {
        // IReader uses a fixed width of 280 dp; otherwise the base dialog width applies.
        if (PluginRely.isIReader()) {
            return Util.dipToPixel2(280);
        }
        return super.getDialogWidth();
    }

    /**
     * Tapping the row that is already selected returns at once, so nothing is repainted and the
     * listener is not called.
     */
    @Override
    public void onClick(View v) {
        if (v == item1) {
            if (private_state == 1) {
                return;
            }
            private_state = 1;
            selectDialogView(private_state, true);
        } else if (v == item2) {
            if (private_state == 2) {
                return;
            }
            private_state = 2;
            selectDialogView(private_state, true);
        } else if (v == item3) {
            if (private_state == 3) {
                return;
            }
            private_state = 3;
            selectDialogView(private_state, true);
        } else if (v == mBookPrivateCancel) {
            dismiss();
        } else if (v == mBookPrivateSubmit) {
            dismiss();
            if (listener != null) {
                // The submit view is passed as the first argument, whereas row taps pass null, so
                // the listener can tell a final confirmation from a live selection change.
                listener.onItemClick(mBookPrivateSubmit, private_state, this);
            }
        }
    }

    /**
     * The chosen row gets the highlight color and the other two go back to normal colors. For
     * example, state 3 highlights item3 and resets item2 and item1.
     */
    public void selectDialogView(int private_state, boolean isClick) {
        int accentColor = PluginRely.getHighlightColor();
        int oneColor = getContext().getResources().getColor(com.selmero.reader.resources.R.color.text_one_level_color);
        int twoColor = getContext().getResources().getColor(com.selmero.reader.resources.R.color.text_two_level_color);
        switch (private_state) {
            case 1:
                selectItem(item1, accentColor);
                normalItem(oneColor, twoColor, item2, item3);
                break;
            case 2:
                selectItem(item2, accentColor);
                normalItem(oneColor, twoColor, item1, item3);
                break;
            case 3:
                selectItem(item3, accentColor);
                normalItem(oneColor, twoColor, item2, item1);
                break;
            default:
                break;
        }
        // Only taps notify. Under IReader, nothing is sent per row and the choice is reported only
        // through the submit button.
        if (isClick) {
            if (PluginRely.isIReader()) {
                return;
            }
            if (listener != null) {
                listener.onItemClick(null, private_state, this);
            }
        }
    }

    /**
     * Submit gets its click handler only here, so without this call the submit button does
     * nothing.
     */
    public void setItemClickListener(OnItemClickListener<BaseDialog> listener) {
        this.listener = listener;
        mBookPrivateSubmit.setOnClickListener(this);
    }

    @Override
    public int getDialogGravity() {
        if (PluginRely.isIReader()) {
            return Gravity.CENTER;
        }
        return Gravity.BOTTOM;
    }

    public int getPrivate_state() {
        return private_state;
    }

    public VisibleSelectDialog hidePrivate() {
        // Hides option 3 and its divider, and returns this for chaining.
        Util.hideViews(item3, itemLine2);
        return this;
    }

    public VisibleSelectDialog showPublic() {
        Util.showViews(item1, itemLine1);
        return this;
    }

    public VisibleSelectDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }
}
