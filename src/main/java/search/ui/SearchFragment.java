/*
 * Runs a search screen: typed text is trimmed and handed to the presenter when the keyboard's
 * search action fires or a history entry is tapped, and results come back through the show
 * methods. Two result areas take turns on screen: a flat list inside refreshLayout and a tabbed
 * pager fed by SearchPagerAdapter, while emptyView covers the empty and error states. Nearly every
 * click, list items included, lands in onClick, which reads an integer type from the view's
 * R.id.view_click_type tag. That type chooses between opening a book, replaying history, deleting
 * history, loading recommendations or switching tabs. Views are looked up in onViewCreated, and
 * all listener and adapter setup depends on that having run first.
 */
package search.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.TextPosition;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.pager.search.ui.TabRecyclerView;
import com.selmero.reader.ui.tb_pager.TbViewPager;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

import adapter.SearchPagerAdapter;
import y4.SearchPresenter;

/**
 * Acts as the click listener for its own buttons and, through initView, for result list items, so
 * one onClick routes all of them.
 */
public class SearchFragment extends BaseFragment<SearchPresenter> implements View.OnClickListener{
    /**
     * Inflated once and reused, so a second onCreateView call returns the same view tree instead
     * of building a new one.
     */
    public View rootView;

    public RelativeLayout clearButton;
    public EditText searchInput;
    public TextView searchButton;
    public View recommendButton;

    public SwipeRefreshLayout refreshLayout;
    public TabRecyclerView resultList;

    public SearchPagerAdapter adapter;
    public TbViewPager viewPager;

    public EmptyViewGroup emptyView;

    /**
     * Read from the "pageType" argument; the value 1 stops the recommend button and the empty
     * view's button from being wired to feedback.
     */
    public int pageType;
    /**
     * Set from a permission check in onViewCreated; it controls the recommend button's visibility
     * and which empty-state variant showEmpty uses.
     */
    public boolean showRecommend = false;

    public SearchFragment() {
        // The presenter is built with a reference to this fragment, and later steps reach it
        // through mPresenter for searches, history and feedback.
        setPresenter(new SearchPresenter(this));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        if(bundle != null){
            // Bundle.getInt returns 0 for a missing key, so pageType is 0 both without arguments
            // and without that key.
            pageType = bundle.getInt("pageType");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null){
            rootView = inflater.inflate(R.layout.fragment_search_layout,null);
            // Pads the top by the status bar height only in immersive mode, so content does not
            // sit under the status bar.
            rootView.setPadding(0,getIsImmersive() ? Util.getStatusBarHeight():0,0,0);
        }
        return rootView;
    }

    @Override
    public void onViewCreated(View root, Bundle savedInstanceState) {
        super.onViewCreated(root, savedInstanceState);
        clearButton = (RelativeLayout) findViewById(R.id.search_search_clear);
        searchInput = (EditText) findViewById(R.id.search_search_bg);
        searchButton = (TextView) findViewById(R.id.search_search_bt);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshView);
        resultList = (TabRecyclerView) findViewById(R.id.recycler_view);
        viewPager = (TbViewPager) findViewById(R.id.tb_page);
        emptyView = (EmptyViewGroup) findViewById(R.id.empty_view);
        recommendButton = findViewById(R.id.bt_recommend_book);
        recommendButton.setBackground(ViewUtil.ovalDrawable(PluginRely.getHighlightColor()));
        // The permission key defaults to false, so the recommend features stay hidden unless the
        // check grants them.
        showRecommend = AccountPermissionManager.getInstance().show("meta_search/recommend",false);
        recommendButton.setVisibility(showRecommend ? View.VISIBLE:View.GONE);

        // Both calls dereference the fields assigned above, so moving them earlier would throw
        // NullPointerException.
        bindListeners();
        initView();

        clearButton.setOnClickListener(this);
        // When pageType is 1 the recommend button can still be visible but gets no click listener.
        if(showRecommend && pageType != 1) {
            recommendButton.setOnClickListener(v-> mPresenter.openFeedback());
            // Sets up the empty view's extra button with the highlight colour and a transparent
            // drawable before its click is wired to feedback.
            emptyView.extBtTips(PluginRely.getHighlightColor(), 0,null,new ColorDrawable(Color.TRANSPARENT),new Rect(0,0,0,0));
            emptyView.getBtView().setOnClickListener(v->mPresenter.openFeedback());
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 绑定监听
     */
    public final void bindListeners(){
        // The search button carries no integer tag, so onClick sends it to handleBackOrClear,
        // which closes the screen rather than searching.
        searchButton.setOnClickListener(this);
        // Returning false lets the EditText still handle the touch itself; on ACTION_DOWN the
        // cursor that hideKeyboard hid is shown again and placed at the end.
        searchInput.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                searchInput.setCursorVisible(true);// 再次点击显示光标
                searchInput.setSelection(searchInput.getText().toString().length());//将光标移到最后
            }
            return false;
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String inputText = searchInput.getText().toString();
                clearButton.setVisibility(TextUtils.isEmpty(inputText) ? View.GONE : View.VISIBLE);
                // Emptying the box, for example through the clear button's setText(""), reloads
                // the search history.
                if(inputText.length() == 0){
                    mPresenter.loadSearchHistory();
                }
            }

            @Override
            public void afterTextChanged(Editable s) {}
        });
        // Returning false leaves the editor's default action handling in place after the search
        // starts.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                doSearch(1);
            }
            return false;
        });
    }

    /**
     * 初始化主View
     */
    public final void initView(){
        // Swipe-to-refresh is switched off; refreshLayout only serves as the container that the
        // show methods toggle.
        refreshLayout.setEnabled(false);
        // Result list item clicks come back to this fragment's onClick.
        resultList.addSendLog().setTag(getPageTag()).setOnItemClickListener(this);
        adapter = new SearchPagerAdapter(this);
        viewPager.setAdapter(adapter);
        viewPager.getTabLayout().setTabGravity(0);
        viewPager.getTabLayout().setTabMode(0);
    }

    /**
     * 处理关闭或清空搜索框
     * @param v 事件View
     */
    public final void handleBackOrClear(View v){
        // Reached only for views without an integer click tag; any other view does nothing here.
        if(v == searchButton){
            finish();
        }else if(v == clearButton){
            searchInput.setText("");
        }
    }

    /**
     * 执行搜索
     * @param type 搜索：1,历史搜索：2
     */
    public final void doSearch(int type){
        // Trimming makes whitespace-only input count as empty: "  " becomes "", a toast appears
        // and no query is sent.
        String input = searchInput.getText().toString().trim();
        if(TextUtils.isEmpty(input)){
            PluginRely.showToast("请输入内容");
            return;
        }
        // The presenter's later callbacks replace this state by hiding emptyView or switching it
        // to -1 or -2.
        emptyView.handleEmptyView(-3,null);
        mPresenter.doSearch(input);
        // The tracked keyword is the trimmed text; type 2 is logged as "searchHistory", and any
        // other type as "searchBtn".
        BuryingPointAPI.trackClick(new JsonObject()
                .put("page",pageTag)
                .put("element", type == 2 ? "searchHistory": "searchBtn")
                .put("keyword",input));
    }

    /**
     * 搜索类型名称
     */
    public final String typeName(int type){
        // Maps the tab click types to the names that adapter.positionOf looks up; any other type
        // yields null.
        switch (type){
            case 101:
                return "book";
            case 102:
                return "audio";
            case 103:
                return "full_text";
            default:
                return null;
        }
    }

    public void showResultList(List<Object> data,boolean hideKeyboard){
        hideProgressDialog();
        if(hideKeyboard){
            hideKeyboard();
        }
        // Flat-list mode: the pager and empty view are hidden so only one result area shows at a
        // time.
        Util.hideViews(emptyView,viewPager);
        Util.showViews(refreshLayout);
        resultList.setData(data,true);
    }

    public void showSearchResult(SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> data, boolean hideKeyboard){
        hideProgressDialog();
        if(hideKeyboard){
            hideKeyboard();
        }

        // Tab mode hides the flat list, reloads the adapter with the new data and always jumps
        // back to the first tab.
        Util.hideViews(emptyView,refreshLayout);
        Util.showViews(viewPager);
        adapter.setSearchTypeInfo(data);
        adapter.notifyDataSetChanged();
        viewPager.getViewPager().setCurrentItem(0);
    }

    /**
     * 隐藏键盘
     */
    public final void hideKeyboard(){
        // Needs an attached fragment, since getContext() supplies the input service; hiding the
        // cursor is undone by the touch listener.
        InputMethodManager manager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromWindow(searchInput.getWindowToken(),0);
        searchInput.setCursorVisible(false);
    }

    public void showError(){
        hideProgressDialog();
        hideKeyboard();
        Util.hideViews(refreshLayout,viewPager);
        // -1 marks the error state, replacing whichever result area was shown.
        emptyView.handleEmptyView(-1,"网络错误");
    }

    public void showEmpty(){
        hideProgressDialog();
        hideKeyboard();
        Util.hideViews(refreshLayout,viewPager);
        // With recommend on, the empty state also shows the recommend text and flags; its button
        // only opens feedback if onViewCreated wired it, that is when pageType is not 1.
        if(showRecommend){
            emptyView.handleEmptyView(-2,"暂无数据","向管理员推荐书籍",false,true,true);
        }else {
            emptyView.handleEmptyView(-2,"暂无数据");
        }
    }

    public void scrollToTop(){
        // Only affects the flat list, not the tabbed pager.
        resultList.scrollToPosition(0);
    }
    @Override
    public void onClick(View v) {
        // Views without an integer tag, such as the search and clear buttons, go to
        // handleBackOrClear. Integer types not matched in the switch do nothing.
        Object tag = v.getTag(R.id.view_click_type);
        if (!(tag instanceof Integer)) {
            //返回，清空
            handleBackOrClear(v);
            return;
        }
        int type = (Integer) tag;
        switch (type){
            case 1://书籍、音频、全文
                // The two extra tags carry the item object and an optional position, which
                // openItem inspects by type.
                openItem(v.getTag(R.id.view_click_obj),v.getTag(R.id.view_click_obj2));
                break;
            case 2:
                // The new text is not empty, so the text watcher does not reload history;
                // doSearch(2) then logs the click as a history search.
                searchInput.setText((String) v.getTag(R.id.view_click_obj));
                searchInput.setSelection(searchInput.getText().toString().length());
                doSearch(2);
                break;
            case 3://删除历史搜索
                mPresenter.deleteHistory();
                break;
            case 100://推荐列表
                mPresenter.loadRecommend(true);
                break;
            case 101:
            case 102:
            case 103:
                // For example, type 102 becomes "audio" and selects whatever pager position the
                // adapter reports for that name.
                viewPager.getViewPager().setCurrentItem(adapter.positionOf(typeName(type)));
                break;
        }
    }

    /**
     * 跳转内容
     * @param arg1 内容
     * @param arg2 位置
     */
    public final void openItem(Object arg1,Object arg2){
        // Dispatches on the runtime class of arg1; null or any other class opens nothing and logs
        // nothing.
        if(arg1 instanceof ListBookBean){
            ListBookBean bookBean = (ListBookBean) arg1;
            // A TextPosition means the reader opens straight at that position, with the name and
            // authors passed through TextPosition.removeTag; without one, the detail page opens
            // instead.
            if(arg2 instanceof TextPosition){
                PluginRely.openBook(-1,bookBean.getBookId(), TextPosition.removeTag(bookBean.getBookName()),
                        TextPosition.removeTag(bookBean.getBookAuthors()), bookBean.getBookType(),bookBean.getBookVersion(),0,
                        bookBean.getBookCoverUrl(), bookBean.getWordCount(),bookBean.isGratis(),bookBean.getGratisChapter(),
                        bookBean.getChapterId(),0,0,(TextPosition) arg2);
            }else {
                // Item type 20 opens the detail page with 4, type 30 with 5, and any other type
                // uses the overload that takes version and name.
                if (bookBean.getType() == 20) {
                    PluginRely.openBookDetail(bookBean.getBookId(),bookBean.getBookType(),4,bookBean.getChainId());
                }else if (bookBean.getType() == 30) {
                    PluginRely.openBookDetail(bookBean.getBookId(),bookBean.getBookType(),5,bookBean.getChainId());
                }else {
                    PluginRely.openBookDetail(bookBean.getBookId(),bookBean.getBookVersion(),bookBean.getBookName(), bookBean.getBookType(),bookBean.getChainId());
                }
            }
            // The logged keyword is the box's current untrimmed text, unlike doSearch, which logs
            // trimmed input.
            BuryingPointAPI.trackClick(new JsonObject().put("page",pageTag)
                    .put("element","bookCover")
                    .put("bid",bookBean.getBookId())
                    .put("chainId",bookBean.getChainId())
                    .put("keyword",searchInput.getText().toString())
                    .put("book_type",bookBean.getBookType()));
        }else if(arg1 instanceof ShelfBook){
            ShelfBook bookBean = (ShelfBook) arg1;
            // Shelf books open with their own record id and book source, and their click log has
            // no chainId or keyword.
            PluginRely.openBook(bookBean.getId(),bookBean.getBookId(), bookBean.getBookName(),bookBean.getBookAuthors(),
                    bookBean.getBookType(),bookBean.getBookVersion(),bookBean.getBookSource(),
                    bookBean.getBookCoverUrl(), bookBean.getWordCount(),bookBean.getIsGratis(),bookBean.getGratisChapter());
            BuryingPointAPI.trackClick(new JsonObject().put("page",pageTag)
                    .put("element","bookCover")
                    .put("bid",bookBean.getBookId())
                    .put("book_type",bookBean.getBookType()));
        }else if(arg1 instanceof InnerBook){
            InnerBook bookBean = (InnerBook) arg1;
            // Same as the shelf branch, except the source argument is fixed at 2.
            PluginRely.openBook(bookBean.getId(),bookBean.getBookId(), bookBean.getBookName(),bookBean.getBookAuthors(),
                    bookBean.getBookType(),bookBean.getBookVersion(),2,
                    bookBean.getBookCoverUrl(), bookBean.getWordCount(),bookBean.getIsGratis(),bookBean.getGratisChapter());
            BuryingPointAPI.trackClick(new JsonObject().put("page",pageTag)
                    .put("element","bookCover")
                    .put("bid",bookBean.getBookId())
                    .put("book_type",bookBean.getBookType()));
        }else if(arg1 instanceof BookDetailsTwo){
            BookDetailsTwo bookBean = (BookDetailsTwo) arg1;
            // Same as the ListBookBean branch, except that other types open the detail page with 0
            // instead of the version-and-name overload.
            if(arg2 instanceof TextPosition){
                PluginRely.openBook(-1,bookBean.getBookId(), TextPosition.removeTag(bookBean.getBookName()),
                        TextPosition.removeTag(bookBean.getBookAuthors()), bookBean.getBookType(),bookBean.getBookVersion(),0,
                        bookBean.getBookCoverUrl(), bookBean.getWordCount(),bookBean.isGratis(),bookBean.getGratisChapter(),
                        bookBean.getChapterId(),0,0,(TextPosition) arg2);
            }else {
                if (bookBean.getType() == 20) {
                    PluginRely.openBookDetail(bookBean.getBookId(),bookBean.getBookType(),4,bookBean.getChainId());
                }else if (bookBean.getType() == 30) {
                    PluginRely.openBookDetail(bookBean.getBookId(),bookBean.getBookType(),5,bookBean.getChainId());
                }else {
                    PluginRely.openBookDetail(bookBean.getBookId(),bookBean.getBookType(),0,bookBean.getChainId());
                }
            }
            BuryingPointAPI.trackClick(new JsonObject().put("page",pageTag)
                    .put("element","bookCover")
                    .put("bid",bookBean.getBookId())
                    .put("chainId",bookBean.getChainId())
                    .put("keyword",searchInput.getText().toString())
                    .put("book_type",bookBean.getBookType()));
        }
    }
}
