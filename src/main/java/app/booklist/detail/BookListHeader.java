/*
 * Builds the header shown above a book-list detail list and fills it from a BookListInfo.
 * bindHeader must run first: it inflates the layout, adds it to the SuperRecycleView, caches the
 * child views and applies fixed colours and fonts. bindHeadData then fills those views and keeps
 * the BookListInfo. updateCollection and notifyDataSetChanged read that stored info, so they rely
 * on bindHeadData having run. setListener may come before or after bindHeader. The listener
 * receives action 5 for the collect button and action 6 when a book row adds its book to the
 * shelf.
 */
package app.booklist.detail;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.font.FontManager;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IHeader;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.TypefaceInfo;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.ui.widget.CustomTabLayout;
import com.selmero.reader.ui.widget.ExpandCollpaseTextView;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.VerticalViewGroup;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

public class BookListHeader implements IHeader,View.OnClickListener{

    public Context context;
    public OnActionClickListener listener;
    public BookListInfo bookListInfo;

    public View themeBg;
    public TextView titleView;
    public ExpandCollpaseTextView subTitleView;
    public LinearLayout labelRoot;

    public LinearLayout userRoot;
    public ImageView userCover;
    public TextView userName;
    public TextView collectionButton;
    public VerticalViewGroup<BookDetailsTwo,BookItemViewHolder> booksRoot;
    public View bgIndex;
    public LinearLayout otherInfoRoot;
    public LinearLayout privateRoot;
    public TextView visibleText;
    public TextView tenantName;
    public TextView releaseInfo;
    public CustomTabLayout tabLayout;

    /**
     * Base colour for the title and the collect button text. Subtitle, user name and label borders
     * use it at reduced alpha. It is read in bindHeader and createLabelView, so a change after
     * bindHeader affects only labels created later.
     */
    public int baseTextColor = Color.WHITE;

    @Override
    public void bindHeadData(Context context, Object obj) {
        // The cast throws ClassCastException if obj is not a BookListInfo.
        bookListInfo = (BookListInfo) obj;
        titleView.setText(bookListInfo.getName());

        if(TextUtils.isEmpty(bookListInfo.getIntro())) {
            subTitleView.setVisibility(View.GONE);
        } else {
            subTitleView.setVisibility(View.VISIBLE);
            subTitleView.setText(bookListInfo.getIntro());
        }
        //用户数据
        if(!String.valueOf(UserDataManager.getInstance().getUserId()).equals(bookListInfo.getUserId()) && bookListInfo.getAuthor() != null) {
            // Reached only when the list's user id differs from the signed-in user's id (compared
            // as strings) and an author is present. The author row and collect button are shown,
            // and the private info block is hidden.
            userRoot.setVisibility(View.VISIBLE);
            collectionButton.setVisibility(View.VISIBLE);
            privateRoot.setVisibility(View.GONE);
            GlideLoader.setCover(userCover,bookListInfo.getAuthor().getAvatar());
            userName.setText(bookListInfo.getAuthor().getNickName());
            collectionButton.setVisibility(View.VISIBLE);
            updateCollection();
        } else {
            // Covers the signed-in user's own list, and any list without an author. The collect
            // button is hidden, and the visibility and organisation are shown instead.
            userRoot.setVisibility(View.GONE);
            collectionButton.setVisibility(View.GONE);
            privateRoot.setVisibility(View.VISIBLE);
            visibleText.setTextColor(PluginRely.getHighlightColor());
            // visibilityText maps 1, 2 and 3 to labels; any other value shows empty text.
            visibleText.setText(visibilityText(bookListInfo.getVisible()));
            tenantName.setText("创建机构：" + bookListInfo.getTenantName());
        }
        List<JSONObject> label = bookListInfo.getLabel();
        if(label == null || label.isEmpty()) {
            // A null or empty label list hides the whole label row.
            Util.hideViews(labelRoot);
        } else {
            Util.showViews(labelRoot);
            // Clears labels from an earlier bind so repeated calls do not stack them.
            labelRoot.removeAllViews();
            int count = label.size();
            for(int i = 0;i<count;i++) {
                View view = createLabelView(context,label.get(i));
                // -2 is WRAP_CONTENT. Only labels after the first get the dp_5 left margin, so the
                // gap appears between labels and not before the first.
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(-2,-2);
                if(i != 0) {
                    params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_5);
                }
                labelRoot.addView(view,params);
            }
        }
        //书籍信息
        booksRoot.setData(bookListInfo.getBooks());


        releaseInfo.setText("共" + bookListInfo.getBookNumber() + "本书 更新时间：" + bookListInfo.getTime());
        tabLayout.setNum1(bookListInfo.getCommentCount());
        tabLayout.setNum2(bookListInfo.getLikesCount());

        // The default is first reset to tab 0, then switched to tab 1 only when there are no
        // comments but some likes. Example: comments 0, likes 3 selects tab 1; comments 0, likes 0
        // stays on tab 0.
        tabLayout.defaultIndex(0);
        if(bookListInfo.getCommentCount() == 0 && bookListInfo.getLikesCount() > 0) {
            tabLayout.defaultIndex(1);
        }
    }

    @Override
    public void bindHeader(SuperRecycleView recyclerView) {
        context = recyclerView.getContext();
        // Inflated with no parent, then handed to the recycler as a header view.
        View convertView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.booklist_header_layout,null,false);
        recyclerView.addHeaderView(convertView);

        themeBg = convertView.findViewById(R.id.header_theme_bg);
        titleView = convertView.findViewById(R.id.tv_title);
        subTitleView = convertView.findViewById(R.id.tv_sub_title);
        labelRoot = convertView.findViewById(R.id.ll_label_root);
        userRoot = convertView.findViewById(R.id.ll_user_root);
        userCover = convertView.findViewById(R.id.iv_user_cover);
        userName = convertView.findViewById(R.id.tv_user_name);
        collectionButton = convertView.findViewById(R.id.bt_collection);
        booksRoot = convertView.findViewById(R.id.books_root);
        bgIndex = convertView.findViewById(R.id.bg_index);
        otherInfoRoot = convertView.findViewById(R.id.other_info_root);
        privateRoot = convertView.findViewById(R.id.ll_private_root);
        visibleText = convertView.findViewById(R.id.tv_visible);
        tenantName = convertView.findViewById(R.id.tv_tenant_name);
        releaseInfo = convertView.findViewById(R.id.tv_release_info);
        tabLayout = convertView.findViewById(R.id.tab_layout);

        // The background is a fixed left-to-right gradient between two colours and does not follow
        // baseTextColor.
        themeBg.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT,0,new int[]{
                Color.parseColor("#2E3E4D"),
                Color.parseColor("#3D5366")
        }));

        // The callback goes to applyTypeface, which changes the title typeface only when k equals
        // e.
        FontManager.getTypeface("思源宋体",(k,s,e,typeface) -> applyTypeface(k,s,e,typeface));


        titleView.setTextColor(baseTextColor);
        subTitleView.setTextColor(ViewUtil.percentageAlphaColor(baseTextColor,0.7f));
        subTitleView.setExpandTextColor(ViewUtil.percentageAlphaColor(baseTextColor,0.7f));
        userName.setTextColor(ViewUtil.percentageAlphaColor(baseTextColor,0.5f));
        collectionButton.setTextColor(baseTextColor);
        // The collect button's border uses baseTextColor at 20% alpha.
        collectionButton.setBackground(ViewUtil.frameDrawable2(0.5f,12.5f,ViewUtil.percentageAlphaColor(baseTextColor,0.2f),0));
        tabLayout.setTabText("评论","点赞");

        // Book rows get a top margin before the first row and dp_12 spacing between rows.
        booksRoot.firstMargin(true).verticalMargin(context.getResources().getDimensionPixelSize(R.dimen.dp_12));
        // The adapter takes the listener as it is at this moment. A later setListener gives the
        // book rows a new adapter with its listener.
        booksRoot.setAdapter(new BookAdapter(recyclerView.getContext(),listener));
        collectionButton.setOnClickListener(this);
    }
    /**
     * Makes one label chip from the object's "name" string. Text colour comes from a resource, not
     * baseTextColor. Width is at least dp_56 and at most 9 ems, with long names cut at the end.
     * Vertical padding is half the horizontal: if dp_4 is 8px, padding is 8 by 4.
     */
    public View createLabelView(Context context,JSONObject object) {
        TextView textView = new TextView(context);
        textView.setBackground(ViewUtil.frameDrawable2(0.5f,2,ViewUtil.percentageAlphaColor(baseTextColor,0.2f),0));
        int pd = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        textView.setPadding(pd,pd / 2,pd,pd / 2);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP,10);
        textView.setTextColor(context.getResources().getColor(R.color.text_two_level_color));
        textView.setMaxEms(9);
        textView.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_56));
        textView.setGravity(Gravity.CENTER);

        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(object.getString("name"));
        return textView;
    }

    @Override
    public void onClick(View v) {
        // Only the collect button is handled. It reports action 5 with no payload, so setListener
        // must have been called before the first click.
        if(v == collectionButton) {
            listener.onActionClick(5,v,null);
        }
    }

    /**
     * The tab layout and the book rows may not exist yet if this runs before bindHeader. In that
     * case only the field is stored.
     */
    @Override
    public void setListener(OnActionClickListener listener) {
        this.listener = listener;
        if(tabLayout != null) {
            // The tab layout forwards its own actions to the same listener.
            tabLayout.setOnActionClickListener(listener);
        }
        if(booksRoot != null) {
            booksRoot.setAdapter(new BookAdapter(booksRoot.getContext(),listener));
        }
    }

    @Override
    public void updateCollection() {
        // Example texts: collected with 4 collections gives "已收藏·4"; not collected with 0 gives
        // "收藏书单"; not collected with 4 gives "收藏书单·4".
        if(collectionButton != null) {

            if(bookListInfo.isCollected()) {
                collectionButton.setText("已收藏·" + bookListInfo.getCollectCount());
            } else {
                if(bookListInfo.getCollectCount() == 0) {
                    collectionButton.setText("收藏书单");
                } else {
                    collectionButton.setText("收藏书单·" + bookListInfo.getCollectCount());
                }
            }
        }
    }
    private void applyTypeface(float k, float s, float e, TypefaceInfo typefaceInfo) {
        // Typeface callbacks where k differs from e leave the title unchanged.
        if(k == e) {
            titleView.setTypeface(FontManager.getLocalTypeface(typefaceInfo));
        }
    }

    public final String visibilityText(int value) {
        if(value == 1) {
            return "公开";
        }
        if(value == 2) {
            return "机构";
        }
        if(value == 3) {
            return "私密";
        }
        return "";
    }

    /**
     * Holds one listener fixed at construction and gives it to every row holder it creates.
     * Swapping the listener therefore means building a new adapter.
     */
    public static class BookAdapter extends BaseListAdapter<BookDetailsTwo, BookItemViewHolder> {
        public final OnActionClickListener listener;
        public BookAdapter(Context context,OnActionClickListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public BookItemViewHolder onCreateViewHolder(Context context, int viewType) {
            BookItemViewHolder viewHolder = new BookItemViewHolder(context,listener);
            return viewHolder;
        }

        @Override
        public void onBindHolder(BookItemViewHolder holder, BookDetailsTwo data, int position) {
            // Passes the total row count along with the position so the holder can store both for
            // rebinding.
            holder.bind(data,position,getCount());
        }
    }

    /**
     * One book row. It keeps the bound book, position and count so a click can rebind the same row
     * after changing the book's shelf state.
     */
    public static class BookItemViewHolder extends BaseListViewHolder<View> implements View.OnClickListener{

        public BookDetailsTwo book;
        public int position;
        public int count;

        public XBookView coverView;
        public IconView addButton;
        public TextView nameView;
        public TextView authorView;
        public TextView publisherView;
        public TextView deleteButton;
        public TextView notesView;

        public final OnActionClickListener listener;
        public BookItemViewHolder(Context context,OnActionClickListener listener) {
            super(context);

            this.listener = listener;
            coverView = itemView.findViewById(R.id.book_cover);
            addButton = itemView.findViewById(R.id.bt_add_book);
            nameView = itemView.findViewById(R.id.tv_book_name);
            authorView = itemView.findViewById(R.id.tv_book_author);
            publisherView = itemView.findViewById(R.id.tv_book_from);
            deleteButton = itemView.findViewById(R.id.bt_book_delete);
            notesView = itemView.findViewById(R.id.et_input_des);


            // Tapping anywhere on the row opens the book detail. The shelf button has its own
            // click handling.
            itemView.setBackground(ViewUtil.normalDrawable(8,ContextCompat.getColor(context,R.color.app_theme2_color)));
            itemView.setOnClickListener(this::openDetail);

            // On big screens the shelf button is hidden, so rows there only open details.
            if(PluginRely.isBigScreen()) {
                deleteButton.setVisibility(View.GONE);
            }
        }

        private void openDetail(View v) {
            // Does nothing before the first bind, while book is still null.
            if(book != null) {
                PluginRely.openBookDetail(book.getBookId(),book.getBookVersion(),book.getBookType());
            }
        }
        public void bind(BookDetailsTwo data,int pos,int count) {
            this.book = data;
            this.position = pos;
            this.count = count;
            GlideLoader.setBookCover(coverView,data.getBookCoverUrl());
            // The audio badge shows only for the book type "mp3".
            coverView.showAudio("mp3".equals(data.getBookType()));
            nameView.setText(data.getBookName());
            authorView.setText(data.getBookAuthors());
            publisherView.setText(data.getPublisher());
            // Both branches set the button's listener. A row rebound from an unshelved book to a
            // shelved one therefore loses its click handler, and the reverse case regains it.
            if(data.isJoinShelf()) {
                deleteButton.setText("已加入书架");
                deleteButton.setTextColor(itemView.getResources().getColor(R.color.text_two_level_color));
                deleteButton.setOnClickListener(null);
            } else {
                deleteButton.setText("加入书架");
                deleteButton.setTextColor(PluginRely.getHighlightColor());
                deleteButton.setOnClickListener(this);
            }
            if(TextUtils.isEmpty(data.getNotes())) {
                notesView.setVisibility(View.GONE);
            } else {
                notesView.setVisibility(View.VISIBLE);
                notesView.setText(data.getNotes());
            }
        }
        @Override
        public View getItemView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.layout_booklist2_item_book,null,false);
        }

        @Override
        public void onClick(View v) {
            // Ignores clicks that arrive before any bind.
            if(book == null) return;
            // Adds the book to the shelf and marks it joined locally. The rebind then switches the
            // button to the grey joined state and removes its click handler, so a second tap
            // cannot add it again.
            ShelfDataManager.getInstance().addShelf(book.toShelfBook());
            book.setJoinShelf(true);
            bind(book,position,count);
            // Reports action 6 with the book only when a listener was supplied; the shelf change
            // happens either way.
            if(listener != null) {
                listener.onActionClick(6,v,book);
            }
        }
    }

    public View getThemeBg() {
        return themeBg;
    }

    @Override
    public CustomTabLayout getCustomTabLayout() {
        return tabLayout;
    }

    @Override
    public void notifyDataSetChanged() {
        // Re-reads the books from the stored BookListInfo. This needs bindHeader for booksRoot and
        // bindHeadData for bookListInfo.
        booksRoot.setData(bookListInfo.getBooks());
    }
}
