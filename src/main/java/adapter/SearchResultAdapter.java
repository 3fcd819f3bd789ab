/*
 * Shows a mixed list of search results in a RecyclerView and picks the row kind from each
 * element's runtime type. Integers below 100 are section titles and Integers of 100 or more are
 * "more" footers. Lists are history rows, BookListInfo objects are book-list cards, and anything
 * else is a single book row. getItemViewType and onCreateViewHolder share the codes 0 to 4.
 * onBindViewHolder dispatches on the holder's class and passes the current keyword and search
 * type.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.model.bean.BookListInfo;

import java.util.ArrayList;
import java.util.List;

import holder.BookItemViewHolder;
import holder.BookListViewHolder;
import holder.MoreViewHolder;
import holder.HeaderViewHolder;
import holder.HistoryViewHolder;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;
    /**
     * Holds items of mixed types; each element's class and value decide its row kind.
     */
    public List<Object> items;
    public View.OnClickListener clickListener;

    public String keyword;
    public String searchType;

    public SearchResultAdapter(Context context, View.OnClickListener clickListener) {
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList<>();
        this.clickListener = clickListener;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setItems(List<Object> list) {
        // Copies into the adapter's own list, so later changes to the argument do not touch the
        // rows. A null argument leaves the list empty. Nothing is notified here.
        items.clear();
        if (list != null) items.addAll(list);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        Object item = items.get(position);
        // Integers are checked before the other types: 3 gives type 1 (title) and 100 gives type 2
        // (footer), so an Integer never falls through to 0.
        if (isTitleItem(item)) return 1;
        if (isBottomItem(item)) return 2;
        // Any List counts as a history row, whatever it contains.
        if (item instanceof List) return 3;
        if (item instanceof BookListInfo) return 4;
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The book holders get the raw item plus the keyword and searchType read at bind time, so
        // a change to either shows on rows bound afterwards.
        if (holder instanceof BookListViewHolder) {
            Object item = items.get(position);
            ((BookListViewHolder) holder).bind(item, position, keyword, searchType);
        }
        if (holder instanceof BookItemViewHolder) {
            Object item = items.get(position);
            ((BookItemViewHolder) holder).bind(item, position, keyword, searchType);
        }
        if (holder instanceof HeaderViewHolder) {
            // Header and footer holders come only from Integer items, so this unboxing matches
            // what getItemViewType saw.
            int item = (int) items.get(position);
            ((HeaderViewHolder) holder).bind(item, keyword);
        }
        if (holder instanceof MoreViewHolder) {
            int item = (int) items.get(position);
            ((MoreViewHolder) holder).bind(item);
        }

        if (holder instanceof HistoryViewHolder) {
            List item = (List) items.get(position);
            ((HistoryViewHolder) holder).bind(item, position);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with a null parent means the layout's root params are not applied by inflate.
        if (viewType == 1)
            return new HeaderViewHolder(inflater.inflate(R.layout.layout_item_title_layout, null), clickListener);
        if (viewType == 2)
            return new MoreViewHolder(inflater.inflate(R.layout.layout_item_bottom_layout, null), clickListener);
        if (viewType == 3)
            return HistoryViewHolder.create(inflater.getContext(), clickListener);
        if (viewType == 4) {
            // Book-list cards start as an empty FrameLayout that the holder fills.
            return new BookListViewHolder(new FrameLayout(inflater.getContext()));
        }

        // The searchType passed to the constructor is the value at creation time; bind later
        // passes the current one.
        return new BookItemViewHolder(inflater.inflate(R.layout.layout_book_list_item_book, null), searchType, clickListener);
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public final boolean isTitleItem(Object item) {
        // The threshold 100 splits title codes (below 100, negatives included) from footer codes
        // (100 and above).
        return item instanceof Integer && ((int) item) < 100;
    }

    public final boolean isBottomItem(Object item) {
        return item instanceof Integer && ((int) item) >= 100;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public Object getItem(int position) {
        // Returns null for any position outside the list, such as -1 or size(), instead of
        // throwing.
        if (position < 0 || position >= items.size()) return null;
        return items.get(position);
    }
}
