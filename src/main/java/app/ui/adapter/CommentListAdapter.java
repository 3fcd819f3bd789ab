/*
 * RecyclerView adapter for a list that mixes several bean types. getItemViewType maps each item's
 * class to a view type from 0 to 5, onCreateViewHolder builds the holder for that type, and
 * onBindViewHolder casts the item back to the bean its holder expects. Holders that take
 * itemClickListener receive it when they are created, so setItemClickListener must run before rows
 * are built. Holders created earlier keep whatever listener was set at that time.
 */
package app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.model.bean.CommentControlInfo;
import com.selmero.reader.model.bean.CommentDetailBasicInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.ui.widget.CustomTabLayout;

import java.util.List;

import comment.ui.BooklistThemeViewHolder;
import holder.BookDetailsViewHolder;
import comment.ui.CommentControlViewHolder;
import comment.ui.CommentHeadViewHolder;
import comment.ui.CommentUserViewHolder;
import comment.ui.CommentViewHolder;

public class CommentListAdapter extends BaseCommentAdapter {
    public final Context context;
    public final View.OnClickListener clickListener;
    public final LayoutInflater inflater;
    public final int itemHeight;
    public final int tabHeight;
    /**
     * Stored by setData as given and read directly by position.
     */
    public List<Object> items;
    /**
     * Passed into the control, booklist-theme, book-details and head holders when they are
     * created.
     */
    public OnItemClickListener<Object> itemClickListener;

    @Override
    public int getItemViewType(int position) {
        Object obj = this.items.get(position);

        // The checks run in order, so the first matching class decides the type.
        if (obj instanceof CommentSingleInfo) {
            return 0;
        }
        if (obj instanceof CommentUser) {
            return 1;
        }
        if (obj instanceof CommentControlInfo) {
            return 2;
        }
        if (obj instanceof BooklistThemeInfo) {
            return 3;
        }
        if (obj instanceof BookDetailsTwo) {
            return 4;
        }
        if (obj instanceof CommentDetailBasicInfo) {
            return 5;
        }
        // Any other class also gets type 0, the comment row.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // The checks are independent rather than else-if, but each holder class matches only its
        // own branch.
        if (viewHolder instanceof CommentViewHolder) {
            ((CommentViewHolder) viewHolder).bind((CommentSingleInfo) this.items.get(position), position, position == getItemCount() - 1);
        }

        if (viewHolder instanceof CommentUserViewHolder) {
            ((CommentUserViewHolder) viewHolder).bind((CommentUser) this.items.get(position), position == getItemCount() - 1);
        }

        if (viewHolder instanceof CommentControlViewHolder) {
            ((CommentControlViewHolder) viewHolder).bind((CommentControlInfo) this.items.get(position), position);
        }

        if (viewHolder instanceof BooklistThemeViewHolder) {
            ((BooklistThemeViewHolder) viewHolder).bind((BooklistThemeInfo) this.items.get(position), position);
        }

        if (viewHolder instanceof BookDetailsViewHolder) {
            ((BookDetailsViewHolder) viewHolder).bind((BookDetailsTwo) this.items.get(position), position);
        }

        if (viewHolder instanceof CommentHeadViewHolder) {
            ((CommentHeadViewHolder) viewHolder).bind((CommentDetailBasicInfo) this.items.get(position), position);
        }
    }

    public CommentListAdapter(Context context, View.OnClickListener onClickListener) {
        this.context = context;
        this.clickListener = onClickListener;
        this.inflater = LayoutInflater.from(context);
        // itemHeight sizes user rows and tabHeight sizes the control row.
        this.itemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
        this.tabHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_46);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        if (viewType == 0) {
            View viewInflate = this.inflater.inflate(R.layout.item_comment_layout, null, false);
            viewInflate.setLayoutParams(new RecyclerView.LayoutParams(-1, -2));
            // Comment and user rows are both painted with the item background colour.
            viewInflate.setBackgroundColor(ContextCompat.getColor(this.context, R.color.item_bg_color));
            return new CommentViewHolder(viewInflate, this.clickListener);
        } else if (viewType == 1) {
            View viewInflate2 = View.inflate(this.context, R.layout.item_user_layout, null);
            viewInflate2.setLayoutParams(new RecyclerView.LayoutParams(-1, this.itemHeight));
            viewInflate2.setBackgroundColor(ContextCompat.getColor(this.context, R.color.item_bg_color));
            return new CommentUserViewHolder(viewInflate2);
        } else if (viewType == 2) {
            // The control row is a tab layout built in code rather than inflated, with dp_16
            // padding on the left and right.
            RelativeLayout customTabLayout = new CustomTabLayout(this.context);
            int dimensionPixelSize = this.context.getResources().getDimensionPixelSize(R.dimen.dp_16);
            customTabLayout.setPadding(dimensionPixelSize, 0, dimensionPixelSize, 0);
            customTabLayout.setLayoutParams(new RecyclerView.LayoutParams(-1, this.tabHeight));
            return new CommentControlViewHolder(customTabLayout, this.itemClickListener);
        } else if (viewType == 3) {
            // Types 3 to 5 come from each holder's own create method.
            return BooklistThemeViewHolder.create(this.context, this.itemClickListener);
        } else {
            if (viewType == 4) {
                return BookDetailsViewHolder.create(this.context, this.itemClickListener);
            }
            if (viewType == 5) {
                return CommentHeadViewHolder.create(this.context, this.itemClickListener);
            }
            // Any view type outside 0 to 5 gets an empty plain View. getItemViewType here only
            // returns 0 to 5.
            return new RecyclerView.ViewHolder(new View(this.context)) {
            };
        }
    }

    /**
     * Keeps the reference as given and calls no notify method, so the caller must refresh the
     * view.
     */
    public void setData(List<Object> list) {
        this.items = list;
    }

    public void setItemClickListener(OnItemClickListener<Object> onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        List<Object> list = this.items;
        // With no data set, the list is null and the count is 0.
        if (list == null) {
            return 0;
        }
        return list.size();
    }
}
