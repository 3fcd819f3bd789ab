/*
 * Binds one comment row in a list whose replies can be expanded and collapsed. Each view is found
 * once in the constructor and shares one click listener. bind writes click-type and position tags
 * so that listener can tell which control was pressed and on which row. The tree grade of the
 * comment then picks the avatar size, the reply-to line and the state of the expand/collapse
 * controls. Because holders are recycled, each grade sets every view it depends on explicitly.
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
import com.selmero.reader.util.Util;

/**
 * @description: 评论 可展开
 */
public class CommentExpandViewHolder extends RecyclerView.ViewHolder {

    /**
     * coverImage is the large top-level avatar and secondCoverImage the small one used by replies;
     * each grade shows exactly one of them.
     */
    public ImageView coverImage, secondCoverImage;
    public TextView nameText, identityText, replyToText, replyToUserText, timeText, typeText,
            contentText, starText;
    public LinearLayout moreRoot;
    public TextView moreNumText, moreCloseText;
    public IconView moreIcon, moreCloseIcon;
    public View lineView;
    public LinearLayout starContainer;
    public IconView starIcon;
    public View starButton, moreLine;

    /**
     * Colours and icon glyphs for the like state are resolved once here, so bind does not look up
     * resources on every scroll.
     */
    public final int likedColor, normalColor;
    public final String likeIconText, noLikeIconText;

    /**
     * The same listener receives clicks from the row, the star button and all four expand/collapse
     * views. It relies on the tags set in bind to tell them apart.
     */
    public CommentExpandViewHolder(View itemView, View.OnClickListener onItemClickListener) {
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
        moreCloseText = itemView.findViewById(R.id.tv_more_close);
        moreCloseIcon = itemView.findViewById(R.id.iv_more_close);
        moreLine = itemView.findViewById(R.id.more_item_line);

        itemView.setOnClickListener(onItemClickListener);
        starButton.setOnClickListener(onItemClickListener);

        // Expand and collapse controls take the host's highlight colour rather than a fixed
        // resource colour.
        moreNumText.setTextColor(PluginRely.getHighlightColor());
        moreIcon.setTextColor(PluginRely.getHighlightColor());
        moreCloseText.setTextColor(PluginRely.getHighlightColor());
        moreCloseIcon.setTextColor(PluginRely.getHighlightColor());

        moreNumText.setOnClickListener(onItemClickListener);
        moreIcon.setOnClickListener(onItemClickListener);
        moreCloseText.setOnClickListener(onItemClickListener);
        moreCloseIcon.setOnClickListener(onItemClickListener);

        likedColor = ContextCompat.getColor(itemView.getContext(), R.color.msg_point_out);
        normalColor = itemView.getResources().getColor(R.color.text_one_level_color);
        likeIconText = itemView.getResources().getString(R.string.icon_like);
        noLikeIconText = itemView.getResources().getString(R.string.icon_no_like);
    }

    /**
     * Click-type tags are 1 for the row, 2 for the star button, 3 for expand and 4 for collapse.
     * Each is paired with the adapter position passed in. They are rewritten on every bind, so a
     * recycled holder never reports its previous row.
     */
    public void bind(CommentSingleInfo info, int position, boolean isLastChild) {
        itemView.setTag(R.id.comment_item_click_type, 1);
        itemView.setTag(R.id.comment_detail_item_position, position);
        starButton.setTag(R.id.comment_item_click_type, 2);
        starButton.setTag(R.id.comment_detail_item_position, position);

        moreIcon.setTag(R.id.comment_item_click_type, 3);
        moreIcon.setTag(R.id.comment_detail_item_position, position);
        moreNumText.setTag(R.id.comment_item_click_type, 3);
        moreNumText.setTag(R.id.comment_detail_item_position, position);

        // These four calls tag both moreCloseText and moreCloseIcon.
        moreCloseText.setTag(R.id.comment_item_click_type, 4);
        moreCloseText.setTag(R.id.comment_detail_item_position, position);
        moreCloseIcon.setTag(R.id.comment_item_click_type, 4);
        moreCloseIcon.setTag(R.id.comment_detail_item_position, position);

        // 评论层级：1 大头像，可展开回复；2 小头像；3 小头像，显示被回复的用户
        int treeGrade = info.getTreeGrade();
        // A tree grade outside 1 to 3 matches no case. The views then keep whatever the previous
        // bind left, and only the divider below is updated.
        switch (treeGrade) {
            case 1:
                coverImage.setVisibility(View.VISIBLE);
                secondCoverImage.setVisibility(View.GONE);
                typeText.setText("");
                CommentUser user = info.getAuthor();
                GlideLoader.setCoverCircle(coverImage, user.getAvatar());
                // The nickname goes through StringUtil.userName with limit 8, and " [我]" is
                // appended when the author id equals the logged-in user id. getId() must be
                // non-null, or longValue() throws.
                nameText.setText(StringUtil.userName(8, user.getNickName()) + (user.getId().longValue() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                replyToText.setVisibility(View.GONE);
                replyToUserText.setVisibility(View.GONE);
                timeText.setText(info.getTime());
                contentText.setText(info.getContent());
                // A liked comment shows the like glyph in likedColor; otherwise it shows the
                // no-like glyph in normalColor.
                starIcon.setText(info.isLike() ? likeIconText : noLikeIconText);
                starIcon.setTextColor(info.isLike() ? likedColor : normalColor);
                int likesCount = info.getLikesCount();
                // A count of zero or less shows an empty label instead of "0". For example, 0
                // gives "" and 7 gives "7".
                starText.setText(likesCount > 0 ? String.valueOf(likesCount) : "");
                // The count comes from replyCount when dataId is empty and from subCommentsCount
                // otherwise. For example, an empty dataId with replyCount 5 gives "展开5条回复".
                if (info.isShowMore()) {
                    Util.showViews(moreRoot, moreIcon, moreNumText, moreLine);
                    moreNumText.setText("展开" + (TextUtils.isEmpty(info.getDataId()) ? info.getReplyCount() : info.getSubCommentsCount()) + "条回复");
                    moreIcon.setText(itemView.getResources().getString(R.string.icon_arrow_right));
                } else {
                    Util.hideViews(moreRoot, moreIcon, moreNumText, moreLine);
                }
                // Top-level rows only offer expansion, so the collapse pair is hidden here whether
                // or not more replies exist.
                Util.hideViews(moreCloseIcon, moreCloseText);
                break;
            case 2:
                // When more replies can be loaded, expand and collapse are shown together.
                // Otherwise the collapse pair and its container appear only if isShowMoreClose is
                // true.
                if (info.isShowMore()) {
                    Util.showViews(moreRoot, moreIcon, moreNumText, moreLine, moreCloseIcon, moreCloseText);
                    moreNumText.setText("展开更多回复");
                    moreIcon.setText(itemView.getResources().getString(R.string.icon_arrow_down));
                } else {
                    Util.hideViews(moreIcon, moreNumText);
                    if (info.isShowMoreClose()) {
                        Util.showViews(moreRoot, moreLine, moreCloseIcon, moreCloseText);
                    } else {
                        Util.hideViews(moreRoot, moreLine, moreCloseIcon, moreCloseText);
                    }
                }
                // INVISIBLE, unlike GONE, keeps the large avatar's space in the layout, so the
                // small avatar sits beside an empty slot.
                coverImage.setVisibility(View.INVISIBLE);
                secondCoverImage.setVisibility(View.VISIBLE);
                typeText.setText("");
                // This reuses the user variable declared in case 1, which is in scope because all
                // switch cases share one block.
                user = info.getAuthor();
                GlideLoader.setCoverCircle(secondCoverImage, user.getAvatar());
                nameText.setText(StringUtil.userName(8, user.getNickName()) + (user.getId().longValue() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                replyToText.setVisibility(View.GONE);
                replyToUserText.setVisibility(View.GONE);
                timeText.setText(info.getTime());
                contentText.setText(info.getContent());
                starIcon.setText(info.isLike() ? likeIconText : noLikeIconText);
                starIcon.setTextColor(info.isLike() ? likedColor : normalColor);
                likesCount = info.getLikesCount();
                starText.setText(likesCount > 0 ? String.valueOf(likesCount) : "");
                break;
            // Grade 3 handles expand and collapse the same way as grade 2, and it also shows whom
            // the comment replies to.
            case 3:
                if (info.isShowMore()) {
                    Util.showViews(moreRoot, moreIcon, moreNumText, moreLine, moreCloseIcon, moreCloseText);
                    moreNumText.setText("展开更多回复");
                    moreIcon.setText(itemView.getResources().getString(R.string.icon_arrow_down));
                } else {
                    Util.hideViews(moreIcon, moreNumText);
                    if (info.isShowMoreClose()) {
                        Util.showViews(moreRoot, moreLine, moreCloseIcon, moreCloseText);
                    } else {
                        Util.hideViews(moreRoot, moreLine, moreCloseIcon, moreCloseText);
                    }
                }
                coverImage.setVisibility(View.INVISIBLE);
                secondCoverImage.setVisibility(View.VISIBLE);
                user = info.getAuthor();
                GlideLoader.setCoverCircle(secondCoverImage, user.getAvatar());
                // An empty author nickname is shown as "游客" before truncation.
                nameText.setText(StringUtil.userName(8, TextUtils.isEmpty(user.getNickName()) ? "游客" : user.getNickName()) + (user.getId().longValue() == UserDataManager.getInstance().getUserId() ? " [我]" : ""));
                timeText.setText(info.getTime());
                typeText.setText("");

                // A null reply user is shown as "游客" and never gets the "[我]" marker, because the
                // null check comes before getId().
                CommentUser replyUser = info.getReplyUser();
                String toNickName = replyUser != null ? replyUser.getNickName() : "游客";
                replyToText.setVisibility(View.VISIBLE);
                replyToUserText.setVisibility(View.VISIBLE);
                replyToUserText.setText(StringUtil.userName(8, toNickName) + (replyUser != null && replyUser.getId().longValue() == UserDataManager.getInstance().getUserId() ?  "[我]" : ""));
                contentText.setText(info.getContent());
                starIcon.setText(info.isLike() ? likeIconText : noLikeIconText);
                starIcon.setTextColor(info.isLike() ? likedColor : normalColor);
                likesCount = info.getLikesCount();
                starText.setText(likesCount > 0 ? String.valueOf(likesCount) : "");

                break;
        }
        // INVISIBLE keeps the divider's height, so the last child keeps the same spacing as other
        // rows.
        lineView.setVisibility(isLastChild ? View.INVISIBLE : View.VISIBLE);
    }

}
