/*
 * Renders a book-list row with a title, a visibility badge, count texts and a three-button edit
 * bar, but hands the cover area to a OneOrManyBooksView instead of building cover views itself.
 * bindView stores the BookListInfo in mInfo, fills the title, badge and counts, then passes
 * functionTwo to the cover container. functionTwo takes a slot view and its index and reads mInfo
 * to show a plain cover, a tappable book or an invisible slot. The privacy flags and the showMore
 * layout must be set before bindView, because bindView reads them.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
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
import com.selmero.reader.interfaces.FunctionTwo;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.Objects;

public class BookListItem2View extends RelativeLayout {

    private TextView mTvTitle, mTvSuTitle, mTvSuTitle2, mTvMore1, mTvMore2, mPrivateTv;
    private IconView mIvMore1, mPrivateIv;
    private ImageView mIvIcon, mIvIcon2;
    private LinearLayout mLLSuTitleRoot, mLLSuTitleRoot2, mTvTopRight, mLlRootAdd, mLlEditRoot;
    /**
     * Typed as OneOrManyBooksView, so getBooksRoot returns that type rather than a LinearLayout.
     */
    private OneOrManyBooksView mLlRoot;
    private TextView mBtEdit1, mBtEdit2, mBtEdit3;

    public static final int edit_top = 0;
    public static final int edit_edit = 1;
    public static final int edit_delete = 2;
    private Drawable sDrawable, nDrawable;
    private int sColor, nColor;
    private boolean showPrivate = true;
    private boolean showPrivatePublic = true;
    /**
     * Holds the info from the latest bindView. functionTwo reads this field each time it runs, so
     * it always sees the most recent bind.
     */
    private BookListInfo mInfo;

    public void showPrivate(boolean show) {
        showPrivate = show;
    }

    public void showPrivatePublic(boolean show) {
        showPrivatePublic = show;
    }

    public BookListItem2View(Context context) {
        super(context);
        init(context);
    }

    public BookListItem2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookListItem2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater.from(context).inflate(R.layout.dynamic_holder6_layout, this, true);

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

        // The highlight colour is read once here; only the first edit button can be restyled
        // later, through updateTop.
        sColor = PluginRely.getHighlightColor();
        nColor = ContextCompat.getColor(getContext(), R.color.segment_line_color);
        sDrawable = ViewUtil.frameDrawable(1, 2, sColor);
        nDrawable = ViewUtil.frameDrawable(1, 2, nColor);
        mBtEdit1.setBackground(sDrawable);
        mBtEdit2.setBackground(sDrawable);
        mBtEdit3.setBackground(ViewUtil.frameDrawable(1, 2, ContextCompat.getColor(getContext(), R.color.msg_point_out)));
        mBtEdit1.setTextColor(sColor);
        mBtEdit2.setTextColor(sColor);
        mBtEdit3.setTextColor(ContextCompat.getColor(getContext(), R.color.msg_point_out));
    }

    public void bindView(BookListInfo info) {

        // Stored before bindBookView so that functionTwo sees this info even if the container
        // calls back straight away.
        mInfo = info;

        mTvTitle.setText(StringUtil.userName(12, info.getName()));

        // Badge choice: visible value 1 shows its badge only when showPrivatePublic is true, 2 and
        // 3 always show theirs, and any other value hides both views, so a recycled row never
        // keeps an old badge.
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

        // Only currently VISIBLE count views are filled, so a view shown after binding keeps stale
        // text. For example, a getBookNumber() of 7 gives 7本 in the first view.
        if (isShow(mTvMore1))
            mTvMore1.setText(info.getBookNumber() + "本");

        if (isShow(mTvMore2))
            mTvMore2.setText("查看书单 · " + info.getBookNumber() + "本书");


        // Cover slots are configured only through this callback; bindView touches no slot
        // directly.
        mLlRoot.bindBookView(functionTwo);

    }

    /**
     * Every path returns null because the result type is Void. The lambda reads this.bookClick
     * when it runs, not when it is created, so that field, declared further down, is already
     * initialized by then.
     */
    public FunctionTwo<XBookView, Integer, Void> functionTwo = (view, index) -> {

        // Before the first bindView the slot is left exactly as it is.
        if (mInfo == null) {
            return null;
        }

        // isCovers1 receives whether this is the first slot. Cover-string slots get no tag or
        // listener here, so any tag, listener or audio marker left from an earlier bind is cleared.
        if (mInfo.isCovers1(index == 0)) {
            view.setTag(null);
            view.setOnClickListener(null);
            view.setClickable(false);
            view.showAudio(false);
            String extCover = mInfo.getExtCover1(index);
            // A missing cover makes the slot INVISIBLE rather than GONE, so it keeps its place in
            // the row. A found cover sets VISIBLE again in case the reused slot was hidden by an
            // earlier bind.
            if (extCover == null) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                GlideLoader.setBookCover(view, extCover);
            }
            return null;
        }

        // Checked only when the cover-string case does not apply; if neither case applies, the
        // slot is left untouched. The tag is cleared first so that a missing book leaves no stale
        // tag for bookClick to read.
        if (mInfo.isCovers2()) {
            BookDetailsTwo extCover = mInfo.getExtCover2(index);
            view.setTag(null);
            if (extCover == null) {
                view.setVisibility(View.INVISIBLE);
                view.setOnClickListener(null);
            } else {
                view.setVisibility(View.VISIBLE);
                // bookClick reads this tag to open the book.
                view.setTag(extCover);
                view.setOnClickListener(this.bookClick);
                GlideLoader.setBookCover(view, extCover.getBookCoverUrl());
                view.showAudio(Objects.equals(extCover.getBookType(), "mp3"));
            }
        }

        return null;

    };

    /**
     * Opens the detail screen with the id, version and type of the tagged book, and ignores any
     * view without a BookDetailsTwo tag.
     */
    private View.OnClickListener bookClick = v -> {
        if (v.getTag() instanceof BookDetailsTwo) {
            BookDetailsTwo book = (BookDetailsTwo) v.getTag();
            PluginRely.openBookDetail(book.getBookId(), book.getBookVersion(), book.getBookType());
        }
    };

    /**
     * Returns null for any index other than 0, 1 or 2.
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
     * Each layout method sets all three views, so whichever one is called last decides which count
     * texts bindView fills.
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
     * true gives the first edit button the highlight frame and colour; false gives it the
     * segment-line ones.
     */
    public void updateTop(boolean e) {
        mBtEdit1.setBackground(e ? sDrawable : nDrawable);
        mBtEdit1.setTextColor(e ? sColor : nColor);
    }

    /**
     * INVISIBLE and GONE both count as not shown.
     */
    private boolean isShow(View view) {
        return view.getVisibility() == VISIBLE;
    }

    /**
     * The getters return the child views themselves, so changes made through them apply to this
     * row directly.
     */
    public LinearLayout getBooksAdd() {
        return mLlRootAdd;
    }

    public OneOrManyBooksView getBooksRoot() {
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
