/*
 * Binds a comment control bar in which the row view itself is a CustomTabLayout with two tabs. The
 * tabs show comment and like labels with their counts. Each bind call hands the info object to the
 * tab layout as its action listener, then selects the tab the info reports as current.
 */
package comment.ui;

import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.model.bean.CommentControlInfo;
import com.selmero.reader.ui.widget.CustomTabLayout;

/**
 * @description: 评论控制栏  评论数、点赞数两个标签切换
 */
public class CommentControlViewHolder extends RecyclerView.ViewHolder {

    public final CustomTabLayout tabLayout;

    public CommentControlViewHolder(View itemView, OnItemClickListener<Object> onItemClickListener) {
        super(itemView);
        // The inflated row must be a CustomTabLayout; any other root view makes this cast throw
        // ClassCastException.
        tabLayout = (CustomTabLayout)itemView;
        tabLayout.setBackgroundColor(ContextCompat.getColor(itemView.getContext(), R.color.item_bg_color));
    }

    /**
     * The info object becomes the click target for tab actions, so tab changes are reported back
     * to the model that was bound. defaultIndex runs last, after labels and counts are in place.
     */
    public void bind(CommentControlInfo info, int position) {
        tabLayout.setOnActionClickListener(info);
        tabLayout.setTabText(info.getCommentStr(), info.getStarStr());
        int commentCount = info.getCommentCount();
        tabLayout.setNum1(commentCount);
        int starCount = info.getStarCount();
        tabLayout.setNum2(starCount);
        tabLayout.defaultIndex(info.getCurrentItem());
    }
}
