/*
 * Binds one comment row whose replies can only be expanded. The row, the star button and the
 * expand text and icon share one click listener. Tags written in bind tell that listener the click
 * type and adapter position. The tree grade picks the avatar size and the reply-to line. isOpen
 * decides whether grade-2 rows show an expand link with the sub-comment count.
 */
package comment.ui;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.StringUtil;

/**
 * @description: 评论
 */
public class CommentViewHolder extends RecyclerView.ViewHolder {

    public ImageView coverImage, secondCoverImage;
    public TextView nameText, identityText, replyToText, replyToUserText, timeText, typeText,
            contentText, starText;
    public LinearLayout moreRoot;
    public TextView moreNumText;
    public IconView moreIcon;
    public View lineView;
    public LinearLayout starContainer;
    public IconView starIcon;
    public View starButton, moreLine;

    public final int likedColor, normalColor;
    public final String likeIconText, noLikeIconText;

    /**
     * Unlike the expandable variant, this holder has no collapse controls. Only four views get the
     * shared listener: the row, the star button, the expand text and the expand icon.
     */
    public CommentViewHolder(View itemView, View.OnClickListener onItemClickListener) {
        super(itemView);
        coverImage = itemView.findViewById(R.id.item_user_cove1);
        secondCoverImage = itemView.findViewById(R.id.item_user_cove2);
        nameText = itemView.findViewById(R.id.item_user_name);
        identityText = itemView.findViewById(R.id.item_user_identity);
        replyToText = itemView.findViewById(R.id.item_user_to);
        replyToUserText = itemView.findViewById(R.id.item_user_to_user);
        timeText = itemView.findViewById(R.id.item_comment_time);
        typeText = itemView.findViewById(R.id.item_comment_type);
        contentText = itemView.findViewById(R.id.item_comment_txt);
        starContainer = itemView.findViewById(R.id.item_comment_star_ct);
        starText = itemView.findViewById(R.id.item_comment_star_tv);
        starIcon = itemView.findViewById(R.id.item_comment_star_iv);
        starButton = itemView.findViewById(R.id.item_comment_star_bt);
        lineView = itemView.findViewById(R.id.item_line);
        moreRoot = itemView.findViewById(R.id.more_root);
        moreNumText = itemView.findViewById(R.id.tv_more_num);
        moreIcon = itemView.findViewById(R.id.iv_more);
        moreLine = itemView.findViewById(R.id.more_item_line);

        itemView.setOnClickListener(onItemClickListener);
        starButton.setOnClickListener(onItemClickListener);

        moreNumText.setTextColor(PluginRely.getHighlightColor());
        moreIcon.setTextColor(PluginRely.getHighlightColor());
        moreNumText.setOnClickListener(onItemClickListener);
        moreIcon.setOnClickListener(onItemClickListener);

        likedColor = ContextCompat.getColor(itemView.getContext(), R.color.msg_point_out);
        normalColor = itemView.getResources().getColor(R.color.text_one_level_color);
        likeIconText = itemView.getResources().getString(R.string.icon_like);
        noLikeIconText = itemView.getResources().getString(R.string.icon_no_like);
    }

    /**
     * Type 1 for the row and type 2 for the star are tagged on every bind. Type 3 is tagged only
     * for grade-2 rows, the only grade that can show the expand controls.
     */
    public void bind(CommentSingleInfo info, int position, boolean isLastChild) {
        itemView.setTag(R.id.comment_item_click_type, 1);
        itemView.setTag(R.id.comment_detail_item_position, position);
        starButton.setTag(R.id.comment_item_click_type, 2);
        starButton.setTag(R.id.comment_detail_item_position, position);
        // 评论层级：1 大头像；2 小头像，可展开更多回复；3 小头像，显示被回复的用户
        int treeGrade = info.getTreeGrade();
        // A grade outside 1 to 3 matches no case. The views then keep their state from the
        // previous bind, and only the divider is updated.
        switch (treeGrade) {
            case 1:
                // The expand controls are hidden explicitly because a recycled holder may have
                // shown them for a grade-2 row.
                this.moreRoot.setVisibility(View.GONE);
                this.moreIcon.setVisibility(View.GONE);
                this.moreNumText.setVisibility(View.GONE);
                this.moreLine.setVisibility(View.GONE);
                coverImage.setVisibility(View.VISIBLE);
                secondCoverImage.setVisibility(View.GONE);
                typeText.setText("");
                CommentUser user = info.getAuthor();
                replyToText.setVisibility(View.GONE);
                replyToUserText.setVisibility(View.GONE);
                GlideLoader.setCoverCircle(coverImage, user.getAvatar());
                nameText.setText(StringUtil.userName(8, user.getNickName()) + (user.getId().longValue() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                timeText.setText(info.getTime());
                contentText.setText(info.getContent());
                starIcon.setText(info.isLike() ? likeIconText : noLikeIconText);
                starIcon.setTextColor(info.isLike() ? likedColor : normalColor);
                int likesCount = info.getLikesCount();
                starText.setText(likesCount > 0 ? String.valueOf(likesCount) : "");
                break;
            case 2:
                // These tags mark the expand text and icon as click type 3 with this row's
                // position, for the shared listener.
                moreIcon.setTag(R.id.comment_item_click_type, 3);
                moreIcon.setTag(R.id.comment_detail_item_position, position);
                moreNumText.setTag(R.id.comment_item_click_type, 3);
                moreNumText.setTag(R.id.comment_detail_item_position, position);
                // isOpen controls the container, icon, text and separator together, so they appear
                // or disappear as one unit.
                this.moreRoot.setVisibility(info.isOpen() ? View.VISIBLE : View.GONE);
                this.moreIcon.setVisibility(info.isOpen() ? View.VISIBLE : View.GONE);
                this.moreNumText.setVisibility(info.isOpen() ? View.VISIBLE : View.GONE);
                this.moreLine.setVisibility(info.isOpen() ? View.VISIBLE : View.GONE);
                // The label is set even when hidden. For example, subCommentsCount 3 gives
                // "展开更多3个回复".
                this.moreNumText.setText("展开更多" + info.getSubCommentsCount() + "个回复");
                // INVISIBLE keeps the large avatar's space, so the small reply avatar sits beside
                // an empty slot.
                coverImage.setVisibility(View.INVISIBLE);
                secondCoverImage.setVisibility(View.VISIBLE);
                typeText.setText("");
                user = info.getAuthor();
                replyToText.setVisibility(View.GONE);
                replyToUserText.setVisibility(View.GONE);
                GlideLoader.setCoverCircle(secondCoverImage, user.getAvatar());
                nameText.setText(StringUtil.userName(8, user.getNickName()) + (user.getId().longValue() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                timeText.setText(info.getTime());
                contentText.setText(info.getContent());
                starIcon.setText(info.isLike() ? likeIconText : noLikeIconText);
                starIcon.setTextColor(info.isLike() ? likedColor : normalColor);
                likesCount = info.getLikesCount();
                starText.setText(likesCount > 0 ? String.valueOf(likesCount) : "");
                break;
            case 3:
                // Reply-to rows never offer expansion, so all four expand views are hidden.
                this.moreIcon.setVisibility(View.GONE);
                this.moreRoot.setVisibility(View.GONE);
                this.moreNumText.setVisibility(View.GONE);
                this.moreLine.setVisibility(View.GONE);
                coverImage.setVisibility(View.INVISIBLE);
                secondCoverImage.setVisibility(View.VISIBLE);
                user = info.getAuthor();
                GlideLoader.setCoverCircle(secondCoverImage, user.getAvatar());
                // An empty author nickname is shown as "游客" before truncation with limit 8.
                nameText.setText(StringUtil.userName(8, TextUtils.isEmpty(user.getNickName()) ? "游客" : user.getNickName()) + (user.getId().longValue() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                timeText.setText(info.getTime());
                typeText.setText("");

                CommentUser replyUser = info.getReplyUser();
                // A null reply user is shown as "游客", and the null check stops getId() from being
                // called on it.
                String toNickName = replyUser != null ? replyUser.getNickName() : "游客";
                replyToText.setVisibility(View.VISIBLE);
                replyToUserText.setVisibility(View.VISIBLE);
                replyToUserText.setText(StringUtil.userName(8, toNickName) + (replyUser != null && replyUser.getId().longValue() == UserDataManager.getInstance().getUserId() ?  " [我]" : ""));
                contentText.setText(info.getContent());
                starIcon.setText(info.isLike() ? likeIconText : noLikeIconText);
                starIcon.setTextColor(info.isLike() ? likedColor : normalColor);
                likesCount = info.getLikesCount();
                starText.setText(likesCount > 0 ? String.valueOf(likesCount) : "");
                break;
        }
        // INVISIBLE keeps the divider's height on the last child, so row spacing stays even.
        lineView.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
    }

}
