/*
 * Binds one book row of a RecyclerView from any of four book object types and, in library mode,
 * also shows holdings or borrow counts. The constructor finds the cover, name, author and
 * description views and attaches the shared click listener. Only when type is "library" does it
 * also find the source and extra-description views, so bind must get that same type before it
 * touches them. bind reads cover, name, author line, description text and book type from the
 * object, fills the mode-specific views, stores click tags on the row, and passes name, author and
 * description with the keyword to TextPosition.spannable.
 */
package holder;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.TextPosition;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

public class BookItemViewHolder extends RecyclerView.ViewHolder {
    public TextView authorView;
    public XBookView coverView;
    public TextView descView;
    /**
     * Looked up only when the holder is built with type "library"; null otherwise.
     */
    public TextView fromView;
    public TextView nameView;
    /**
     * Like fromView, set only in library mode; forced to a single line there.
     */
    public TextView otherDescView;

    public BookItemViewHolder(View itemView, String type, View.OnClickListener l) {
        super(itemView);
        coverView = (XBookView) itemView.findViewById(R.id.book_list_item_book_cover);
        nameView = (TextView) itemView.findViewById(R.id.book_list_item_book_name);
        authorView = (TextView) itemView.findViewById(R.id.book_list_item_book_author);
        descView = (TextView) itemView.findViewById(R.id.book_list_item_book_desc);
        itemView.setOnClickListener(l);
        if ("library".equals(type)) {
            fromView = (TextView) itemView.findViewById(R.id.book_list_item_book_from);
            otherDescView = (TextView) itemView.findViewById(R.id.book_list_item_book_other_desc);
            otherDescView.setSingleLine();
            otherDescView.setBackground(ViewUtil.normalDrawable(6.0F, ContextCompat.getColor(itemView.getContext(), R.color.bg_color)));
        }
    }

    public void bind(Object obj, int highlightColor, String keyword, String type) {
        String cover;
        String name;
        String des;
        String con;
        String bookType;
        // Decides whether the description row is written at the end. Only the borrow-count branch
        // sets it false, because that branch has already put its own text into descView.
        boolean isInto = true;
        // A null item sets only a placeholder name and returns before any tag, cover or other view
        // is touched.
        if (obj == null) {
            nameView.setText("暂无书名");
            return;
        }
        if (obj instanceof ListBookBean) {
            ListBookBean listBookBean = (ListBookBean) obj;
            cover = listBookBean.getBookCoverUrl();
            name = listBookBean.getBookName();
            des = listBookBean.getBookAuthors();
            con = listBookBean.getSummary();
            bookType = listBookBean.getBookType();
            if ("library".equals(type)) {
                // Library type 1 shows holdings, 2 shows publisher and borrow counts, and any
                // other value hides both extra views.
                int iconType = listBookBean.getLibraryType();
                if (iconType == 1) {
                    fromView.setVisibility(View.GONE);
                    List<String> libraryLocals = listBookBean.getLibraryLocals();
                    // A null holdings list hides the line; an empty list is not treated specially
                    // and still shows it.
                    if (libraryLocals == null) {
                        otherDescView.setVisibility(View.GONE);
                    } else {
                        otherDescView.setVisibility(View.VISIBLE);
                        int size = listBookBean.getLibrarySize();
                        StringBuilder sb = new StringBuilder();
                        int maxLength = libraryLocals.size();
                        // Joins the holding names with an enumeration comma, e.g. [A, B, C]
                        // becomes A、B、C, with no separator after the last one.
                        for (int i2 = 0; i2 < maxLength; i2++) {
                            sb.append(libraryLocals.get(i2));
                            if (i2 != maxLength - 1) {
                                sb.append("、");
                            }
                        }
                        StringBuilder userName = new StringBuilder(StringUtil.userName(12, sb.toString()));
                        userName.insert(0, "已有“");
                        userName.append("”");
                        // When the number of listed names differs from the reported total, a
                        // suffix is added before the count. For example, 2 names with size 5 give
                        // the quoted names, 等, then 5.
                        if (libraryLocals.size() != size) {
                            userName.append("等");
                        }
                        otherDescView.setText(userName.append(size).append("家藏馆收录").toString());
                    }
                    isInto = true;
                } else if (iconType == 2) {
                    otherDescView.setVisibility(View.GONE);
                    fromView.setVisibility(View.VISIBLE);
                    fromView.setText(listBookBean.getPublisher());
                    // The available count is kept as its own string so that its length can size
                    // the colored span on the next lines.
                    String canBorrowStr = String.valueOf(listBookBean.getLibraryBorrowIn());
                    String borrowStr = "可借阅 " + canBorrowStr + " · 已借出 " + listBookBean.getLibraryBorrowOut();
                    SpannableStringBuilder spannableString = new SpannableStringBuilder(borrowStr);
                    spannableString.setSpan(new ForegroundColorSpan(PluginRely.getHighlightColor()), 0, canBorrowStr.length() + 3, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                    descView.setText(spannableString);
                    isInto = false;
                } else {
                    fromView.setVisibility(View.GONE);
                    otherDescView.setVisibility(View.GONE);
                    isInto = true;
                }
            } else {
                // Outside library mode the extra views were never looked up, so this path touches
                // none of them.
                isInto = true;
            }
        } else if (obj instanceof ShelfBook) {
            ShelfBook shelfBook = (ShelfBook) obj;
            cover = shelfBook.getBookCoverUrl();
            name = shelfBook.getBookName();
            des = shelfBook.getBookAuthors();
            // Shelf items show the translator in the description row, not a summary.
            con = shelfBook.getTranslator();
            bookType = shelfBook.getBookType();
        } else if (obj instanceof InnerBook) {
            InnerBook innerBook = (InnerBook) obj;
            cover = innerBook.getBookCoverUrl();
            name = innerBook.getBookName();
            des = innerBook.getBookAuthors();
            // Built-in items have no summary, so a fixed label fills the description row.
            con = "查看详情";
            bookType = innerBook.getBookType();
        } else {
            // Any other non-null object is cast to BookDetailsTwo without a check, so an unrelated
            // type throws ClassCastException here.
            BookDetailsTwo bookDetailsTwo = (BookDetailsTwo) obj;
            cover = bookDetailsTwo.getBookCoverUrl();
            name = bookDetailsTwo.getBookName();
            des = bookDetailsTwo.getBookAuthors();
            con = bookDetailsTwo.getSummary();
            bookType = bookDetailsTwo.getBookType();
        }
        // Holders are recycled, so the click type and item are written on every bind and replace
        // what the previous item left.
        itemView.setTag(R.id.view_click_type, 1);
        itemView.setTag(R.id.view_click_obj, obj);
        GlideLoader.setBookCover(coverView, cover);
        // showAudio gets true only when the book type is exactly "mp3".
        coverView.showAudio("mp3".equals(bookType));
        // Cleared before the description call, the only call that receives the row view and this
        // tag key, so a stale value cannot outlive a row that skips that call.
        itemView.setTag(R.id.view_click_obj2, null);
        TextPosition.spannable(false, null, 0, this.nameView, name, keyword);
        TextPosition.spannable(false, null, 0, this.authorView, des, keyword);
        if (isInto) {
            TextPosition.spannable(true, itemView, R.id.view_click_obj2, this.descView, con, keyword);
        }
    }
}
