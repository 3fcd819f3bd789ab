/*
 * Builds the string paths for the reader's files on device storage and creates the fixed
 * directories once. There are three kinds of root. Two roots are set by init(): BOOK_BASE_PATH,
 * the app's external files directory, and BOOK_BASE_CACHE_PATH, its external cache directory.
 * Another kind comes from SdcardUtil under FOLDER_NAME, and plugin paths come from PluginKeyUtil.
 * Per-book paths all nest under getBookPath, so most getters are plain string joins. Only
 * getApkDownloadPath and getScreensaverPath call init themselves. The other base-relative getters
 * need init to have run, since Java joins a null base as the text "null".
 */
package com.selmero.reader.app;

import app.plugin.PluginKeyUtil;

import android.annotation.SuppressLint;

import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.SdcardUtil;

import java.io.File;

@SuppressLint("SdCardPath")
public class PathHelper {
    
    public static final String FOLDER_NAME = "meta";
    /**
     * Set only at the end of init, so a later call to init returns early and does not recompute
     * the roots or create the directories again.
     */
    private static volatile boolean isInit = false;
    public static String BOOK_BASE_PATH = null;
    public static String BOOK_BASE_CACHE_PATH = null;
    public  static String CATALOGUE_TAG = "/toc";

    public static String SOURCE_CATALOGUE_TAG = "OEBPS/toc.ncx";

    public static String SOURCE_IMAGE_TAG = "OEBPS/Images";

    public static String SOURCE_CHAPTER_TAG = "OEBPS/Text";//不能以‘/’结尾
    /**
     * Calls init first, so the result is based on the real files directory even when nothing else
     * has initialised the class.
     */
    public static String getApkDownloadPath() {
        init();
        return BOOK_BASE_PATH + "/apk/";
    }

    /**
     * For example, bookId "42" and chapterName "c1" give BOOK_BASE_PATH + "/Books/42/Chapter/c1".
     */
    public static String getChapterPath(String bookId, String chapterName) {
        return getBookPath(bookId) + "/Chapter/" + chapterName;
    }

    public static String getNoteDirs() {
        return BOOK_BASE_PATH + "/note/";
    }

    public static String getScreensaverPath() {
        init();
        return BOOK_BASE_PATH + "/screensaver/";
    }

    public static void init() {
        if (isInit) {
            return;
        }
        // Both roots must be assigned before the createDir calls below, because those getters join
        // onto BOOK_BASE_PATH.
        BOOK_BASE_PATH = APP.getContext().getExternalFilesDir("").getAbsolutePath();
        BOOK_BASE_CACHE_PATH =APP.getContext().getExternalCacheDir().getAbsolutePath();
        FileUtil.createDir(PathHelper.getLogDirs());
        FileUtil.createDir(PathHelper.getFontDirs());
        FileUtil.createDir(PathHelper.getNoteDirs());
        FileUtil.createDir(PathHelper.getBookStopImage());
        FileUtil.createDir(PathHelper.getDexCacheParentDirectPath());
        isInit = true;
    }

    /**
     * Adds the dot before ext itself. For example, ("42", "c1", "xhtml") gives BOOK_BASE_PATH +
     * "/Books/42/Chapter/c1.xhtml".
     */
    public static String getChapterPath(String bookId, String chapterName, String ext) {
        return getBookPath(bookId) + "/Chapter/" + chapterName + "." + ext;
    }

    /**
     * A global note folder keyed by a numeric id, for example 7 gives BOOK_BASE_PATH + "/note/7/".
     * It differs from getBookNoteDirs, which nests under a book folder.
     */
    public static String getNoteDirs(long bookId) {
        return getNoteDirs() + bookId + "/";
    }

    public static String createTmpPathName(String path) {
        return path + ".tmp";
    }

    public static String getBookCachePath(String bookId) {
        return getBookPath(bookId) + "/Cache";
    }

    /**
     * Joins the folder with CATALOGUE_TAG, for example "42" gives BOOK_BASE_PATH +
     * "/Books/42/Catalogue/toc".
     */
    public static String getBookCatalogueFile(String bookId) {
        return getBookPath(bookId) + "/Catalogue"+CATALOGUE_TAG;
    }

    public static String getBookCataloguePath(String bookId) {
        return getBookPath(bookId) +"/Catalogue";
    }

    public static String getBookDir() {
        return SdcardUtil.getStorageDir() + FOLDER_NAME + "/books/";
    }

    public static String getBookInfoFile(String bookId) {
        return getBookPath(bookId) + "/info";
    }

    public static String getBookNoteDirs(String bookId, long bookId2) {
        return getBookPath(bookId) + "/note/" + bookId2 + "/";
    }

    public static String getBookPath(String bookId) {
        return BOOK_BASE_PATH + "/Books/" + bookId;
    }

    public static String getBookSourcePath(String bookId) {
        return getBookPath(bookId) + "/Source";
    }

    public static String getBookStopImage() {
        return BOOK_BASE_PATH + "/stop/";
    }

    public static String getCertificate(String bookId) {
        return getBookPath(bookId) + "/.c";
    }

    public static String getChapterDIRPath(String bookId) {
        return getBookPath(bookId) + "/Chapter";
    }

    public static String getChapterImgDIRPath(String bookId) {
        return getChapterDIRPath(bookId) + "/images/";
    }

    /**
     * An app-private path under "/data/data/", which is the same prefix that isInternalBook tests
     * for.
     */
    public static String getCloudCachePath() {
        return "/data/data/" + APP.getPackageName() + "/cache/cloudCache";
    }

    public static String getDexCacheParentDirectPath() {
        return PluginKeyUtil.getDexCacheParentDir();
    }

    public static String getExternalBookDir() {
        return SdcardUtil.getStorageDir() + FOLDER_NAME + "/externalBooks/";
    }

    public static String getExternalCacheDir() {
        return BOOK_BASE_CACHE_PATH;
    }

    public static String getFontDirs() {
        return BOOK_BASE_PATH + "/font/";
    }

    public static String getImageDIRPath(String bookId) {
        return getBookPath(bookId) + "/Images";
    }

    public static String getImageSaveDir() {
        return SdcardUtil.getStorageDir() + FOLDER_NAME + "/saveImage/";
    }

    public static String getImageSaveDirs() {
        return BOOK_BASE_CACHE_PATH + "/saveImage/";
    }

    public static String getInnerBookDir() {
        return SdcardUtil.getStorageDir() + FOLDER_NAME + "/books/.b/";
    }

    public static String getInsidePluginPath() {
        return PluginKeyUtil.getInsidePluginPath();
    }

    public static String getLogDirs() {
        return BOOK_BASE_PATH + "/logs/";
    }

    public static String getPluginBaseDir() {
        return SdcardUtil.getStorageDir() + FOLDER_NAME + "/plugins/";
    }

    /**
     * Joins straight onto BOOK_BASE_CACHE_PATH with no separator in between, then ends the result
     * with File.separator.
     */
    public static String getWebViewCacheDir() {
        return getExternalCacheDir() + "webview"+File.separator;
    }

    public static boolean isInit() {
        return isInit;
    }

    /**
     * A plain prefix test on the text, so a null path counts as not internal. Nothing is resolved
     * on disk.
     */
    public static boolean isInternalBook(String path) {
        if (path == null) {
            return false;
        }
        return path.startsWith("/data/data/");
    }

}
