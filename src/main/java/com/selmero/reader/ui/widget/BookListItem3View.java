/*
 * Builds a book-list card with three parts: a title row with an optional visibility label and a
 * book count, a row of columns, and a row of three edit buttons. Each column is a stack of up to
 * three cover views above a one-line theme title. The constructors inflate the layout and call
 * init, which finds the child views, builds the columns into the books root and styles the edit
 * buttons. bindView then fills the title, label, counts and columns from a BookListInfo. Callers
 * pick which count views show through the showMore methods before binding, since bindView only
 * writes text into count views that are visible at that moment.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class BookListItem3View extends RelativeLayout {
    private TextView mTvTitle;
    private IconView mPrivateIv;
    private TextView mPrivateTv;
    private IconView mIvMore1;
    private TextView mTvMore1;
    private LinearLayout mTvTopRight;
    private ImageView mIvIcon;
    private LinearLayout mLLSuTitleRoot;
    private TextView mTvSuTitle;
    private LinearLayout mLLSuTitleRoot2;
    private ImageView mIvIcon2;
    private TextView mTvSuTitle2;
    /**
     * One entry per column, in the order they were added to the books root. In each entry, child 0
     * is the cover stack and child 1 is its theme title.
     */
    private List<LinearLayout> bookViews;
    private LinearLayout mLlRoot;
    private LinearLayout mLlEditRoot;
    private TextView mTvMore2;
    /**
     * Both flags are read only inside bindView, so a change takes effect on the next bind.
     * showPrivatePublic matters only for visibility code 1.
     */
    private boolean showPrivate = true;
    private boolean showPrivatePublic = true;
    private View.OnClickListener bookClick = v -> onBookClick(v);

    /**
     * Number of columns built by init and walked by bindView. Field initializers run before the
     * constructor body calls init, so init sees 3. bookViews is filled only once, so bindView
     * relies on this value never exceeding the count built at construction.
     */
    public int showNumber = 3;

    private TextView mBtEdit1;
    private TextView mBtEdit2;
    private TextView mBtEdit3;
    private int selectedColor;
    private int normalColor;
    private Drawable selectedDrawable;
    private Drawable normalDrawable;

    private LinearLayout mLlRootAdd;

    private XBookView getBookView(LevelBooksView levelBooksView) {
        return (XBookView) ((ViewGroup) levelBooksView.getChildAt(2)).getChildAt(0);
    }

    private boolean isShow(View view) {
        return view.getVisibility() == VISIBLE;
    }

    /**
     * Runs once from each constructor. It appends columns and spacers to the books root, so a
     * second call would add another full set.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dynamic_holder5_layout, this, true);
        mTvTitle = (TextView) this.findViewById(R.id.tv_txt1);
        mPrivateIv = (IconView) this.findViewById(R.id.private_iv);
        mPrivateTv = (TextView) this.findViewById(R.id.private_tv);
        mIvMore1 = (IconView) this.findViewById(R.id.iv_icon1);
        mTvMore1 = (TextView) this.findViewById(R.id.tv_txt2);
        mTvTopRight = (LinearLayout) this.findViewById(R.id.tv_top_right);
        mLLSuTitleRoot = (LinearLayout) this.findViewById(R.id.ll_icon_root);
        mIvIcon = (ImageView) this.findViewById(R.id.icon_iv);
        mTvSuTitle = (TextView) this.findViewById(R.id.tv_txt3);
        mLLSuTitleRoot2 = (LinearLayout) this.findViewById(R.id.ll_icon_root2);
        mIvIcon2 = (ImageView) this.findViewById(R.id.icon_iv2);
        mTvSuTitle2 = (TextView) this.findViewById(R.id.tv_txt5);
        mLlRoot = (LinearLayout) this.findViewById(R.id.ll_root);
        mLlRootAdd = (LinearLayout) this.findViewById(R.id.ll_root_add);
        mLlEditRoot = (LinearLayout) this.findViewById(R.id.ll_edit_root);
        mBtEdit1 = (TextView) this.findViewById(R.id.bt_edit1);
        mBtEdit2 = (TextView) this.findViewById(R.id.bt_edit2);
        mBtEdit3 = (TextView) this.findViewById(R.id.bt_edit3);
        mTvMore2 = (TextView) this.findViewById(R.id.tv_txt4);
        bookViews = new ArrayList<>();
        // Fixed height for each cover stack; the stack's width wraps to the covers it holds.
        int dp_100 = getResources().getDimensionPixelSize(R.dimen.dp_100);
        for (int i = 0; i < showNumber; i++) {
            LevelBooksView levelBooksView = new LevelBooksView(context);
            levelBooksView.margin = getResources().getDimensionPixelSize(R.dimen.dp_10);
            levelBooksView.alphaColor = Color.WHITE;
            XBookView book1 = new XBookView(context);
            XBookView book2 = new XBookView(context);
            XBookView book3 = new XBookView(context);
            levelBooksView.addView(book1);
            levelBooksView.addView(book2);
            levelBooksView.addView(book3);
            levelBooksView.setCenter(false);
            TextView textView = new TextView(context);
            textView.setTextSize(13);
            textView.setTextColor(ContextCompat.getColor(context, R.color.text_one_level_color));
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            // Measures the cover stack first, then forces this column's width to exactly that
            // stack width. The single-line theme title beneath is therefore cut with an ellipsis
            // at the cover edge instead of widening the column.
            LinearLayout linearLayout = new LinearLayout(context) {
                @Override
                public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
                    widthMeasureSpec = MeasureSpec.makeMeasureSpec(getChildAt(0).getMeasuredWidth(), MeasureSpec.EXACTLY);
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                }
            };
            linearLayout.setOrientation(LinearLayout.VERTICAL);
            // -2 is WRAP_CONTENT, so the stack takes its natural width at the fixed dp_100 height.
            linearLayout.addView(levelBooksView, new LinearLayout.LayoutParams(-2, dp_100));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
            layoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_12);
            linearLayout.addView(textView, layoutParams);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2, -2);
            mLlRoot.addView(linearLayout, params);
            bookViews.add(linearLayout);
            // Zero-width spacers with weight 1 sit only between columns, so three columns get two
            // spacers. The leftover width is split evenly between them, which keeps the first and
            // last columns at the edges.
            if (i < showNumber - 1) {
                View view = new View(context);
                LinearLayout.LayoutParams vl = new LinearLayout.LayoutParams(0, 1);
                vl.weight = 1;
                mLlRoot.addView(view, vl);
            }
        }
        // The top and edit buttons start in the highlight color. The delete button gets its own
        // color and is never changed by updateTop.
        selectedColor = PluginRely.getHighlightColor();
        normalColor = ContextCompat.getColor(getContext(), R.color.segment_line_color);
        selectedDrawable = ViewUtil.frameDrawable(1, 2, selectedColor);
        normalDrawable = ViewUtil.frameDrawable(1, 2, normalColor);
        mBtEdit1.setBackground(selectedDrawable);
        mBtEdit2.setBackground(selectedDrawable);
        mBtEdit3.setBackground(ViewUtil.frameDrawable(1, 2, ContextCompat.getColor(getContext(), R.color.msg_point_out)));
        mBtEdit1.setTextColor(selectedColor);
        mBtEdit2.setTextColor(selectedColor);
        mBtEdit3.setTextColor(ContextCompat.getColor(getContext(), R.color.msg_point_out));
    }

    /**
     * Opens the book detail page only when the clicked view's tag is a BookDetailsTwo. Any other
     * tag does nothing, including the null that bindView sets on columns.
     */
    private static void onBookClick(View v) {
        if (v.getTag() instanceof BookDetailsTwo) {
            BookDetailsTwo bookDetails = (BookDetailsTwo) v.getTag();
            PluginRely.openBookDetail(bookDetails.getBookId(), bookDetails.getBookVersion(), bookDetails.getBookType());
        }
    }

    public void bindView(BookListInfo model) {
        // The name passes through StringUtil.userName with a limit of 12 before display.
        mTvTitle.setText(StringUtil.userName(12, model.getName()));
        if (showPrivate) {
            // Visibility codes 1, 2 and 3 each show an icon plus a label; any other code hides
            // both. Code 1 is also gated by showPrivatePublic.
            switch (model.getVisible()) {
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
        // Counts are written only into views that are already visible. The showMore mode must be
        // chosen before binding, or a view shown later keeps its old text.
        if (isShow(mTvMore1))
            mTvMore1.setText(model.getBookNumber() + "本");
        if (isShow(mTvMore2))
            mTvMore2.setText("查看书单 · " + model.getBookNumber() + "本书");

        // Clears the column tags left by any earlier bind before the data check.
        for (int i = 0; i < showNumber; i++) {
            bookViews.get(i).setTag(null);
        }
        // With a null or empty theme list the method stops here. The columns then keep the
        // visibility and covers set by the previous bind of this view.
        if (model.getKnows() == null || model.getKnows().isEmpty()) {
            return;
        }

        int size = model.getKnows().size();
        for (int i = 0; i < showNumber; i++) {
            if (i < size) {
                LevelBooksView levelBooksView = (LevelBooksView) bookViews.get(i).getChildAt(0);
                TextView textView = (TextView) bookViews.get(i).getChildAt(1);
                BooklistThemeInfo booklistThemeInfo = model.getKnows().get(i);
                textView.setText(booklistThemeInfo.getTitle());
                List<BookDetailsTwo> books = booklistThemeInfo.getBooks();
                // Capped at 3 because each stack holds exactly three cover slots. With null books
                // the length is 0 and every slot is hidden.
                int length = books == null ? 0 : Math.min(books.size(), 3);
                for (int k = 0; k < levelBooksView.getChildCount(); k++) {
                    // INVISIBLE rather than GONE keeps unused slots taking space, so the stack
                    // keeps the same width. For 2 books, slots 0 and 1 show and slot 2 is hidden.
                    levelBooksView.getChildAt(k).setVisibility(k < length ? VISIBLE : INVISIBLE);
                }
                if (books != null) {
                    for (int j = 0; j < length; j++) {
                        // 逆向添加
                        XBookView bookView = (XBookView) ((ViewGroup) levelBooksView.getChildAt(length - 1 - j)).getChildAt(0);
                        GlideLoader.setBookCover(bookView, books.get(j).getBookCoverUrl());
                        // The audio marker shows only when the book type equals "mp3".
                        // Objects.equals keeps a null type from throwing.
                        bookView.showAudio(Objects.equals(books.get(j).getBookType(), "mp3"));
                    }
                }

                bookViews.get(i).setVisibility(VISIBLE);
            } else {
                // Columns without a theme become INVISIBLE, not GONE, so the spacing between the
                // remaining columns and the edges is unchanged. With 1 theme, only column 0 shows.
                bookViews.get(i).setVisibility(INVISIBLE);
            }
        }
    }

    public static final int edit_top = 0;
    public static final int edit_edit = 1;
    public static final int edit_delete = 2;

    /**
     * Maps the three edit constants to the three buttons; any other value returns null.
     */
    public TextView getEditView(int type) {
        if (type == edit_top) {
            return mBtEdit1;
        } else if (type == edit_edit) {
            return mBtEdit2;
        } else if (type == edit_delete) {
            return mBtEdit3;
        }
        return null;
    }

    public BookListItem3View(Context context) {
        super(context);
        init(context);
    }

    public BookListItem3View(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookListItem3View(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ImageView getIvIcon() {
        return mIvIcon;
    }

    public ImageView getIvIcon2() {
        return mIvIcon2;
    }

    public TextView getTvMore1() {
        return mTvMore1;
    }

    public TextView getTvMore2() {
        return mTvMore2;
    }

    public LinearLayout getTvTopRight() {
        return mTvTopRight;
    }

    public LinearLayout getSuTitleRoot() {
        return mLLSuTitleRoot;
    }

    public LinearLayout getSuTitleRoot2() {
        return mLLSuTitleRoot2;
    }

    public TextView getTvSuTitle() {
        return mTvSuTitle;
    }

    public TextView getTvSuTitle2() {
        return mTvSuTitle2;
    }

    public LinearLayout getBooksRoot() {
        return mLlRoot;
    }

    public LinearLayout getBooksAdd() {
        return mLlRootAdd;
    }

    public LinearLayout getEditRoot() {
        return mLlEditRoot;
    }

    public void showPrivate(boolean show) {
        this.showPrivate = show;
    }

    public void showPrivatePublic(boolean show) {
        this.showPrivatePublic = show;
    }

    /**
     * Hides the right-hand icon, the right-hand count and the bottom link. The next three methods
     * set the same three views in the other combinations, with the icon and right-hand count
     * always changing together.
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
     * Switches only the top button between the highlight color and the normal segment color,
     * changing the frame and the text together.
     */
    public void updateTop(boolean b) {
        mBtEdit1.setBackground(b ? selectedDrawable : normalDrawable);
        mBtEdit1.setTextColor(b ? selectedColor : normalColor);
    }
}
