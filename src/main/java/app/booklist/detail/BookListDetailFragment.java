/*
 * Builds the detail screen of a book list: a collapsing header with title, intro, tags, author row
 * and collect button, a row of theme tabs that scroll the list, a recycler of books and comments,
 * and a bottom comment bar with like and send buttons. BookListPresenter owns the data and
 * actions; it is created in the constructor and calls back into the public show, append, refresh
 * and update methods, while clicks here are forwarded to it. onViewCreated binds every view before
 * anything else runs. A status code passed to EmptyViewGroup switches between the loading, error,
 * no-data and content states. Keyboard callbacks from ExRelativeLayout move the comment bar
 * between its compose and idle modes.
 */
package app.booklist.detail;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.AuthorUser;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.ui.widget.ExRelativeLayout;
import com.selmero.reader.ui.widget.ExpandCollpaseTextView;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.TabStreamLayout;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

import app.booklist.BookListPresenter;
import app.ui.adapter.CommentListAdapter;

public class BookListDetailFragment extends BaseFragment<BookListPresenter>
        implements SuperRecycleView.LoadMoreListener, View.OnClickListener,
        ExRelativeLayout.ViewListener, OnItemClickListener<Object>, EmptyViewGroup.OnReloadListener {
    public CoordinatorLayout coordinatorLayout;
    public AppBarLayout appBarLayout;
    public CollapsingToolbarLayout collapsingToolbar;
    public FrameLayout rootView;
    public FrameLayout headRoot;
    public TitleBar titleBar;
    public LinearLayout themeContainer;
    public SuperRecycleView recyclerView;
    public ExRelativeLayout commentBackground;
    public LinearLayout commentRoot;
    public EditText commentInput;
    public IconView commentButton;
    public IconView starButton;
    public EmptyViewGroup emptyView;
    /**
     * Collapsed height of the app bar, status bar plus title bar, filled in by adjustTopLayout and
     * reused there as the header's top padding.
     */
    public int minHeight;
    /**
     * Cached pixel height of the comment bar; 0 means not yet computed, see etViewHeight.
     */
    public int commentViewHeight;
    public TextView titleText;
    public ExpandCollpaseTextView subTitleText;
    public TabStreamLayout<JSONObject> labelLayout;
    public ImageView userCover;
    public TextView userName;
    public RelativeLayout userRoot;
    public TextView collectButton;
    public CommentListAdapter listAdapter;
    public LinearLayoutManager layoutManager;
    public IconView shelfIcon;
    public IconView editIcon;
    /**
     * Created lazily by returnResult and reused, so each later call overwrites the extras of the
     * earlier ones.
     */
    public Intent resultIntent;

    /**
     * The presenter is bound here, so mPresenter is set before any view callback can reach it.
     */
    public BookListDetailFragment() {
        setPresenter(new BookListPresenter(this));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_list2_layout, container, false);
    }

    @Override
    public void onViewCreated(android.view.View view, android.os.Bundle savedInstanceState) {
        // Fields are assigned before super.onViewCreated is called, so every reference below is
        // already set when the base class's version runs.
        bindViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Order matters: adjustTopLayout needs collapsingToolbar and headRoot, setListeners needs the
     * comment bar views, and initRecyclerView calls setHasNoMoreData, which touches recyclerView,
     * so all findViewById calls must come first.
     */
    public final void bindViews(View view) {
        rootView = view.findViewById(R.id.root_view);
        coordinatorLayout = view.findViewById(R.id.coordinator);
        appBarLayout = view.findViewById(R.id.appBar);
        collapsingToolbar = view.findViewById(R.id.cToolbarLayout);

        headRoot = view.findViewById(R.id.headRoot);
        titleBar = view.findViewById(R.id.title_bar);
        themeContainer = view.findViewById(R.id.root_title2);
        recyclerView = view.findViewById(R.id.recycler_view);

        //底部输入框
        commentBackground = view.findViewById(R.id.et_comment_bg);
        commentRoot = view.findViewById(R.id.et_comment_root);
        commentInput = view.findViewById(R.id.et_comment_in);
        commentButton = view.findViewById(R.id.bt_comment);
        starButton = view.findViewById(R.id.bt_star);
        emptyView = (EmptyViewGroup) findViewById(R.id.empty_view);

        adjustTopLayout();
        initTitleMenus();
        setListeners();
        initHeaderView();
        initRecyclerView();
        setEmptyReloadListener();
    }

    public final void initHeaderView() {
        // Inflated with attachToRoot true, so the header children are looked up on headRoot
        // itself.
        getLayoutInflater().inflate(R.layout.item_book_list2_head_layout, headRoot, true);
        titleText = headRoot.findViewById(R.id.et_title);
        subTitleText = headRoot.findViewById(R.id.et_sub_title);
        labelLayout = headRoot.findViewById(R.id.ll_label_root);

        userCover = headRoot.findViewById(R.id.iv_user_cover);
        userName = headRoot.findViewById(R.id.tv_user_name);
        userRoot = headRoot.findViewById(R.id.user_root);

        collectButton = headRoot.findViewById(R.id.bt_collection);
        int textColor = ContextCompat.getColor(getContext(), R.color.app_theme_select_color_bg_text_color);
        collectButton.setTextColor(textColor);
        // The button's background comes from ViewUtil.frameDrawable2, built from the same text
        // colour passed through percentageAlphaColor at 0.20.
        collectButton.setBackground(ViewUtil.frameDrawable2(0.50f, 12.5f, ViewUtil.percentageAlphaColor(textColor, 0.20f), 0));
        collectButton.setOnClickListener(this::onCollectClick);

        // showAll(true) lays out every tag; each one is built by createTagView, and onClicked is
        // empty, so tapping a tag does nothing.
        labelLayout.setFirstTopMargin(0).setRightMargin(0)
                .setLeftMargin(0)
                .setHorizontalMargin(getResources().getDimensionPixelSize(R.dimen.dp_16))
                .setVerticalMargin(getResources().getDimensionPixelSize(R.dimen.dp_5))
                .setShowAll(true)
                .setCallback(new TabStreamLayout.TabLayoutCallback<JSONObject>() {

                    @Override
                    public void onClicked(View view, JSONObject o) {
                    }

                    @Override
                    public View createTextView(JSONObject s) {
                        return createTagView(s);
                    }
                });
    }

    public final void initRecyclerView() {
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setLoadMoreListener(this);
        listAdapter = new CommentListAdapter(getContext(), this);
        recyclerView.setAdapter(listAdapter);
        listAdapter.setItemClickListener(this);
        // Load-more starts disabled; the presenter re-enables it through setHasNoMoreData when
        // more comments exist.
        setHasNoMoreData(true);
    }

    public final void initTitleMenus() {
        titleBar.setImmersive(true);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(this::onBackClick);

        // shelfIcon and editIcon are only assigned when getMenuView runs, and updateShelfButton
        // and showBookListInfo dereference them, so those calls depend on the menus having been
        // built.
        titleBar.addMenu(new Menu<TextView>() {

            @Override
            public TextView getMenuView() {
                final int padding = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_8);
                shelfIcon = new IconView(getContext());
                shelfIcon.setText(getResources().getString(R.string.icon_main_tab_shelf));
                shelfIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one_level_color));
                shelfIcon.setTextSize(22);
                shelfIcon.setGravity(Gravity.CENTER);
                // Left padding is 8dp and right padding is twice that, 16dp; setTextSize(22) with
                // no unit is in sp.
                shelfIcon.setPadding(padding, 0, padding + padding, 0);
                shelfIcon.setLayoutParams(new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                shelfIcon.setOnClickListener(this::onShelfMenuClick);
                return shelfIcon;
            }

            private void onShelfMenuClick(View v) {
                mPresenter.addAllToShelf();
            }
        });

        titleBar.addMenu(new Menu<TextView>() {
            @Override
            public TextView getMenuView() {
                final int padding = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_8);
                editIcon = new IconView(getContext());
                editIcon.setText(getResources().getString(R.string.icon_edit));
                editIcon.setTextColor(ContextCompat.getColor(getContext(), R.color.text_one_level_color));
                editIcon.setTextSize(22);
                editIcon.setGravity(Gravity.CENTER);
                editIcon.setPadding(padding, 0, padding + padding, 0);
                editIcon.setLayoutParams(new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                editIcon.setOnClickListener(this::onEditMenuClick);
                return editIcon;
            }

            private void onEditMenuClick(View v) {
                mPresenter.openBookListEditor();
            }
        });
    }

    /**
     * Fills the header from the loaded detail and switches the screen to its content state first,
     * so a reload that ends here clears the loading view.
     */
    public void showBookListInfo(BookListInfo detail) {
        showContent();
        titleText.setText(detail.getName());
        subTitleText.setText(detail.getIntro());
        List<JSONObject> label = detail.getLabel();
        labelLayout.setKeywords(label);
        //点赞
        updateLikeButton(detail.isZaned(), detail.getZanCount());
        //用户
        if (!String.valueOf(UserDataManager.getInstance().getUserId()).equals(detail.getUserId()) && detail.getAuthor() != null) {
            editIcon.setVisibility(View.GONE);
            userRoot.setVisibility(View.VISIBLE);
            updateCollectButton(detail);
            AuthorUser user = detail.getAuthor();
            if (user != null) {
                GlideLoader.setCoverCircle(userCover, user.getAvatar());
                userName.setText(user.getNickName());
            }
        } else {
            editIcon.setVisibility(View.VISIBLE);
            userRoot.setVisibility(View.GONE);
        }
    }

    public void refreshList() {
        recyclerView.notifyDataSetChanged();
    }

    public void refreshItem(int position) {
        recyclerView.notifyItemChanged(position);
    }

    /**
     * Ignored once the activity is gone or finishing, so a late presenter callback does not touch
     * the list.
     */
    public void setHasNoMoreData(boolean isNoMoreData) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        recyclerView.setIsNoMoreData(isNoMoreData);
    }

    /**
     * Hands the whole list to the adapter through setData and then redraws every row.
     */
    public void appendItems(List<Object> items) {
        listAdapter.setData(items);
        recyclerView.notifyDataSetChanged();
    }

    /**
     * The presenter swaps the items after the comment section for the new page, then the list is
     * fully redrawn and its loading-more state cleared.
     */
    public void appendComments(List<CommentSingleInfo> comments) {
        mPresenter.replaceItemsAfterComment(comments);
        recyclerView.notifyDataSetChanged();
        recyclerView.setLoadingMore(false);
    }

    /**
     * Same flow as appendComments, but for a list of comment users.
     */
    public void appendCommentUsers(List<CommentUser> users) {
        mPresenter.replaceItemsAfterComment(users);
        recyclerView.notifyDataSetChanged();
        recyclerView.setLoadingMore(false);
    }

    public void updateCommentsAt(int position, List<CommentSingleInfo> comments) {
        mPresenter.replaceItemsAfterComment(comments);
        recyclerView.notifyItemChanged(position, comments.size() - position - 1);
    }

    /**
     * A null list leaves the current tabs in place, and an empty list just clears them. Separators
     * go only between tabs, so n tabs give 2n-1 children; three tabs, for example, give tab, line,
     * tab, line, tab. Each separator is 20dp by 1dp with a 20dp top margin.
     */
    public void showThemeTabs(List<BooklistThemeInfo> tabs) {
        if (tabs == null) {
            return;
        }
        themeContainer.removeAllViews();
        int tabsSize = tabs.size();
        for (int i = 0; i < tabsSize; i++) {
            BooklistThemeInfo tab = tabs.get(i);
            themeContainer.addView(createThemeView(tab, i));
            if (i < tabsSize - 1) {
                View line = new View(getContext());
                line.setBackgroundColor(ContextCompat.getColor(getContext(), R.color.segment_line_color));
                int lineWidth = getResources().getDimensionPixelSize(R.dimen.dp_20);
                int lineHeight = getResources().getDimensionPixelSize(R.dimen.dp_1);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(lineWidth, lineHeight);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_20);

                themeContainer.addView(line, params);
            }
        }
    }

    /**
     * The comment bar and coordinator are hidden so that only the loading view (code -3) shows;
     * showContent reverses this with code 0.
     */
    public void showLoading() {
        Util.hideViews(commentBackground, coordinatorLayout);
        emptyView.handleEmptyView(-3,"加载中...");
    }

    /**
     * Error state uses code -1 and shows the given message.
     */
    public void showError(String msg) {
        emptyView.handleEmptyView(-1,msg);
    }

    public void showContent() {
        Util.showViews(commentBackground, coordinatorLayout);
        emptyView.handleEmptyView(0, null);
    }

    /**
     * No-data state uses code -2.
     */
    public void showNoServiceData() {
        emptyView.handleEmptyView(-2,"服务无数据");
    }

    /**
     * Builds the activity result from the presenter's current comment count, like count and like
     * flag plus the caller's type, and sets it with result code 1.
     */
    public void returnResult(int type) {
        if (resultIntent == null) {
            resultIntent = new Intent();
        }
        resultIntent.putExtra("type", type);
        int commentCount = mPresenter.getCommentCount();
        int likeCount = mPresenter.getStarCount();
        resultIntent.putExtra("commentCount", commentCount);
        resultIntent.putExtra("likeCount", likeCount);
        resultIntent.putExtra("isLike", mPresenter.isStarred());
        setResult(1, resultIntent);
    }

    /**
     * Only the icon glyph and its colour change with the liked flag; the count argument is not
     * read here.
     */
    public void updateLikeButton(boolean liked, int count) {
        starButton.setText(getResources().getString(liked ? R.string.icon_like : R.string.icon_no_like));
        int textColor = ContextCompat.getColor(getContext(), liked ? R.color.msg_point_out : R.color.text_one_level_color);
        starButton.setTextColor(textColor);
    }

    /**
     * Three labels: collected always shows the count, for example 5 gives "已收藏·5"; not collected
     * with 0 shows the plain label; not collected with a count appends it after a dot. The null
     * check covers calls made before initHeaderView has run.
     */
    public void updateCollectButton(BookListInfo info) {
        if (collectButton != null) {
            if (info.isCollected()) {
                collectButton.setText("已收藏·" + info.getCollectCount());
            } else {
                if (info.getCollectCount() == 0) {
                    collectButton.setText("收藏书单");
                } else {
                    collectButton.setText("收藏书单·" + info.getCollectCount());
                }
            }
        }
    }

    /**
     * The shelf menu icon glyph is picked by whether the given list is empty.
     */
    public void updateShelfButton(List<BookDetailsTwo> addedBooks) {
        if (addedBooks.isEmpty()) {
            shelfIcon.setText(getResources().getString(R.string.icon_already_add_book_shelf));
        } else {
            shelfIcon.setText(getResources().getString(R.string.ic_see_add_shelf));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 888 is handled: result 101 closes this screen, 100 reloads the detail, and
        // any other result is ignored.
        if (requestCode == 888) {
            if (resultCode == 101) {
                finish();
            } else if (resultCode == 100) {
                getPresenter().loadDetail();
            }
        }
    }

    @Override
    public int etViewHeight() {
        // Converted from 60dp once and cached in commentViewHeight for later calls.
        if (commentViewHeight == 0) {
            commentViewHeight = Util.dipToPixel2(60);
        }
        return commentViewHeight;
    }

    /**
     * Called with the keyboard state. On close, the typed text is cleared, the comment icon and
     * like button come back, and the hint resets, which also drops any reply target set by
     * prepareReply.
     */
    @Override
    public void keyOpen(boolean open) {
        if (open) {
            showCommentInput();
        } else {
            resetCommentInput();
            setCommentHintDefault();
        }
    }

    /**
     * Hides the keyboard and returns true so the tap counts as handled.
     */
    @Override
    public boolean keyOtherNoClick() {
        hideKeyboard();
        return true;
    }

    @Override
    public void onLoadMore() {
        mPresenter.requestMoreComments();
    }

    /**
     * The hint names who is answered: tree grade 1 uses the comment prefix and any other grade the
     * reply prefix, followed by the author's nickname shortened through StringUtil.userName with
     * 8. Focus is then forced onto the input and the keyboard is opened.
     */
    public void prepareReply(CommentSingleInfo commentInfo) {
        commentInput.setHint((commentInfo.getTreeGrade() == 1 ? "评论:" : "回复:") + StringUtil.userName(8, commentInfo.getAuthor().getNickName()));
        showCommentInput();
        commentInput.setFocusable(true);
        commentInput.setFocusableInTouchMode(true);
        commentInput.requestFocus();
        commentInput.findFocus();
        Util.showInputMethodManagerKeyStore(commentInput, true);
    }

    @Override
    public boolean onBackPress() {
        finish();
        return true;
    }

    /**
     * The touch listener switches the bar to compose mode on ACTION_DOWN, and the editor listener
     * sends on the IME send action.
     */
    @SuppressLint("ClickableViewAccessibility")
    public final void setListeners() {
        commentInput.setOnTouchListener(this::onInputTouch);
        commentInput.setOnEditorActionListener(this::onEditorAction);

        commentBackground.setViewListener(this);

        commentButton.setOnClickListener(this::onSendClick);
        starButton.setOnClickListener(this::onLikeClick);
    }

    /**
     * Invoked from the empty view's retry, so a failed load is retried through loadDetail.
     */
    @Override
    public void onReload() {
        mPresenter.loadDetail();
    }

    /**
     * Positions from 10000 up mean the add-to-shelf action on the book at position minus 10000;
     * for example, 10003 adds the book and redraws row 3. Lower positions open the book's detail
     * page. Items that are not BookDetailsTwo are ignored.
     */
    @Override
    public void onItemClick(View view, int position, Object item) {
        if (item instanceof BookDetailsTwo) {
            BookDetailsTwo book = (BookDetailsTwo) item;
            if (position < 10000) {
                PluginRely.openBookDetail(book.getBookId(), book.getBookVersion(), book.getBookType());
            } else {
                // The book is saved to the shelf, marked as joined, and removed through the
                // presenter before its row is redrawn.
                ShelfDataManager.getInstance().addShelf(book.toShelfBook());
                book.setJoinShelf(true);
                mPresenter.removeBook(book);
                recyclerView.notifyItemChanged(position - 10000);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    public View createTagView(JSONObject tag) {
        TextView textView = new TextView(getContext());
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        textView.setTextColor(getResources().getColor(R.color.text_three_level_color));
        textView.setGravity(Gravity.CENTER);
        textView.setText("#" + tag.getString("name"));
        return textView;
    }

    /**
     * Builds a vertical item: a 40dp circle frame holding a centred 24dp icon, above a 65dp-wide
     * single-line title that ends in an ellipsis, 8dp below. The icon, circle background and text
     * colour all use state lists built by ViewUtil, so they change with the item's selected state.
     */
    public final View createThemeView(BooklistThemeInfo theme, int position) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);

        FrameLayout coverRoot = new FrameLayout(getContext());
        int coverSize = getResources().getDimensionPixelSize(R.dimen.dp_24);
        ImageView imageView = new ImageView(getContext());
        imageView.setImageDrawable(ViewUtil.frameSelectedDrawable(ContextCompat.getDrawable(getContext(), R.drawable.icon_booklist_theme_sele),
                ContextCompat.getDrawable(getContext(), R.drawable.icon_booklist_theme_def)));
        FrameLayout.LayoutParams params1 = new FrameLayout.LayoutParams(coverSize, coverSize);
        params1.gravity = Gravity.CENTER;
        coverRoot.addView(imageView, params1);
        // coverSize is reused: 24dp for the icon above, 40dp from here for the circle and its oval
        // backgrounds.
        coverSize = getResources().getDimensionPixelSize(R.dimen.dp_40);
        // Both ovals use the highlight colour through percentageAlphaColor, one at 0.20 and one at
        // 0.10, picked by selected state.
        Drawable selectDrawable = ViewUtil.ovalDrawable(ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.20f), coverSize);
        Drawable unSelectDrawable = ViewUtil.ovalDrawable(ViewUtil.percentageAlphaColor(PluginRely.getHighlightColor(), 0.10f), coverSize);
        coverRoot.setBackground(ViewUtil.frameSelectedDrawable(selectDrawable, unSelectDrawable));

        layout.addView(coverRoot, new LinearLayout.LayoutParams(coverSize, coverSize));

        TextView textView = new TextView(getContext());
        textView.setTextSize(13);
        textView.setLines(1);
        textView.setTextColor(ViewUtil.frameSelectedColor(PluginRely.getHighlightColor(), ContextCompat.getColor(getContext(), R.color.text_two_level_color)));
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setGravity(Gravity.CENTER);
        int textWidth = getResources().getDimensionPixelSize(R.dimen.dp_65);
        textView.setText(theme.getTitle());

        LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(textWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        params2.topMargin = getResources().getDimensionPixelSize(R.dimen.dp_8);
        layout.addView(textView, params2);

        // Selection set on the outer layout is passed down to its children by ViewGroup, which is
        // how the nested state drawables react to it.
        layout.setSelected(false);
        layout.setOnClickListener(v -> selectThemeTab(theme, v));
        return layout;
    }

    /**
     * Tapping the tab that is already selected returns early, so it does not scroll again.
     * Otherwise every child, separators included, is deselected, the tapped one is selected, and
     * the list scrolls so that the item at the theme's sort index sits at the top with zero
     * offset.
     */
    private void selectThemeTab(BooklistThemeInfo theme, View v) {
        if (v.isSelected()) {
            return;
        }
        int childCount = themeContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            themeContainer.getChildAt(i).setSelected(false);
        }
        v.setSelected(true);
        int sort = theme.getSort();
        layoutManager.scrollToPositionWithOffset(sort, 0);
    }

    private void onCollectClick(View v) {
        mPresenter.toggleCollect();
    }

    /**
     * Like on the book list itself goes through starComment with 1 and 0; comment likes in onClick
     * pass 2 and the item position.
     */
    private void onLikeClick(View v) {
        mPresenter.starComment(1, 0);
    }

    private void onSendClick(View v) {
        submitComment();
    }

    /**
     * Returns false so the editor's default handling of the action still runs after sending.
     */
    private boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEND) {
            submitComment();
        }
        return false;
    }

    /**
     * Returns false so the EditText still gets the touch and can take focus and place the cursor.
     */
    private boolean onInputTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            showCommentInput();
        }
        return false;
    }

    /**
     * Click type and item position come from two view tags set on list item views; types 1 to 4
     * map to select, like, open and close on the presenter, and a type tag that is not an Integer
     * is ignored.
     */
    @Override
    public void onClick(View view) {
        Object type = view.getTag(R.id.comment_item_click_type);
        Object position = view.getTag(R.id.comment_detail_item_position);
        if (type instanceof Integer) {
            int clickType = (Integer) type;
            Integer itemPosition = (Integer) position;
            if (clickType == 1) {
                mPresenter.selectComment(itemPosition);
            }
            if (clickType == 2) {
                mPresenter.starComment(2, itemPosition);
            }
            if (clickType == 3) {
                mPresenter.openComment(itemPosition);
            }
            if (clickType == 4) {
                mPresenter.closeComment(itemPosition);
            }
        }
    }

    private void onBackClick(View v) {
        finish();
    }

    /**
     * Status bar height plus title bar height, so the collapsed app bar still clears the immersive
     * title bar.
     */
    public int getMinHeight() {
        return Util.getStatusBarHeight() + getResources().getDimensionPixelSize(R.dimen.title_bar_height);
    }

    /**
     * Returns 0 here, so the parallax branch in adjustTopLayout is skipped unless a subclass
     * returns 1.
     */
    public int getHeadSlideType() {
        return 0;
    }

    public final void adjustTopLayout() {
        minHeight = getMinHeight();
        collapsingToolbar.setMinimumHeight(minHeight);

        // On API 21 and above, a null outline provider removes the app bar's elevation shadow, and
        // the coordinator falls back to its bounds for its outline.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            appBarLayout.setOutlineProvider(null);
            coordinatorLayout.setOutlineProvider(ViewOutlineProvider.BOUNDS);
        }

        // Top padding of minHeight keeps the header content below the title bar that overlays it.
        headRoot.setPadding(0, minHeight, 0, 0);

        if (getHeadSlideType() == 1) {
            CollapsingToolbarLayout.LayoutParams headerParams = (CollapsingToolbarLayout.LayoutParams) headRoot.getLayoutParams();
            headerParams.setCollapseMode(CollapsingToolbarLayout.LayoutParams.COLLAPSE_MODE_PARALLAX);
            headerParams.setParallaxMultiplier(1.0f);
        }
    }

    /**
     * Compose mode: a visible cursor, the send label on the button, and the like button hidden;
     * resetCommentInput undoes each of these.
     */
    public final void showCommentInput() {
        commentInput.setCursorVisible(true);
        commentButton.setText("发表");
        starButton.setVisibility(View.GONE);
    }

    public final void resetCommentInput() {
        commentInput.setCursorVisible(false);
        commentInput.setText("");
        commentButton.setText(getResources().getString(R.string.icon_comment));
        starButton.setVisibility(View.VISIBLE);
    }

    public final void setCommentHintDefault() {
        commentInput.setHint("发表评论");
    }

    /**
     * Clears the text and closes the keyboard but leaves the hint and button mode alone; those are
     * reset by keyOpen(false).
     */
    public void clearCommentInput() {
        commentInput.setText("");
        hideKeyboard();
    }

    /**
     * Uses the input's window token, so it works whichever view currently holds focus in that
     * window.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(commentInput.getWindowToken(), 0);
    }

    /**
     * Text is trimmed first, so whitespace-only input such as "  " becomes empty and only shows a
     * toast instead of being sent.
     */
    public final void submitComment() {
        String content = commentInput.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            PluginRely.showToast("输入内容后操作");
        } else {
            mPresenter.sendComment(content);
        }
    }

    /**
     * Registers this fragment for the empty view's retry, which lands in onReload.
     */
    public final void setEmptyReloadListener() {
        emptyView.setOnReloadListener(this);
    }
}
