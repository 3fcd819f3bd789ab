/*
 * Shows one comment thread or book list: a header with two counted tabs over a paged list, plus a
 * bottom bar for writing comments and liking. onCreate reads the "from" and "type" arguments to
 * choose the header and presenter. onViewCreated then finds the views and sets up the title bar,
 * adapter and listeners, and it relies on those choices. User actions are handed to mPresenter.
 * The presenter calls back into onMoreCommentsLoaded, onUsersLoaded, bindHeadInfo and
 * refreshLikeState to redraw. The input bar switches between an idle state and an edit state on
 * touch, on keyboard open or close, and on reply taps.
 */
package app.booklist.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IHeader;
import com.selmero.reader.interfaces.IHeaderInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.ui.dialog.BottomLineDialog;
import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.ExRelativeLayout;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SquareImageView;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.util.DefaultThemeColorUtil;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;

import app.ui.adapter.CommentAdapter;
import app.ui.adapter.BaseCommentAdapter;
import app.ui.adapter.ThemedCommentAdapter;

import java.util.List;

import app.booklist.BookListCommentPresenter;
import app.booklist.CommentDetailPresenter;
import app.booklist.CommentPresenter;
import app.booklist.TrendsCommentPresenter;

public class CommentDetailFragment extends BaseFragment<CommentPresenter> implements
        View.OnClickListener, SuperRecycleView.LoadMoreListener, OnActionClickListener, ExRelativeLayout.ViewListener {

    public TitleBar titleBar;

    public SuperRecycleView commentList;

    /**
     * Starts as a CommentHeader, so it is non-null even without an arguments bundle; onCreate
     * replaces it when arguments exist.
     */
    public IHeader header = new CommentHeader();
    /**
     * 评论输入
     */
    public EditText commentInput;
    /**
     * 评论按钮
     */
    public IconView commentButton;
    public IconView starButton;
    public BottomLineDialog actionDialog;
    public ExRelativeLayout commentInputLayout;
    /**
     * True only for from "meta_group" with type 1; it suppresses the share menu and selects the
     * themed adapter.
     */
    public boolean groupMode = false;

    public void initTitleBar() {
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(this::onNavigationClick2);
        titleBar.setImmersive(true);
        // The share menu is added only on phones and never in group mode.
        if (!PluginRely.isPhone() || groupMode)
            return;
        titleBar.addMenu(new Menu<TextView>() {

            @Override
            public TextView getMenuView() {
                int dimension = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_8);
                IconView shareView = new IconView(getContext());
                shareView.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_dialog_share));
                shareView.setTextSize(22);
                shareView.setGravity(Gravity.CENTER);
                // Right padding is twice the left, e.g. 8dp on the left and 16dp on the right when
                // dp_8 is 8dp.
                shareView.setPadding(dimension, 0, dimension + dimension, 0);
                shareView.setLayoutParams(new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                shareView.setOnClickListener(this::onShareClick);
                return shareView;
            }

            private void onShareClick(View v) {
                showShareDialog();
            }
        });
    }

    /**
     * Read from the arguments: 2 selects the book-list header and presenter, and 1 with
     * "meta_group" selects group mode.
     */
    public int type;

    public String from;

    @SuppressLint("ClickableViewAccessibility")
    public final void bindListeners() {
        commentInput.setOnTouchListener(this::onEditTouch);
        commentInput.setOnEditorActionListener(this::onEditorAction);
        commentInputLayout.setViewListener(this);
        commentButton.setOnClickListener(this::onCommentClick);
        starButton.setOnClickListener(this::onStarClick);
    }

    /**
     * 按下编辑框时进入输入模式
     */
    private boolean onEditTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            enterEditMode();
        }
        // Returns false so the EditText still handles the touch itself (cursor, keyboard) after
        // edit mode is entered.
        return false;
    }

    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            sendComment();
        }
        // Returns false so the IME's default handling of the action still runs after the send.
        return false;
    }

    private void onCommentClick(View v) {
        sendComment();
    }

    private void onStarClick(View v) {
        // Kind 1 targets the header item. Comment rows use kind 2 with their position, and
        // refreshLikeState(1) redraws the star from the header info.
        mPresenter.toggleLike(1, 0);
    }

    private void onNavigationClick2(View v) {
        finish();

    }

    public BaseCommentAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // With no bundle, the default CommentHeader stays and no presenter is set here.
        Bundle bundle = getArguments();
        if (bundle != null) {
            from = bundle.getString("from");
            type = bundle.getInt("type");
            // Checks run in this order: "meta_group" with type 1 wins, then type 2; anything else,
            // including type 1 from another source, gets the plain detail presenter.
            if ("meta_group".equals(from) && type == 1) {
                header = new CommentHeader();
                groupMode = true;
                this.setPresenter(new TrendsCommentPresenter(this));
            } else if (type == 2) {
                header = new BookListHeader();
                this.setPresenter(new BookListCommentPresenter(this));
            } else {
                header = new CommentHeader();
                this.setPresenter(new CommentDetailPresenter(this));
            }
        }
        // The presenter is set before super.onCreate, so it is already in place when the base
        // class's create step runs.
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so no container's layout params are applied to the root.
        return inflater.inflate(R.layout.fragment_comment_detail1_layout, null);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        commentList = (SuperRecycleView) findViewById(R.id.rv_show_list_comment);
        // The header is attached to the list before initRecyclerView sets the adapter.
        header.bindHeader(commentList);
        header.setListener(this);
        commentInput = (EditText) findViewById(R.id.et_comment_in);
        commentButton = (IconView) findViewById(R.id.bt_comment);
        starButton = (IconView) findViewById(R.id.bt_star);
        commentInputLayout = (ExRelativeLayout) findViewById(R.id.et_comment_bg);
        // initTitleBar and initRecyclerView both read groupMode and type, which onCreate set.
        initTitleBar();
        initRecyclerView();
        bindListeners();
    }

    public void initRecyclerView() {
        commentList.setLayoutManager(new LinearLayoutManager(getContext()));
        commentList.setClipToPadding(false);
        commentList.setLoadMoreListener(this);
        // CommentAdapter serves only plain detail pages; the themed adapter's boolean is true only
        // for type 2 on screens that are not big.
        if (!groupMode && type != 2) {
            adapter = new CommentAdapter(getActivity(), this);
        } else {
            adapter = new ThemedCommentAdapter(getActivity(), type == 2 && !PluginRely.isBigScreen(), this);
        }
        commentList.setAdapter(adapter);
    }

    /**
     * 重置评论输入
     */
    public final void resetCommentInput() {
        // Returns the bar to idle: no cursor, empty text, comment icon, star shown. keyOpen
        // restores the hint separately via setDefaultHint.
        commentInput.setCursorVisible(false);
        commentInput.setText("");
        commentButton.setText(getResources().getString(R.string.icon_comment));
        starButton.setVisibility(View.VISIBLE);
    }

    /**
     * 进入输入模式
     */
    public final void enterEditMode() {
        commentInput.setCursorVisible(true);
        // The button now reads as a post button, but onCommentClick sends in either state; in idle
        // state empty input just triggers the toast.
        commentButton.setText("发表");
        starButton.setVisibility(View.GONE);

    }

    @Override
    public void keyOpen(boolean isOpen) {
        // ExRelativeLayout reports keyboard open and close here; closing also drops any reply hint
        // set in onClick.
        if (isOpen) {
            enterEditMode();
        } else {
            resetCommentInput();
            setDefaultHint();
        }
    }

    /**
     * 提交评论
     */
    public final void sendComment() {
        // Input is trimmed, so whitespace-only text shows the toast and never reaches the
        // presenter.
        String comment = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(comment)) {
            PluginRely.showToast("输入内容后操作");
            return;
        }
        mPresenter.submitComment(comment);
    }

    public int viewHeight;

    @Override
    public int etViewHeight() {
        // Zero means not yet computed; 60dp is converted to pixels once and cached.
        if (viewHeight == 0) {
            viewHeight = Util.dipToPixel2(60);
        }
        return viewHeight;
    }

    @Override
    public boolean keyOtherNoClick() {
        // Touches outside the input close the keyboard.
        hideKeyboard();
        return true;
    }

    @Override
    public boolean onBackPress() {
        finish();
        return true;
    }

    public final void setDefaultHint() {
        commentInput.setHint("发表评论");
    }

    public RecyclerView.Adapter<?> getListAdapter() {
        return commentList.getAdapter();
    }

    public void refreshLikeState(int loadType) {
        // Presenter callbacks may arrive after the activity is finishing, so redraws are skipped
        // then.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        // Only load type 1 redraws the star and the tab-2 count from the header info; other values
        // do nothing.
        if (loadType == 1) {
            starButton.setText(getResources().getString(mPresenter.getHeaderInfo().isLike() ? R.string.icon_like : R.string.icon_no_like));
            starButton.setTextColor(ContextCompat.getColor(getContext(), mPresenter.getHeaderInfo().isLike() ? R.color.msg_point_out : R.color.text_one_level_color));
            header.getCustomTabLayout().setNum2(mPresenter.getHeaderInfo().getLikesCount());
        }
    }

    public Intent resultIntent;

    /**
     * 隐藏键盘
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    public void clearInputAndHideKeyboard() {
        commentInput.setText("");
        hideKeyboard();
    }

    /**
     * One Intent is reused, and each call overwrites its type, counts and like flag before setting
     * result code 1.
     */
    public void setResultData(int type) {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("type", type);
        int commentCount = mPresenter.getCommentCount();
        int likeCount = mPresenter.getLikeCount();
        resultIntent.putExtra("commentCount", commentCount);
        resultIntent.putExtra("likeCount", likeCount);
        resultIntent.putExtra("isLike", mPresenter.isLiked());
        setResult(1, resultIntent);
    }

    public void setDefaultTab(int position) {
        header.getCustomTabLayout().defaultIndex(position);
        // The tab bar already shows tab 0 when the presenter skipped it for a zero count, so
        // defaultIndex tells nobody: the presenter enters the tab here (a no-op once it is there).
        mPresenter.switchTab(position);
    }

    /**
     * 出错时隐藏进度
     */
    public void showError() {
        hideProgressDialog();
    }

    public void setNoMoreData() {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        commentList.setIsNoMoreData(true);
    }

    public void showShareDialog() {
        ShareOrMoreDialog moreDialog = new ShareOrMoreDialog(getContext(), mPresenter.getBookDetail()).setOnThemeListener(new DefaultThemeColorUtil(getResources()));
        moreDialog.showInfo(mPresenter.getChapterSign());
        // "meta_group" pages pass options 1 and 2 to showShare; all others pass 0, 1 and 2.
        if ("meta_group".equals(from)) {
            moreDialog.showShare(1, 2);
        } else {
            moreDialog.showShare(0, 1, 2);
        }
        moreDialog.show();
    }

    public void refreshCollection() {
        header.updateCollection();
    }

    @Override
    public void onClick(View v) {
        // Adapters tag each clickable view with its click type and its row position.
        Object type = v.getTag(R.id.comment_item_click_type);
        Object position = v.getTag(R.id.comment_detail_item_position);
        // Only Integer types are handled, and the position tag is then cast to Integer as well.
        if (type instanceof Integer) {
            int clickType = (Integer) type;
            Integer commentPos = (Integer) position;
            // Type 1 on the user's own comment opens the copy and delete dialog; on anyone else's
            // it enters reply mode.
            if (clickType == 1) {
                CommentSingleInfo commentSingleInfo = mPresenter.selectComment(commentPos);
                // Ownership is decided by comparing the author id with the logged-in user's id.
                if (commentSingleInfo.getAuthor().getId().longValue() == UserDataManager.getInstance().getUserId()) {
                    // Built once and reused while it exists; onDialogDismiss nulls it, so the next
                    // open builds a fresh one.
                    if (actionDialog == null) {
                        actionDialog = new BottomLineDialog(getContext());
                        BottomLineDialog.TextInfo copy = new BottomLineDialog.TextInfo();
                        copy.text = "复制";
                        BottomLineDialog.TextInfo delete = new BottomLineDialog.TextInfo();
                        delete.text = "删除";
                        delete.textColor = ContextCompat.getColor(getContext(), R.color.msg_point_out);
                        actionDialog.setDataView(copy, delete);
                        actionDialog.setOnActionClickListener(this::onDialogAction);
                        actionDialog.setOnDismissListener(this::onDialogDismiss);
                    }
                    // The title is rebuilt on each open to show the tapped comment's text, which
                    // the copy action reads back.
                    BottomLineDialog.TextInfo titleInfo = new BottomLineDialog.TextInfo();
                    titleInfo.text = commentSingleInfo.getContent();
                    titleInfo.textSize = getResources().getDimensionPixelSize(R.dimen.dp_14);
                    titleInfo.textColor = getResources().getColor(R.color.text_two_level_color);
                    actionDialog.setTitle(titleInfo);
                    actionDialog.show();
                    // Returning here skips the checks for click types 2 to 4.
                    return;
                } else {
                    // Top-level comments (tree grade 1) get the "评论:" prefix, others "回复:",
                    // followed by the nickname shortened through StringUtil.userName with 8.
                    commentInput.setHint((commentSingleInfo.getTreeGrade() == 1 ? "评论:" : "回复:") + StringUtil.userName(8, commentSingleInfo.getAuthor().getNickName()));
                    enterEditMode();
                    commentInput.setFocusable(true);
                    commentInput.setFocusableInTouchMode(true);
                    commentInput.requestFocus();
                    commentInput.findFocus();
                    Util.showInputMethodManagerKeyStore(commentInput, true);
                }
            }
            if (clickType == 2) {
                mPresenter.toggleLike(2, commentPos);
            }
            if (clickType == 3) {
                mPresenter.showReplies(commentPos);
            }
            if (clickType == 4) {
                mPresenter.collapseReplies(commentPos);
            }
        }
    }

    private void onDialogDismiss(DialogInterface dialogInterface) {
        actionDialog = null;
    }

    private void onDialogAction(int type, View view, Object data) {
        // Type -1 and copy clear the selection by passing -1; delete leaves it in place because
        // deleteSelectedComment acts on it.
        if (type == -1) {
            mPresenter.selectComment(-1);
        }
        if (type == 0) {
            // Copies the dialog title, which holds the comment's content set in onClick.
            Util.copyText(actionDialog.getTitleContent());
            PluginRely.showToast("拷贝到剪切板");
            mPresenter.selectComment(-1);
        }
        if (type == 1) {
            // 删除
            mPresenter.deleteSelectedComment();
        }
    }

    public void onCustomAction(Object data) {

    }

    @Override
    public void onLoadMore() {
        mPresenter.loadMore();
    }

    @Override
    public void onActionClick(int type, View view, Object data) {
        // Header action codes: 0 and 1 switch tabs, 3 opens the book detail, 4 deletes the note, 5
        // toggles collection, and 6 calls onCustomAction, which is empty here. Other codes are
        // ignored.
        switch (type) {
            case 0:
                mPresenter.switchTab(0);
                break;
            case 1:
                mPresenter.switchTab(1);
                break;
            case 3:
                mPresenter.openBookDetail();
                break;
            case 4:
                showProgressDialog("");
                mPresenter.deleteNote();
                break;
            case 5:
                // If the permission check fails, no progress dialog is shown and nothing is
                // toggled.
                if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/collectBookList"))
                    return;
                showProgressDialog("");
                mPresenter.toggleCollect();
                break;
            case 6:
                onCustomAction(data);
                break;
            default:
                break;
        }
    }

    public void bindHeadInfo(IHeaderInfo headerInfo) {
        // Also skips binding when the fragment is detached, because getContext and getResources
        // would then have nothing to work on.
        if (getActivity() != null && !getActivity().isFinishing() && !isDetached()) {
            header.bindHeadData(getContext(), headerInfo);
            starButton.setText(getResources().getString(headerInfo.isLike() ? R.string.icon_like : R.string.icon_no_like));
            starButton.setTextColor(ContextCompat.getColor(getContext(), headerInfo.isLike() ? R.color.msg_point_out : R.color.text_one_level_color));
        }
    }

    public void hideLoading() {
        hideProgressDialog();
    }

    /**
     * 向指定位置插入多条数据
     */
    public void notifyItemsInserted(int position, int count) {
        // Adapter positions are shifted by one, e.g. count 3 at position 0 notifies rows 1 to 3.
        getListAdapter().notifyItemRangeInserted(position + 1, count);
    }

    public static class SquareImageHolder extends BaseListViewHolder<SquareImageView> {

        public SquareImageHolder(Context context) {
            super(context);
        }

        @Override
        public SquareImageView getItemView(Context context) {
            return new SquareImageView(context);
        }
    }

    public static class SquareImageAdapter extends BaseListAdapter<String, SquareImageHolder> {

        public SquareImageAdapter(Context context) {
            super(context);
        }

        @Override
        public SquareImageHolder onCreateViewHolder(Context context, int viewType) {
            return new SquareImageHolder(context);
        }

        @Override
        public void onBindHolder(SquareImageHolder holder, String data, int pos) {
            // Loads each image URL into its square view with a corner radius of 20.
            GlideLoader.setCoverCircleRadius(holder.itemView, data, 20);
        }
    }

    /**
     * 评论加载完成后刷新列表
     */
    public void onMoreCommentsLoaded(int count, int position, List<CommentSingleInfo> dataList) {
        // Like the other presenter callbacks, it skips all work once the activity is finishing.
        if (getActivity() == null || getActivity().isFinishing())
            return;
        hideKeyboard();
        Util.showViews(commentList);
        hideProgressDialog();
        // Slot 0 holds the comment list; onUsersLoaded fills slot 1.
        adapter.setItems(0, dataList);
        // Position -1 marks a complete load, so the list's load-more state is finished.
        if (position == -1) {
            commentList.notifyMoreFinishAll(true);
        } else {
            // Rows were added or removed after position (replies shown, hidden or posted): the
            // rows are redrawn, paging stays as it is.
            commentList.notifyDataSetChanged();
        }
        // Sets the tab-1 number to the comment count and marks tab 0 as current.
        header.getCustomTabLayout().setNum1(count);
        mPresenter.setCurrentTab(0);
    }

    public void onCommentsLoadedAll(int count, List<CommentSingleInfo> dataList) {
        // Passes -1 so onMoreCommentsLoaded treats it as a complete load.
        onMoreCommentsLoaded(count, -1, dataList);
    }

    public void onUsersLoaded(int count, List<CommentUser> dataList) {
        if (getActivity() == null || getActivity().isFinishing())
            return;
        hideKeyboard();
        // The count is applied before the null check, so a null list updates only the tab-2 number
        // and leaves the list and progress dialog untouched.
        header.getCustomTabLayout().setNum2(count);
        if (dataList == null)
            return;
        hideProgressDialog();
        Util.showViews(commentList);
        // Fills slot 1, finishes load-more and marks tab 1 as current.
        adapter.setItems(1, dataList);
        commentList.notifyMoreFinishAll(true);
        mPresenter.setCurrentTab(1);
    }
}
