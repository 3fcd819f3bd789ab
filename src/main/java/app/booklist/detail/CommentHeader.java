/*
 * Builds and fills the header row shown above a comment detail list. bindHeader inflates the
 * layout, adds it as the header view of a SuperRecycleView and keeps references to its child
 * views, so it must run before bindHeadData, which writes a CommentHeadDetailInfo into them.
 * Clicks on the delete button and the book block are turned into action codes for the listener set
 * through setListener, and the tab layout also gets that listener. openVideo is a static helper
 * that the video block calls to start playback.
 */
package app.booklist.detail;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IHeader;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.CommentHeadDetailInfo;
import com.selmero.reader.ui.widget.CustomGridLayout;
import com.selmero.reader.ui.widget.CustomTabLayout;
import com.selmero.reader.ui.widget.FilletImageView;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Device;

import java.util.Arrays;

public class CommentHeader implements IHeader, View.OnClickListener {
    public ImageView avatar;
    public TextView userName;
    public TextView commentContent;
    public TextView bookName;
    public TextView bookAuthor;
    public XBookView bookCover;
    public LinearLayout chapterRoot;
    public TextView chapterText;
    public TextView commentTime;
    public TextView deleteButton;

    public CustomTabLayout tabLayout;
    /**
     * Read when each click happens, so a listener set after bindHeader still receives delete and
     * book clicks.
     */
    public OnActionClickListener actionListener;

    public RelativeLayout bookInfoView;

    //图片gridView
    public CustomGridLayout<String> imageGrid;
    //视频界面内容
    public View videoContent;
    //视频图片
    public FilletImageView videoCover;
    //播放量
    public TextView starCount;
    //播放时长
    public TextView videoTime;

    @Override
    public void bindHeadData(Context context, Object data) {
        CommentHeadDetailInfo info = (CommentHeadDetailInfo) data;
        //用户数据
        CommentUser user = info.getAuthor();
        if (user != null) {
            GlideLoader.setCoverCircle(avatar, user.getAvatar());
            userName.setText(user.getNickName());
            // Only the author can see the delete button; when the comment has no author, the
            // button keeps whatever visibility it already had.
            deleteButton.setVisibility(user.getId().longValue() == UserDataManager.getInstance().getUserId() ? View.VISIBLE : View.GONE);
        }
        //评论
        commentContent.setText(info.getContent());
        //评论内容
        String content = info.getChapterContent();
        // Quoted chapter text is optional; an empty or null string hides the whole quote block.
        if (TextUtils.isEmpty(content)) {
            chapterRoot.setVisibility(View.GONE);
        } else {
            //局部评论
            chapterRoot.setVisibility(View.VISIBLE);
            //局部评论内容
            chapterText.setText(content);
        }

        // Type 1 takes book, image and video data from nested objects, while any other type reads
        // the book fields directly from the info.
        if (info.getExtType() == 1) {
            //书籍信息
            final BookDetailsTwo book = info.getBook();
            if (book != null) {
                GlideLoader.setCover(bookCover, book.getBookCoverUrl());
                bookName.setText(book.getBookName());
                bookAuthor.setText(book.getBookAuthors());
            } else {
                //无书籍信息
                bookInfoView.setVisibility(View.GONE);
            }

            //图片信息
            if (!TextUtils.isEmpty(info.getImages())) {
                //图片展示
                imageGrid.setVisibility(View.VISIBLE);
                imageGrid.setAdapter(new CommentDetailFragment.SquareImageAdapter(context));
                imageGrid.setColumnNumber(3);
                // Images arrive as one comma-separated string, e.g. "a.jpg,b.jpg" becomes two
                // cells in a 3-column grid.
                imageGrid.setData(Arrays.asList(info.getImages().split(",")));
            } else {
                //隐藏
                imageGrid.setVisibility(View.GONE);
            }

            if (info.getVideo() != null) {
                videoContent.setVisibility(View.VISIBLE);
                if (info.getVideo().getHorizontal()) {
                    //横拍
                    videoContent.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoCover.setAspectRatio(1.777f);
                } else {
                    // Portrait videos use just over half the display width, e.g. a 1080 px wide
                    // display gives (int) 575.96 = 575 px.
                    videoContent.getLayoutParams().width = (int) (Device.DisplayWidth() * 0.5333f);
                    videoCover.setAspectRatio(0.75f);

                }
                //视频封面
                GlideLoader.setCover(videoCover, info.getVideo().getCover());
                // A view count of zero or less shows an empty label instead of "0".
                starCount.setText(info.getVideo().getViewCount() > 0 ? String.valueOf(info.getVideo().getViewCount()) : "");
                videoTime.setText(info.getVideo().getTimes());
                videoContent.setOnClickListener(v -> openVideo(info, v));
            } else {
                videoContent.setVisibility(View.GONE);
                // The listener is cleared along with hiding the view, so a header rebound without
                // a video no longer opens the previous one.
                videoContent.setOnClickListener(null);
            }

        } else {
            //书籍信息
            GlideLoader.setCover(bookCover, info.getBookCoverUrl());
            bookName.setText(info.getBookName());
            bookAuthor.setText(info.getBookAuthors());
        }
        StringBuilder builder = new StringBuilder("发表于: ");
        //时间
        builder.append(TextUtils.isEmpty(info.getTime()) ? info.getCreatedTime() : info.getTime());
        commentTime.setText(builder.toString());
        builder.delete(0, builder.length());

        int commentCount = info.getCommentsCount();
        int likeCount = info.getLikesCount();

        tabLayout.setNum1(info.getCommentsCount());
        tabLayout.setNum2(info.getLikesCount());

        // Starts on the comments tab, and moves to the likes tab only when there are no comments
        // but some likes, e.g. 0 comments and 3 likes selects index 1.
        tabLayout.defaultIndex(0);
        if (commentCount == 0 && likeCount > 0) {
            //点赞
            tabLayout.defaultIndex(1);
        }
    }

    /**
     * Static, so the video block's click lambda can call it without a header instance; the video
     * object travels as the "info" extra under jump code 1001.
     */
    public static void openVideo(CommentHeadDetailInfo info, View v) {
        Intent intent = new Intent();
        intent.putExtra("info", info.getVideo());
        PluginRely.jump(1001, intent);
    }

    @Override
    public void bindHeader(SuperRecycleView recyclerView) {
        // Inflated with no parent; addHeaderView then attaches it to the list.
        View headView = LayoutInflater.from(recyclerView.getContext()).inflate(R.layout.comment_header_layout, null, false);
        recyclerView.addHeaderView(headView);
        //头像
        avatar = headView.findViewById(R.id.user_cove);
        //用户名
        userName = headView.findViewById(R.id.user_name);
        //评论
        commentContent = headView.findViewById(R.id.user_comment);
        //作者
        bookAuthor = headView.findViewById(R.id.book_author);
        //引用评论内容
        chapterRoot = headView.findViewById(R.id.ll_content_root);
        //引用评论
        chapterText = headView.findViewById(R.id.user_select_content);

        bookInfoView = headView.findViewById(R.id.book_info_view);
        //封面
        bookCover = headView.findViewById(R.id.book_cove);
        //书名
        bookName = headView.findViewById(R.id.book_name);
        //时间
        commentTime = headView.findViewById(R.id.comment_time);
        //删除
        deleteButton = headView.findViewById(R.id.comment_delete);

        //Tab栏
        tabLayout = headView.findViewById(R.id.tab_layout);

        //图片评论部分
        imageGrid = headView.findViewById(R.id.image_info_view);
        //视频模块
        videoContent = headView.findViewById(R.id.video_content);
        //视频封面
        videoCover = headView.findViewById(R.id.fillet_image);
        //视频播放次数
        starCount = headView.findViewById(R.id.tv_star);
        //视频播放时长
        videoTime = headView.findViewById(R.id.tv_time);
        // Passes true for all four fillet flags of the video cover.
        videoCover.setFillet(true, true, true, true);

        tabLayout.setTabText("评论", "点赞");
        bookInfoView.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
    }

    @Override
    public void setListener(OnActionClickListener listener) {
        this.actionListener = listener;
        // Before bindHeader runs tabLayout is still null and the tab layout is skipped; only the
        // field is stored.
        if (tabLayout != null) {
            tabLayout.setOnActionClickListener(listener);
        }
    }

    @Override
    public void onClick(View v) {
        if (actionListener == null) {
            return;
        }
        if (v == deleteButton) {
            // Delete is sent as action 4 and the book block as action 3, both with no extra data.
            actionListener.onActionClick(4, v, null);
        } else if (v == bookInfoView) {
            actionListener.onActionClick(3, v, null);
        }
    }

    @Override
    public void notifyDataSetChanged() {

    }

    @Override
    public void updateCollection() {

    }

    @Override
    public CustomTabLayout getCustomTabLayout() {
        // Null until bindHeader has run.
        return tabLayout;
    }
}
