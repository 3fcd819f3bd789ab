/*
 * Shows one booklist theme row with its title and description. create inflates the item layout and
 * wraps it in a holder. bind records the theme and its position in public fields, then writes both
 * texts.
 */
package comment.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.model.bean.BooklistThemeInfo;

/**
 * @description: 书单主题 标题与描述
 */
public class BooklistThemeViewHolder extends RecyclerView.ViewHolder {

    public final TextView titleText, descText;
    public BooklistThemeInfo theme;
    public int position;

    public BooklistThemeViewHolder(View itemView, OnItemClickListener<Object> onItemClickListener) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_title);
        descText = itemView.findViewById(R.id.tv_desc);
    }

    public static BooklistThemeViewHolder create(Context context, OnItemClickListener<Object> onItemClickListener){
        // With a null parent, the XML layout_* attributes of the layout root are not turned into
        // layout params, so RecyclerView gives the row its own default params.
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_book_list_theme_view, null);
        return new BooklistThemeViewHolder(itemView, onItemClickListener);
    }

    /**
     * info and theme refer to the same object here, so both texts come from the argument. position
     * is kept so other code can read which row this holder shows.
     */
    public void bind(BooklistThemeInfo info, int position) {
        theme = info;
        this.position = position;
        titleText.setText(info.getTitle());
        descText.setText(theme.getDesc());
    }
}
