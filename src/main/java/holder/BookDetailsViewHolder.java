/*
 * Binds one book to its row views and turns taps into calls on the list's listener with the bound
 * book. bind must run before any tap counts, since taps without a book are dropped, and it resets
 * every view and the button's listener because rows are reused for other books.
 */
package holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.ui.widget.XBookView;

/**
 * A book row of a book list: cover, name, author, publisher, notes and an add-to-shelf button.
 * A tap on the row reports the row's position; a tap on the button reports position + 10000, which
 * the list reads as "add this book to the shelf".
 */
public class BookDetailsViewHolder extends RecyclerView.ViewHolder {

    /**
     * Position 3's button reports 10003; a listener subtracts 10000 to get the row back.
     */
    public static final int ADD_SHELF_OFFSET = 10000;

    public final XBookView coverView;
    public final TextView nameView;
    public final TextView authorView;
    public final TextView publisherView;
    public final TextView shelfButton;
    public final TextView notesView;
    private final OnItemClickListener<Object> listener;
    public BookDetailsTwo book;
    /**
     * Set by bind and read when a tap happens, so a reused row reports its current position.
     */
    public int position;

    public BookDetailsViewHolder(View itemView, OnItemClickListener<Object> listener) {
        super(itemView);
        this.listener = listener;
        coverView = itemView.findViewById(R.id.book_cover);
        nameView = itemView.findViewById(R.id.tv_book_name);
        authorView = itemView.findViewById(R.id.tv_book_author);
        publisherView = itemView.findViewById(R.id.tv_book_from);
        shelfButton = itemView.findViewById(R.id.bt_book_delete);
        notesView = itemView.findViewById(R.id.et_input_des);
        // The lambda reads the position field at tap time, not its value at construction.
        itemView.setOnClickListener(v -> click(v, position));
    }

    public static BookDetailsViewHolder create(Context context, OnItemClickListener<Object> listener) {
        // Inflated without a parent, so the row's params are set here: width MATCH_PARENT (-1),
        // height WRAP_CONTENT (-2).
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_booklist2_item_book, null, false);
        itemView.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
        return new BookDetailsViewHolder(itemView, listener);
    }

    private void click(View v, int reported) {
        // Taps before bind, or with no listener, do nothing.
        if (book != null && listener != null) {
            listener.onItemClick(v, reported, book);
        }
    }

    public void bind(BookDetailsTwo data, int position) {
        this.book = data;
        this.position = position;
        GlideLoader.setBookCover(coverView, data.getBookCoverUrl());
        nameView.setText(data.getBookName());
        authorView.setText(data.getBookAuthors());
        publisherView.setText(data.getPublisher());
        // A book already on the shelf cannot be added again from its row.
        if (data.isJoinShelf()) {
            shelfButton.setText("已加入书架");
            shelfButton.setTextColor(itemView.getResources().getColor(R.color.text_two_level_color));
            // Clearing the listener removes the one a previous book on this reused row may have
            // set.
            shelfButton.setOnClickListener(null);
        } else {
            shelfButton.setText("加入书架");
            shelfButton.setTextColor(PluginRely.getHighlightColor());
            // Uses the position at tap time, as the row listener does.
            shelfButton.setOnClickListener(v -> click(v, this.position + ADD_SHELF_OFFSET));
        }
        // Hiding empty notes keeps a reused row from showing the previous book's notes.
        if (TextUtils.isEmpty(data.getNotes())) {
            notesView.setVisibility(View.GONE);
        } else {
            notesView.setVisibility(View.VISIBLE);
            notesView.setText(data.getNotes());
        }
    }
}
