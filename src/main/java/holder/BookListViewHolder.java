/*
 * Shows one book-list card inside a RecyclerView row and opens that list's detail route on tap.
 * The constructor adds a BookListItem1View to the row's FrameLayout with margins and padding,
 * shows the first subtitle row with its icon and text, and hides the second subtitle row. bind
 * stores the BookListInfo in a field, and the click handler later reads that field to build the
 * route; a tap before any bind does nothing.
 */
package holder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.ui.widget.BookListItem1View;
import com.selmero.reader.util.ViewUtil;

public class BookListViewHolder extends RecyclerView.ViewHolder {

    public BookListItem1View bookView;
    /**
     * The last bound list. It is kept when bind receives another type, so a tap then still opens
     * the earlier list.
     */
    public BookListInfo bookListInfo;

    public BookListViewHolder(View itemView) {
        super(itemView);
        // The row view must be a FrameLayout, or this cast throws.
        FrameLayout content = (FrameLayout) itemView;
        bookView = new BookListItem1View(itemView.getContext());
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width and content height.
        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams(-1, -2);
        ((FrameLayout.LayoutParams) params).leftMargin = ((FrameLayout.LayoutParams) params).rightMargin = itemView.getResources().getDimensionPixelSize(com.selmero.reader.common.R.dimen.dp_16);
        ((FrameLayout.LayoutParams) params).topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dp_10);
        content.addView(bookView, params);
        bookView.showMoreRight();
        bookView.getSuTitleRoot().setVisibility(View.VISIBLE);
        bookView.getIvIcon().setVisibility(View.VISIBLE);
        bookView.getTvSuTitle().setVisibility(View.VISIBLE);
        bookView.getSuTitleRoot2().setVisibility(View.GONE);
        bookView.setOnClickListener(this::onItemClick);
        bookView.setBackground(ViewUtil.normalDrawable(6.0F, ContextCompat.getColor(itemView.getContext(), com.selmero.reader.common.R.color.bg_color)));
        int dp12 = itemView.getResources().getDimensionPixelSize(R.dimen.dp_12);
        bookView.setPadding(dp12, dp12, dp12, dp12);
    }

    private void onItemClick(View view) {
        if (bookListInfo == null) {
            return;
        }
        Intent intent = new Intent();
        // The id is appended to a fixed route, e.g. id 42 gives
        // meta_bookstore/bookListDetail?id=42, which is handed to PluginRely.jump with 7.
        intent.putExtra("href", "meta_bookstore/bookListDetail?id=" + bookListInfo.getId());
        PluginRely.jump(7, intent);
    }

    public void bind(Object obj, int highlightColor, String keyword, String type) {
        if (obj instanceof BookListInfo) {
            bookListInfo = (BookListInfo) obj;
            bookView.bindView(bookListInfo);
            GlideLoader.setCoverCircle(bookView.getIvIcon(), bookListInfo.getAuthor().getAvatar());
            // The subtitle joins the author's nickname, a fixed label and the collect count, e.g.
            // nickname A and 30 give A的书单 · 30人收藏.
            bookView.getTvSuTitle().setText(bookListInfo.getAuthor().getNickName() + "的书单 · " + bookListInfo.getCollectCount() + "人收藏");
        }
    }
}
