/*
 * Keeps a map of bottom-tab pages keyed by tab tag and turns integer update codes into refresh
 * calls on those pages. Pages join with addMainPager and leave with removeMainPager. update maps
 * each code to a tag and posts that page's update(data) to the global handler, so the refresh runs
 * later rather than inside the caller. The map is the one shared state, and add, remove and update
 * each lock on it. Code 0 also posts a status bar refresh.
 */
package com.selmero.reader.main.update;

import android.util.Log;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.titlebar.StatusBar;

import java.util.HashMap;

/**
 所有的页面更新都从这里发出
 */
public final class PUManager {

    /**
     * Created lazily by getInstance on first use; the field is public and not final.
     */
    public static PUManager instance ;

    /**
     * Holds at most one listener per tag, because the key is the listener's getMainTabTag().
     */
    public final HashMap<String, PUListener> mainPagers ;

    private PUManager(){

        // 以页面标记为键的底部TAB页面集合
        mainPagers = new HashMap<>();
    }

    public static PUManager getInstance(){

        if(null == instance){

            instance = new PUManager();
        }

        return instance ;
    }

    /**
     注册一个底部TAB页面
     */
    public final void addMainPager(PUListener listener){

        synchronized (mainPagers) {

            // A later listener whose tag is already present is ignored, so the first one
            // registered keeps the slot until it is removed.
            if (null == listener || mainPagers.containsKey(listener.getMainTabTag())){

                return ;
            }

            mainPagers.put(listener.getMainTabTag(), listener);
        }
    }

    /**
     移除一个底部TAB页面
     */
    public final void removeMainPager(PUListener listener){

        synchronized (mainPagers) {

            // The value check means a listener that was never stored cannot remove a different
            // listener that happens to share its tag.
            if (null == listener || !mainPagers.containsValue(listener)){

                return ;
            }

            mainPagers.remove(listener.getMainTabTag());
        }

    }

    /**
     @param data 更新所携的数据
     @param infos 页面更新的信息集合 可以同时更新多个

     通知页面更新
     */
    public void update(final Object data, int... infos){

        synchronized (mainPagers){

            // An empty code list does nothing; codes are handled in order, and a repeated code
            // posts its refresh again.
            final int length= infos.length;

            for (int i = 0; i < length; i++) {

                // Codes outside 0 to 7 are ignored; for example update(d, 0, 1) posts to
                // "main_tab", then the status bar, then "meta_bookshelf".
                switch (infos[i]){
                    case 0 :
                        updatePager(data,"main_tab");
                        updateStatusBar();
                        break;
                    case 1 :
                        updatePager(data,"meta_bookshelf");
                        break;
                    case 2 :
                        Log.e("测试一体机刷新","刷新书城");
                        updatePager(data,"meta_bookstore");
                        break;
                    case 3 :
                        updatePager(data,"meta_classify");
                        break;
                    case 4 :
                        updatePager(data,"meta_group");
                        break;
                    case 5 :
                        updatePager(data,"meta_mine");
                        break;
                    case 6 :
                        updatePager(data,"meta_media");
                        break;
                    case 7 :
                        updatePager(data,"meta_fastSee");
                        break;
                    default:

                        break;
                }
            }
        }
    }

    public void updateMainToast(){

        // Unlike updatePager, this reads the map without the lock and calls update("toast")
        // directly on the calling thread.
        final PUListener main= mainPagers.get("main_tab");

        if(null != main){

            main.update("toast");
        }
    }

    private void updatePager(Object data, String metaTag){

        // A tag with no registered page is skipped silently.
        final PUListener pager= mainPagers.get(metaTag);

        if(null != pager){

            // The listener and data are captured, so the call runs on the handler after the lock
            // has been released.
            PluginRely.getGlobalHandler().post(() -> pager.update(data));
        }
    }

    private void updateStatusBar(){

        PluginRely.getGlobalHandler().post(StatusBar.StatusUtil::update);
    }
}
