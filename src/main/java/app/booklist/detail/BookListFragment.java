/*
 * Drives the book-list detail screen on top of the comment-detail base fragment. bindHeadInfo
 * fills the title bar and header from a BookListInfo and rebuilds unjoinedBooks, the list of books
 * not yet on the shelf. addAllToShelf and onCustomAction drain that list, and updateShelfButton
 * switches the shelf icon once it is empty. The title-bar menus created in initTitleBar set
 * addShelfButton and editButton, so those fields stay null until the title bar has asked each menu
 * for its view. The edit flow opens another screen with request code 888, and onActivityResult
 * reacts to its result.
 */
package app.booklist.detail;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IHeaderInfo;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;

public class BookListFragment extends CommentDetailFragment {
    /**
     * Null on big screens, because its menu is never added there; updateShelfButton returns early
     * in the same case, so the field is not touched.
     */
    public IconView addShelfButton;
    public IconView editButton;
    /**
     * Null until bindHeadInfo first runs; afterwards it holds the same BookDetailsTwo objects as
     * the list info, so marking them joined also updates what the header shows.
     */
    public List<BookDetailsTwo> unjoinedBooks;

    @Override
    public void onCustomAction(Object object) {
        if (object instanceof BookDetailsTwo) {
            BookDetailsTwo book = (BookDetailsTwo) object;
            // List.remove matches by equals, so only an entry equal to the reported book is
            // dropped, and nothing happens if none matches.
            unjoinedBooks.remove(book);
            updateShelfButton();
        }
    }

    public final void addAllToShelf() {
        if (unjoinedBooks == null || unjoinedBooks.isEmpty()) {
            return;
        }
        PluginRely.showLoading("加入中...");
        // Sends the whole list id rather than individual books; the server call covers every book
        // in the list at once.
        Shelf.booklistAddBookShelf(String.valueOf(((BookListInfo) mPresenter.getHeaderInfo()).getId()), new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showError(int errorCode, String errorMessage) {
                PluginRely.hideLoading();
                PluginRely.showToast(errorMessage);
            }

            @Override
            public void showView(NetInfo<Boolean> netInfo, boolean isCache) {
                PluginRely.hideLoading();
                // Flags every book that was still pending as joined before clearing the list; the
                // header shares these objects, so notifyDataSetChanged afterwards redraws them as
                // on the shelf.
                for (BookDetailsTwo book : unjoinedBooks) {
                    book.setJoinShelf(true);
                }
                //清除书籍
                unjoinedBooks.clear();
                // 更新屏幕顶部的添加书架按钮
                updateShelfButton();
                header.notifyDataSetChanged();

                Bundle extras = new Bundle();
                extras.putInt("type", 2);
                // Passes a bundle with type 2 and the value 1 to the update manager after a
                // successful add.
                PUManager.getInstance().update(extras, 1);
            }
        });
    }

    public final void openNewBookList() {
        //是否包含发布书单
        if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/newBookList")) {
            return;
        }
        //书单数据
        if (mPresenter.getHeaderInfo() == null) {
            return;
        }
        long id = ((BookListInfo) mPresenter.getHeaderInfo()).getId();
        String path = Router.makePluginUrl("meta_bookstore") + "/newBookList";
        Bundle bundle = new Bundle();
        // The id goes as a string, e.g. list id 57 becomes "57"; request code 888 is the one
        // onActivityResult checks.
        bundle.putString("id", String.valueOf(id));
        bundle.putBoolean("newActivity", true);
        Router.startActivityOrFragmentForResult(getActivity(), path, bundle, 888);
    }

    public final void updateShelfButton() {
        if (PluginRely.isBigScreen()) {
            return;
        }
        // Empty list shows the already-added icon, otherwise the add icon; e.g. after bindHeadInfo
        // finds 0 unjoined books, the button shows already-added straight away.
        if (unjoinedBooks.isEmpty()) {
            addShelfButton.setText(getResources().getString(R.string.icon_already_add_book_shelf));
        } else {
            addShelfButton.setText(getResources().getString(R.string.ic_see_add_shelf));
        }
    }

    @Override
    public void bindHeadInfo(IHeaderInfo headDetailInfo) {
        // Binding can arrive after the screen is closing or detached, when getResources and
        // getContext would no longer be usable.
        if (getActivity() == null || getActivity().isFinishing() || isDetached()) {
            return;
        }
        //设置顶部标题名字
        titleBar.setTitle(((BookListInfo) headDetailInfo).getName());
        //顶部标题透明
        titleBar.getTitleView().setAlpha(0);
        // 绑定书单头部信息
        header.bindHeadData(getContext(), headDetailInfo);
        // 绑定点赞信息
        starButton.setText(getResources().getString(headDetailInfo.isLike() ? R.string.icon_like : R.string.icon_no_like));
        starButton.setTextColor(ContextCompat.getColor(getContext(), headDetailInfo.isLike() ? R.color.msg_point_out : R.color.text_one_level_color));

        // 显示创建书单
        BookListInfo bookListInfo = (BookListInfo) headDetailInfo;
        // The current user id is turned into a string to compare with the list's user id, e.g.
        // user 42 matches "42"; a list without an author also gets the edit button.
        if (String.valueOf(UserDataManager.getInstance().getUserId()).equals(bookListInfo.getUserId()) || bookListInfo.getAuthor() == null) {
            editButton.setVisibility(View.VISIBLE);
        } else {
            //隐藏编辑按钮
            editButton.setVisibility(View.GONE);
        }

        List<BookDetailsTwo> books = bookListInfo.getBooks();
        // 筛选出未加入书架的书籍
        if (unjoinedBooks == null) {
            // Built on the first bind and reused afterwards, so the clear below resets it on each
            // refresh.
            unjoinedBooks = new ArrayList<>();
        }
        unjoinedBooks.clear();
        for (BookDetailsTwo book : books) {
            if (!book.isJoinShelf()) {
                unjoinedBooks.add(book);
            }
        }
        updateShelfButton();
    }

    @Override
    public void initRecyclerView() {
        super.initRecyclerView();
        commentList.setBackground(null);
        commentList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            public int scrolledY = 0;

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (com.selmero.reader.ui.widget.LinearLayoutManager) recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    return;
                }
                int pos = layoutManager.findFirstVisibleItemPosition();
                // dy is summed only while the first row is visible, so scrolledY tracks how far
                // the header has moved.
                if (pos == 0) {
                    //滑动距离
                    scrolledY += dy;
                    float height = ((BookListHeader) header).getThemeBg().getMeasuredHeight();
                    if (Math.abs(scrolledY) <= height) {
                        if (titleBar.getTitleView() != null) {
                            // The alpha is the fraction of the header background already scrolled
                            // past, e.g. 150 px of a 300 px background gives 0.5. Once scrolledY
                            // passes the height, the last alpha that was set stays.
                            titleBar.getTitleView().setAlpha(scrolledY / height);
                        }
                    }
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 888) {
            // Result 101 closes this screen and 100 reloads the list through the presenter; any
            // other result is ignored.
            if (resultCode == 101) {
                finish();
            } else if (resultCode == 100) {
                getPresenter().refresh();
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            //评论界面
            arguments.putInt("type", 2);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public void initTitleBar() {
        titleBar.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, 0, new int[]{Color.parseColor("#2E3E4D"), Color.parseColor("#3D5366")}));
        titleBar.setTitleColor(Color.WHITE);
        titleBar.setNavigationIconDefault();
        titleBar.setNavigationOnClickListener(this::onNavigationClick2);
        titleBar.setImmersive(true);

        // The shelf menu is only added on smaller screens, matching the early return in
        // updateShelfButton.
        if (!PluginRely.isBigScreen()) {
            titleBar.addMenu(new Menu<TextView>() {
                @Override
                public TextView getMenuView() {
                    int padding = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_8);
                    addShelfButton = new IconView(getContext());
                    addShelfButton.setText(getResources().getString(R.string.icon_main_tab_shelf));
                    addShelfButton.setTextColor(Color.WHITE);
                    addShelfButton.setTextSize(22);
                    addShelfButton.setGravity(Gravity.CENTER);
                    // The right padding is twice the left, and the layout params are WRAP_CONTENT
                    // wide and MATCH_PARENT tall.
                    addShelfButton.setPadding(padding, 0, padding + padding, 0);
                    addShelfButton.setLayoutParams(new TitleBar.LayoutParams(-2, -1));
                    addShelfButton.setOnClickListener(this::onMenuClick);

                    return addShelfButton;
                }

                private void onMenuClick(View view) {
                    addAllToShelf();
                }
            });
        }

        // 编辑添加按钮
        titleBar.addMenu(new Menu<TextView>() {
            @Override
            public TextView getMenuView() {
                int padding = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_8);
                // Assigned only here, so bindHeadInfo can set its visibility only after the title
                // bar has built this menu view.
                editButton = new IconView(getContext());
                editButton.setText(getResources().getString(R.string.icon_edit));
                editButton.setTextColor(Color.WHITE);
                editButton.setTextSize(22);
                editButton.setGravity(Gravity.CENTER);
                editButton.setPadding(padding, 0, padding + padding, 0);
                editButton.setLayoutParams(new TitleBar.LayoutParams(-2, -1));

                editButton.setOnClickListener(this::onMenuClick);

                return editButton;
            }

            private void onMenuClick(View view) {
                openNewBookList();
            }
        });
    }

    private void onNavigationClick2(View view) {
        finish();
    }
}
