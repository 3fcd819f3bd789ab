/*
 * Shows each tab of a SearchTypeInfo as one ViewPager page. Each page is the TabPagerView held by
 * that tab's SearchTabInfo. The view is built on the first instantiateItem with the shared click
 * listener and kept on the item, so later calls reuse it. setPrimaryItem runs when a page becomes
 * current: it pushes the keyword and search type into the view, then reloads or shows cached data.
 * getCount is zero until setSearchTypeInfo supplies the tabs, and replacing the tabs clears the
 * previous set.
 */
package adapter;

import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTabInfo;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.pager.search.ui.TabPagerView;

public class SearchPagerAdapter extends PagerAdapter {

    public SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> searchTypeInfo;
    public final View.OnClickListener clickListener;

    public SearchPagerAdapter(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public int getCount() {
        // With no info set the pager sees zero pages, so the getItem-based methods below are not
        // reached before setSearchTypeInfo.
        return searchTypeInfo == null ? 0 : searchTypeInfo.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return searchTypeInfo.getPageTitle(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        // instantiateItem returns the page view itself as the key object, so comparing by identity
        // is enough.
        return view == object;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        Log.e("测试setPrimaryItem", "destroyItem---po=" + position + ",obj=" + object.hashCode());
        // The key is the view, so it is cast back and detached. The SearchTabInfo still holds the
        // view, so the next instantiateItem adds that same view again instead of building a new
        // one.
        container.removeView((View) object);
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Log.e("测试setPrimaryItem", "instantiateItem---po=" + position);
        SearchTabInfo item = searchTypeInfo.getItem(position);
        // Builds the view only once for each tab and caches it on the item.
        if (item.view == null) {
            item.initView(container.getContext(), clickListener);
        }
        container.addView(item.view);
        return item.view;
    }

    @Override
    public void setPrimaryItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.setPrimaryItem(container, position, object);
        Log.e("测试setPrimaryItem", "setPrimaryItem---po=" + position + ",obj=" + object.hashCode());
        SearchTabInfo item = searchTypeInfo.getItem(position);
        // Tabs flagged isUpdate keep their current content and skip the reset and reload below.
        if (item.isUpdate) {
            return;
        }
        // If the item has no view reference, the container's child at the same index as the page
        // is taken as its view.
        if (item.view == null) {
            // getChildAt returns null when there is no child at that index
            if (container.getChildAt(position) != null) {
                item.view = (TabPagerView) container.getChildAt(position);
            }
        }
        if (item.view != null) {
            item.reset();
            item.view.setKeyWord(item.keyWork);
            item.view.setSearchType(item.searchType);
            // Tabs of type "library" drop their cached data, show loading and refresh. Every other
            // type redraws from item.data and passes true.
            if ("library".equals(item.searchType)) {
                item.resetData();
                item.view.showLoading();
                item.view.refresh();
            } else {
                item.view.setData(item.data, true);
            }
        }
    }

    public int positionOf(String search) {
        // Maps a type key to its page index. Returns 0 while no info is set, so the first page is
        // chosen.
        return searchTypeInfo != null ? searchTypeInfo.bottomTypeToPosition(search) : 0;
    }

    public void setSearchTypeInfo(SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> searchTypeInfo) {
        // The old info is cleared only when a different instance replaces it, including null.
        // Setting the same instance again keeps its contents.
        if (this.searchTypeInfo != null && this.searchTypeInfo != searchTypeInfo) {
            this.searchTypeInfo.clear();
        }
        this.searchTypeInfo = searchTypeInfo;
    }


}
