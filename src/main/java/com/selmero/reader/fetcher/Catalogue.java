/*
 * Loads a book's chapter catalogue and prepares it for display. getBookCatalogue reads the cached
 * catalogue file, sends its version with the request, writes each successful response back to that
 * file and falls back to the cached copy when the request fails. sortData later flattens the table
 * of contents into one list and marks each entry free or locked by its position in the full
 * chapter list, using isFree, which reuses one static probe Chapter across calls.
 */
package com.selmero.reader.fetcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.callback.OnFetchParseCallback;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.CatalogueInfo;
import com.selmero.reader.model.bean.Chapter;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class Catalogue {
    /**
     * Synchronous load with listener calls made on the calling thread and no parse callback.
     */
    public static void getBookCatalogue(String bookId, Fetcher.OnFetchFinishListener<CatalogueInfo> onFetchFinishListener) {
        getBookCatalogue(bookId, onFetchFinishListener, null,false);
    }

    /**
     * Search key reused by every isFree call; only its href is changed before each lookup.
     */
    private static Chapter mChapter;

    /**
     * Finds the chapter's index in list through indexOf, so the match follows Chapter's equals,
     * and reports free when that index is below allcount. With allcount 3, a chapter at index 5 is
     * locked; an href not in the list gives -1, which counts as free for any non-negative
     * allcount.
     */
    public static boolean isFree(List<Chapter> list, int allcount, String href) {
        if (mChapter == null) {
            mChapter = new Chapter();
        }
        mChapter.setHref(href);
        int i = list.indexOf(mChapter);
        return i < allcount;
    }

    /**
     * Builds sortList as top-level toc entries each followed by their direct children; deeper
     * levels are not walked. A null or empty toc makes the full chapter list the sortList as is,
     * with no states set. isEnd marks every entry free (0); otherwise each entry is checked
     * against the first num chapters of the full list.
     */
    public static void sortData(boolean isEnd, int num, CatalogueInfo catalogueInfo) {
        List<Chapter> list = catalogueInfo.getToc();
        List<Chapter> all = catalogueInfo.getChapters();
        if (list == null||list.isEmpty()) {
            catalogueInfo.setSortList(all);
        } else {
            List<Chapter> sort = new ArrayList<>();

            for (int x = 0; x < list.size(); x++) {
                Chapter chapter = list.get(x);
                if (!isEnd) {
                    // 0 = free, 1 = locked
                    chapter.setState(isFree(all, num, chapter.getHref()) ? 0 : 1);
                } else {
                    chapter.setState(0);
                }
                sort.add(chapter);
                final List<Chapter> children = chapter.getChildren();
                if (children != null && children.size() > 0) {
                    for (int ii = 0; ii < children.size(); ii++) {
                        Chapter childChapter = children.get(ii);
                        if (!isEnd) {
                            childChapter.setState(isFree(all, num, childChapter.getHref()) ? 0 : 1);
                        } else {
                            childChapter.setState(0);
                        }
                        sort.add(childChapter);
                    }
                }
            }
            catalogueInfo.setSortList(sort);
        }
    }


    public static class CatalogueFetcher extends Fetcher<NetInfo<CatalogueInfo>> {

        public CatalogueFetcher(Build<NetInfo<CatalogueInfo>> netInfoBuild) {
            super(netInfoBuild);
        }


        /**
         * Binds this fetcher to the catalogue endpoint; blocking or not comes from the builder,
         * which getBookCatalogue always sets to synchronous.
         */
        public void fetch() {
            super.fetch(UrlManager.getBasePath() + "/api/front/book/catalogue");
        }

        @Override
        public NetInfo<CatalogueInfo> parse(String body) {
            return JSON.parseObject(body, new TypeReference<NetInfo<CatalogueInfo>>() {
            });
        }
    }

    public static void getBookCatalogue(boolean sync, String bookId, Fetcher.OnFetchFinishListener<CatalogueInfo> onFetchFinishListener) {
        getBookCatalogue(sync, bookId, onFetchFinishListener, null);
    }

    public static void getBookCatalogue(boolean sync, String bookId, Fetcher.OnFetchFinishListener<CatalogueInfo> onFetchFinishListener, OnFetchParseCallback<NetInfo<CatalogueInfo>> onFetchParseCallback) {
        getBookCatalogue(sync, false, bookId, onFetchFinishListener, onFetchParseCallback);
    }

    /**
     * sync=false moves the whole load, including the file read, onto a new thread; the fetch
     * itself stays synchronous on whichever thread runs it.
     */
    public static void getBookCatalogue(boolean sync, boolean hideError, String bookId, Fetcher.OnFetchFinishListener<CatalogueInfo> onFetchFinishListener, OnFetchParseCallback<NetInfo<CatalogueInfo>> onFetchParseCallback) {
        if (sync) {
            getBookCatalogue(bookId, onFetchFinishListener, onFetchParseCallback,hideError);
        } else {
            new Thread(() -> getBookCatalogue(bookId, onFetchFinishListener, onFetchParseCallback,hideError)).start();
        }
    }

    /**
     * Reads the cache, blocks on the request, then calls one listener method. hideError true posts
     * listener calls to the main thread through APP.postToMain; false calls the listener directly
     * on the current thread.
     */
    public static void getBookCatalogue(String bookId, Fetcher.OnFetchFinishListener<CatalogueInfo> onFetchFinishListener, OnFetchParseCallback<NetInfo<CatalogueInfo>> onFetchParseCallback, boolean hideError) {
        String bookFileDirPath = PathHelper.getBookCataloguePath(bookId);
        File bookFileDir = new File(bookFileDirPath);
        if (!bookFileDir.isDirectory()) {
            bookFileDir.mkdirs();
        }
        String filePath = bookFileDirPath + PathHelper.CATALOGUE_TAG;
        File file = new File(filePath);
        CatalogueInfo tmpCatalogueInfo = null;
        String version = "";

        if (file.exists()) {
            String body = FileUtil.read(file);
            try {
                tmpCatalogueInfo = JSON.parseObject(body, CatalogueInfo.class);
                if (tmpCatalogueInfo != null) {
                    version = tmpCatalogueInfo.getVersion();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing, unreadable or version-less cache sends version "0".
        version = TextUtils.isEmpty(version) ? "0" : version;
        final CatalogueInfo finalTmpCatalogueInfo = tmpCatalogueInfo;
        HashMap<String, String> params = new HashMap<>();
        params.put("bookId", bookId);
        params.put("version", version);
        CatalogueFetcher catalogueFetcher = new Fetcher.Build<NetInfo<CatalogueInfo>>().setParams(params).setSync(true).setCacheType(CacheMode.NET_ONLY).parse(onFetchParseCallback).
                setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CatalogueInfo>>() {
                    @Override
                    public void showView(NetInfo<CatalogueInfo> catalogueInfoResultInfo, boolean islocal) {
                        // The cache is written before the listener check, so a result is stored
                        // even with no listener; only the data object is stored, matching how it
                        // is parsed back as CatalogueInfo above.
                        FileUtil.writePathContent(filePath, JSON.toJSONString(catalogueInfoResultInfo.getData()));
                        if (onFetchFinishListener == null) {
                            return;
                        }
                        if (hideError) {
                            APP.postToMain( ()-> onFetchFinishListener.showView(catalogueInfoResultInfo.getData(), false));
                        } else {
                            onFetchFinishListener.showView(catalogueInfoResultInfo.getData(), false);
                        }

                    }

                    @Override
                    public void showError(int code, String msg) {
                        if (onFetchFinishListener == null) {
                            return;
                        }
                        if (hideError) {
                            APP.postToMain(()-> {

                                // On failure a previously cached catalogue is shown with islocal
                                // true instead of the error; the error reaches the listener only
                                // when no cache could be read.
                                if (finalTmpCatalogueInfo != null) {
                                    onFetchFinishListener.showView(finalTmpCatalogueInfo, true);
                                } else {
                                    onFetchFinishListener.showError(code, msg);
                                }

                            });
                        } else {
                            if (finalTmpCatalogueInfo != null) {
                                onFetchFinishListener.showView(finalTmpCatalogueInfo, true);
                            } else {
                                onFetchFinishListener.showError(code, msg);
                            }
                        }
                    }
                }).build(CatalogueFetcher.class);
        catalogueFetcher.fetch();
    }


}
