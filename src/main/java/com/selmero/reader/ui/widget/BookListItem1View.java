/*
 * Renders one book-list row with a title, an optional visibility badge, count texts, a horizontal
 * strip of four cover slots and a three-button edit bar. init inflates the layout, looks up its
 * children once and appends four equal-width cover views to the strip. bindView then fills the
 * texts, the badge and the covers from a BookListInfo. The showPrivate and showPrivatePublic flags
 * and the visibility chosen by the showMore methods are all read inside bindView, so callers set
 * them before binding. Tapping a cover opens that book's detail screen only when the slot carries
 * a BookDetailsTwo tag.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookListItem1View extends RelativeLayout {

    private TextView mTvTitle, mTvSuTitle, mTvSuTitle2, mTvMore1, mTvMore2, mPrivateTv;
    private IconView mIvMore1, mPrivateIv;
    private ImageView mIvIcon, mIvIcon2;
    private LinearLayout mLLSuTitleRoot, mLLSuTitleRoot2, mTvTopRight, mLlRootAdd, mLlRoot, mLlEditRoot;
    private TextView mBtEdit1, mBtEdit2, mBtEdit3;

    /**
     * These hold the same 0, 1 and 2 that getEditView maps to the first, second and third edit
     * buttons.
     */
    public static final int edit_top = 0;
    public static final int edit_edit = 1;
    public static final int edit_delete = 2;
    /**
     * Framed backgrounds in the highlight colour and the segment-line colour, built once in init.
     * updateTop swaps the first edit button between them, so every swap reuses the same two
     * drawables.
     */
    private Drawable sDrawable, nDrawable;
    private int sColor, nColor;
    /**
     * Both default to true and take effect only on the next bindView.
     */
    private boolean showPrivate = true;
    private boolean showPrivatePublic = true;
    /**
     * When false, bindView hides the badge whatever the list's visible value is.
     */
    public void showPrivate(boolean show) {
        showPrivate = show;
    }
    /**
     * When false, only the badge for visible value 1 is hidden; values 2 and 3 still show theirs.
     */
    public void showPrivatePublic(boolean show) {
        showPrivatePublic = show;
    }
    /**
     * Exactly four cover views, created in init and indexed 0 to 3 by bindView's loops, so the
     * loop bounds and this count must stay equal.
     */
    private List<XBookView> bookViews;

    /**
     * Every constructor runs init, so the child references are set whether the view is built from
     * code or inflated from XML.
     */
    public BookListItem1View(Context context) {
        super(context);
        init(context);
    }

    public BookListItem1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookListItem1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        // Inflating with attachToRoot true makes the layout's views children of this
        // RelativeLayout, which is what lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.dynamic_holder5_layout, this, true);

        mTvTitle = findViewById(R.id.tv_txt1);
        mPrivateIv = findViewById(R.id.private_iv);
        mPrivateTv = findViewById(R.id.private_tv);
        mIvMore1 = findViewById(R.id.iv_icon1);
        mTvMore1 = findViewById(R.id.tv_txt2);
        mTvTopRight = findViewById(R.id.tv_top_right);

        mLLSuTitleRoot = findViewById(R.id.ll_icon_root);
        mIvIcon = findViewById(R.id.icon_iv);
        mTvSuTitle = findViewById(R.id.tv_txt3);

        mLLSuTitleRoot2 = findViewById(R.id.ll_icon_root2);
        mIvIcon2 = findViewById(R.id.icon_iv2);
        mTvSuTitle2 = findViewById(R.id.tv_txt5);

        mLlRoot = findViewById(R.id.ll_root);
        mLlRootAdd = findViewById(R.id.ll_root_add);
        mLlEditRoot = findViewById(R.id.ll_edit_root);
        mBtEdit1 = findViewById(R.id.bt_edit1);
        mBtEdit2 = findViewById(R.id.bt_edit2);
        mBtEdit3 = findViewById(R.id.bt_edit3);

        mTvMore2 = findViewById(R.id.tv_txt4);


        bookViews = new ArrayList<>();
        int dpValueB = getResources().getDimensionPixelSize(R.dimen.dp_3);
        // Width 0 with weight 1 splits the strip evenly, so each of the four covers gets a quarter
        // of the space left after its dp_3 margin on each side. The -2 height is
        // LayoutParams.WRAP_CONTENT.
        for (int i = 0; i < 4; i++) {
            XBookView bookView = new XBookView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, -2);
            layoutParams.weight = 1;
            layoutParams.leftMargin = dpValueB;
            layoutParams.rightMargin = dpValueB;
            mLlRoot.addView(bookView, layoutParams);
            bookViews.add(bookView);
        }

        // The highlight colour is read once here, so a later change to it does not restyle a row
        // that already exists.
        sColor = PluginRely.getHighlightColor();
        nColor = ContextCompat.getColor(getContext(), R.color.segment_line_color);
        sDrawable = ViewUtil.frameDrawable(1, 2, sColor);
        nDrawable = ViewUtil.frameDrawable(1, 2, nColor);
        // In the starting state the first two buttons use the highlight frame and the third uses
        // its own colour. Only the first can be restyled afterwards, through updateTop.
        mBtEdit1.setBackground(sDrawable);
        mBtEdit2.setBackground(sDrawable);
        mBtEdit3.setBackground(ViewUtil.frameDrawable(1, 2, ContextCompat.getColor(getContext(), R.color.msg_point_out)));
        mBtEdit1.setTextColor(sColor);
        mBtEdit2.setTextColor(sColor);
        mBtEdit3.setTextColor(ContextCompat.getColor(getContext(), R.color.msg_point_out));

    }

    public void bindView(BookListInfo info) {

        mTvTitle.setText(StringUtil.userName(12, info.getName()));

        // The badge is chosen by getVisible(). Value 1 shows its icon and label only when
        // showPrivatePublic is true, 2 and 3 always show their own, and any other value hides both
        // views. Every branch sets visibility explicitly so a recycled row never keeps the
        // previous list's badge.
        if (showPrivate) {
            switch (info.getVisible()) {
                case 1:
                    if (showPrivatePublic) {
                        Util.showViews(mPrivateIv, mPrivateTv);
                        mPrivateIv.setText(getResources().getString(R.string.icon_function_private_img));
                        mPrivateTv.setText("公开");
                    } else {
                        Util.hideViews(mPrivateIv, mPrivateTv);
                    }
                    break;
                case 2:
                    Util.showViews(mPrivateIv, mPrivateTv);
                    mPrivateIv.setText(getResources().getString(R.string.icon_briefcase));
                    mPrivateTv.setText("机构");
                    break;
                case 3:
                    Util.showViews(mPrivateIv, mPrivateTv);
                    mPrivateIv.setText(getResources().getString(R.string.icon_private));
                    mPrivateTv.setText("私密");
                    break;
                default:
                    Util.hideViews(mPrivateIv, mPrivateTv);
                    break;
            }
        } else {
            Util.hideViews(mPrivateIv, mPrivateTv);
        }

        // Counts are written only into views that are VISIBLE right now, so the showMore method
        // must be called before bindView. A view that is hidden at bind time and shown later keeps
        // its old text. For example, a getBookNumber() of 7 gives 7本 in the first view.
        if (isShow(mTvMore1))
            mTvMore1.setText(info.getBookNumber() + "本");

        if (isShow(mTvMore2))
            mTvMore2.setText("查看书单 · " + info.getBookNumber() + "本书");


        // Tags and audio markers are cleared before every bind so that a recycled row never opens
        // or marks the previous list's book. Cover-string covers get no tag, so tapping them does
        // nothing.
        for (int i = 0; i < 4; i++) {
            bookViews.get(i).setTag(null);
            bookViews.get(i).showAudio(false);
        }

        // A non-empty cover string takes priority over the book list. split drops trailing empty
        // pieces, so "a.jpg,b.jpg," gives size 2: slots 0 and 1 load those covers, slots 2 and 3
        // are blanked, and any pieces past the fourth are ignored.
        String extCovers = info.getBookCovers();
        if (!TextUtils.isEmpty(extCovers)) {
            String[] split = extCovers.split(",");
            int size = split.length;

            for (int i = 0; i < 4; i++) {
                if (i < size) {
                    GlideLoader.setBookCover(bookViews.get(i), split[i]);
                    bookViews.get(i).setOnClickListener(bookClick);
                } else {
                    // An unused slot loses its frame, background, image and listener, so a reused
                    // row cannot show an earlier cover there.
                    bookViews.get(i).setShowFrame(false);
                    bookViews.get(i).setBackground(null);
                    bookViews.get(i).setImageDrawable(null);
                    bookViews.get(i).setOnClickListener(null);
                }
            }

        } else if (info.getBooks() != null && !info.getBooks().isEmpty()) {
            int size = info.getBooks().size();
            for (int i = 0; i < 4; i++) {
                if (i < size) {
                    GlideLoader.setBookCover(bookViews.get(i), info.getBooks().get(i).getBookCoverUrl());
                    // Objects.equals tolerates a null book type, and only the exact string mp3
                    // turns the audio marker on.
                    bookViews.get(i).showAudio(Objects.equals(info.getBooks().get(i).getBookType(), "mp3"));
                    bookViews.get(i).setTag(info.getBooks().get(i));
                    bookViews.get(i).setOnClickListener(bookClick);
                } else {
                    bookViews.get(i).setShowFrame(false);
                    bookViews.get(i).setBackground(null);
                    bookViews.get(i).setImageDrawable(null);
                    bookViews.get(i).setOnClickListener(null);
                }
            }
        }
    }

    /**
     * Opens the detail screen with the id, version and type of the book stored as the tag. Views
     * without a BookDetailsTwo tag are ignored.
     */
    private View.OnClickListener bookClick = v -> {
        if (v.getTag() instanceof BookDetailsTwo) {
            BookDetailsTwo book = (BookDetailsTwo) v.getTag();
            PluginRely.openBookDetail(book.getBookId(), book.getBookVersion(), book.getBookType());
        }
    };

    /**
     * Returns null for any index other than 0, 1 or 2, so callers passing another value must check
     * the result.
     */
    public TextView getEditView(int index) {
        if (index == 0) {
            return mBtEdit1;
        } else if (index == 1) {
            return mBtEdit2;
        } else if (index == 2) {
            return mBtEdit3;
        }
        return null;
    }

    /**
     * The four layout methods toggle the icon-and-count pair together and the bottom text on its
     * own. Call one of them before bindView so that the matching texts get filled.
     */
    public void noShowMore() {
        mIvMore1.setVisibility(GONE);
        mTvMore1.setVisibility(GONE);
        mTvMore2.setVisibility(GONE);
    }

    public void showMoreBottom() {
        mIvMore1.setVisibility(GONE);
        mTvMore1.setVisibility(GONE);
        mTvMore2.setVisibility(VISIBLE);
    }

    public void showMoreRight() {
        mIvMore1.setVisibility(VISIBLE);
        mTvMore1.setVisibility(VISIBLE);
        mTvMore2.setVisibility(GONE);
    }

    public void showMoreRightBottom() {
        mIvMore1.setVisibility(VISIBLE);
        mTvMore1.setVisibility(VISIBLE);
        mTvMore2.setVisibility(VISIBLE);
    }

    /**
     * true restores the highlight frame and text colour on the first edit button; false switches
     * it to the segment-line frame and colour.
     */
    public void updateTop(boolean e) {
        mBtEdit1.setBackground(e ? sDrawable : nDrawable);
        mBtEdit1.setTextColor(e ? sColor : nColor);
    }

    /**
     * A view counts as shown only when VISIBLE; INVISIBLE and GONE both return false.
     */
    private boolean isShow(View view) {
        return view.getVisibility() == VISIBLE;
    }

    /**
     * The getters return the child views themselves, so callers that change them change this row
     * directly.
     */
    public LinearLayout getBooksAdd() {
        return mLlRootAdd;
    }

    public LinearLayout getBooksRoot() {
        return mLlRoot;
    }

    public LinearLayout getEditRoot() {
        return mLlEditRoot;
    }

    public ImageView getIvIcon() {
        return mIvIcon;
    }

    public ImageView getIvIcon2() {
        return mIvIcon2;
    }

    public LinearLayout getSuTitleRoot() {
        return mLLSuTitleRoot;
    }

    public LinearLayout getSuTitleRoot2() {
        return mLLSuTitleRoot2;
    }

    public TextView getTvMore1() {
        return mTvMore1;
    }

    public TextView getTvMore2() {
        return mTvMore2;
    }

    public TextView getTvSuTitle() {
        return mTvSuTitle;
    }

    public TextView getTvSuTitle2() {
        return mTvSuTitle2;
    }

    public LinearLayout getTvTopRight() {
        return mTvTopRight;
    }

}
