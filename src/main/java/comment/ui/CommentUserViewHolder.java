/*
 * Binds one user row in a comment area's people list. It loads a circular avatar, writes the
 * nickname, and hides the divider on the last row.
 */
package comment.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.image.GlideLoader;

/**
 * @description: 评论区域人物列表
 */
public class CommentUserViewHolder extends RecyclerView.ViewHolder {

    public ImageView coverImage;
    public TextView nameText, starNumText;
    public View lineView;

    public CommentUserViewHolder(View itemView) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.item_user_cove);
        nameText = itemView.findViewById(R.id.item_user_name);
        lineView = itemView.findViewById(R.id.item_line);
        starNumText = itemView.findViewById(R.id.item_user_star_num);
    }

    public void bind(CommentUser user, boolean isLastChild) {
        GlideLoader.setCoverCircle(coverImage, user.getAvatar());
        nameText.setText(user.getNickName());

        // GONE removes the divider's space entirely, unlike the INVISIBLE used for dividers in the
        // comment rows.
        lineView.setVisibility(isLastChild ? View.GONE : View.VISIBLE);
    }

}
