/*
 * Adapter with one kind of row for the whole list, like the plain comment adapter. setItems picks
 * view type 0 for comment rows, shown through CommentExpandViewHolder, or any other value for user
 * rows, and every position reports that one type. onBindViewHolder casts items to match the chosen
 * holder. When whiteBackground is set at construction, both row kinds get a white background.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.model.bean.CommentSingleInfo;

import java.util.List;

import comment.ui.CommentExpandViewHolder;
import comment.ui.CommentUserViewHolder;

public class ThemedCommentAdapter extends BaseCommentAdapter {
    public final Context context;
    /**
     * Fixed at construction and checked each time a row view is created.
     */
    public final boolean whiteBackground;
    public final View.OnClickListener clickListener;
    public final LayoutInflater inflater;
    public final int userItemHeight;
    /**
     * Defaults to user rows until setItems chooses a type.
     */
    public int viewType = 1;
    public List items;

    @Override
    public void setItems(int viewType, List list) {
        this.viewType = viewType;
        this.items = list;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof CommentExpandViewHolder) {
            ((CommentExpandViewHolder) viewHolder).bind((CommentSingleInfo) this.items.get(position), position, position == getItemCount() - 1);
        }
        if (viewHolder instanceof CommentUserViewHolder) {
            ((CommentUserViewHolder) viewHolder).bind((CommentUser) this.items.get(position), position == getItemCount() - 1);
        }
    }

    public ThemedCommentAdapter(Context context, boolean whiteBackground, View.OnClickListener onClickListener) {
        this.context = context;
        this.whiteBackground = whiteBackground;
        this.clickListener = onClickListener;
        this.inflater = LayoutInflater.from(context);
        // Fixed pixel height used for user rows.
        this.userItemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View viewInflate = this.inflater.inflate(R.layout.item_comment_layout, null, false);
            // Full width with content-sized height.
            viewInflate.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            if (this.whiteBackground) {
                // -1 is the ARGB int for opaque white.
                viewInflate.setBackgroundColor(-1);
            }

            return new CommentExpandViewHolder(viewInflate, this.clickListener);
        }

        // Every view type other than 0 falls through to the user layout.
        View viewInflate2 = View.inflate(this.context, R.layout.item_user_layout, null);
        viewInflate2.setLayoutParams(new RecyclerView.LayoutParams(-1, this.userItemHeight));
        if (this.whiteBackground) {
            viewInflate2.setBackgroundColor(-1);
        }

        return new CommentUserViewHolder(viewInflate2);
    }

    @Override
    public int getItemViewType(int position) {
        // One type for all positions, taken from the last setItems call.
        return this.viewType;
    }

    @Override
    public int getItemCount() {
        List list = this.items;
        // Until setItems is called the list is null and the count is 0.
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
