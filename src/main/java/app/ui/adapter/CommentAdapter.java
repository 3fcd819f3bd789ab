/*
 * RecyclerView adapter that shows one kind of row for the whole list. setItems picks a single view
 * type, with 0 for comment rows and any other value for user rows, and getItemViewType returns it
 * for every position. onCreateViewHolder builds the matching holder, and onBindViewHolder casts
 * each item to that holder's bean type. The list passed to setItems must therefore hold only beans
 * of the chosen kind.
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

import comment.ui.CommentUserViewHolder;
import comment.ui.CommentViewHolder;

public class CommentAdapter extends BaseCommentAdapter {
    public final Context context;
    public final View.OnClickListener clickListener;
    public final LayoutInflater inflater;
    public final int userItemHeight;
    /**
     * Starts at 1, so rows are user rows until setItems says otherwise.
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
        if (viewHolder instanceof CommentViewHolder) {
            ((CommentViewHolder) viewHolder).bind((CommentSingleInfo) this.items.get(position), position, position == getItemCount() - 1);
        }
        if (viewHolder instanceof CommentUserViewHolder) {
            ((CommentUserViewHolder) viewHolder).bind((CommentUser) this.items.get(position), position == getItemCount() - 1);
        }
    }

    public CommentAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.clickListener = onClickListener;
        this.inflater = LayoutInflater.from(context);
        // Fixed pixel height given to every user row.
        this.userItemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View viewInflate = this.inflater.inflate(R.layout.item_comment_layout, null, false);
            // -1 is a full-width match-parent width, and -2 is a wrap-content height, so comment
            // rows size to their content.
            viewInflate.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            return new CommentViewHolder(viewInflate, this.clickListener);
        }

        // Any view type other than 0 gets the user layout.
        View viewInflate2 = View.inflate(this.context, R.layout.item_user_layout, null);
        viewInflate2.setLayoutParams(new RecyclerView.LayoutParams(-1, this.userItemHeight));
        return new CommentUserViewHolder(viewInflate2);
    }

    @Override
    public int getItemViewType(int position) {
        return this.viewType;
    }

    @Override
    public int getItemCount() {
        List list = this.items;
        // Before setItems is called the list is null, so the count is 0.
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
