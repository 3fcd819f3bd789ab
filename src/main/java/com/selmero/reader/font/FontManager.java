/*
 * Keeps the reader's list of downloadable fonts in memory, merges it with a fetched list and a
 * JSON record in the font directory, and downloads font files. requestTypeface clears the list,
 * then the fetch result goes through onTypefacesFetched and syncLocalType into addMemoryTypeface,
 * which may rewrite the record. The static list is shared and guarded by lock. A finished download
 * marks its entry with state 1 and persists the list again. A lookup by name either reports the
 * font as ready or starts a download that reports progress to a listener on the UI thread.
 */
package com.selmero.reader.font;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.fetcher.Font;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.OnProgressListener;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.TypefaceInfo;
import com.selmero.reader.util.ArrayUtil;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import net.zendezo.FileWriteInfo;

/**
 * 字体
 */

public class FontManager {
    /**
     * File name of the JSON record of all font entries inside PathHelper.getFontDirs(), written by
     * writeLocal and read by syncLocalType.
     */
    public static String fontInfo = ".font_info";
    public static String otf = ".otf";
    /**
     * Zero-length array used as the monitor for readerTypefaces and for writes of its record.
     */
    public static final byte[] lock = new byte[0];
    /**
     * Null until resetTypefaces creates it; getTypeface reports not-found while it is null.
     */
    public static List<TypefaceInfo> readerTypefaces;
    public static Typeface iconTypeface;
    /**
     * Shared listener for the first downloadTypeface overload, replaced or cleared through
     * setDownloadProgressListener.
     */
    private static OnProgressListener<TypefaceInfo> progressListener;
    public static Typeface numTypeface;

    /**
     * 将可用字体存入内存
     *
     * @param needRefresh 是否需要刷新到本地
     * @param infoList    新增的字体信息
     */
    private static void addMemoryTypeface(boolean needRefresh, List<TypefaceInfo> infoList) {
        synchronized (lock) {
            // Appends rather than replaces, so it relies on resetTypefaces having cleared the list
            // first; when needRefresh is true the whole list, not just infoList, is written back.
            readerTypefaces.addAll(infoList);
            if (needRefresh) {
                //刷新到本地
                writeLocal(readerTypefaces);
            }
        }
    }

    /**
     * Sets state 1 and moves the entry to the end: remove drops a matching entry by TypefaceInfo
     * equality and add reinserts this instance, so the list keeps one copy before the record is
     * rewritten.
     */
    private static void downLoadTypefaceEnd(TypefaceInfo typefaceInfo) {
        typefaceInfo.setState(1);
        synchronized (lock) {
            readerTypefaces.remove(typefaceInfo);
            readerTypefaces.add(typefaceInfo);
            writeLocal(readerTypefaces);
        }
    }

    public static void downloadTypeface(boolean needCallback, TypefaceInfo info) {
        // needCallback only enforces that a listener was set; progress is still reported whenever
        // progressListener is non-null.
        if (needCallback)
            Objects.requireNonNull(progressListener, "请先调用setDownloadProgressListener()设置监听,不使用的时候，记得传null");
        if (info.getState() == 1) {
            if (progressListener != null)
                progressListener.progress(100, 0, 100, info);
            return;
        }
        // A state-0 entry whose file already exists is finished without any request.
        if (info.getState() == 0 && FileUtil.isExist(getLocalTypefacePath(info))) {
            downLoadTypefaceEnd(info);
            if (progressListener != null)
                progressListener.progress(100, 0, 100, info);
            return;
        }
        HttpHandler httpHandler = new HttpHandler();
        // Type 7 marks the entry finished and reports 100, and type 0 reports 0 of 0; both detach
        // the callback so no later event reaches it. Type 8 with a FileWriteInfo reports a
        // percentage.
        httpHandler.setOnHttpCallback((handler, type, d) -> {
            if (type == 7) {
                downLoadTypefaceEnd(info);
                if (progressListener != null)
                    PluginRely.runOnUiThread(() -> {
                        // Checked again on the UI thread because setDownloadProgressListener(null)
                        // may clear the listener between posting and running.
                        if (progressListener != null)
                            progressListener.progress(100, 0, 100, info);
                    });
                handler.setOnHttpCallback(null);
            } else if (type == 0) {
                if (progressListener != null)
                    PluginRely.runOnUiThread(() -> {
                        if (progressListener != null)
                            progressListener.progress(0, 0, 0, info);
                    });
                handler.setOnHttpCallback(null);
            } else if (type == 8 && d instanceof FileWriteInfo) {
                FileWriteInfo progress = (FileWriteInfo) d;
                // Floating division truncated to int: 512000 written of 2048000 bytes gives 0.25 *
                // 100 = 25.
                int progressInt = (int) ((double) progress.fileWriteLength / (double) progress.fileSize * 100);
                if (progressListener != null)
                    PluginRely.runOnUiThread(() -> {
                        if (progressListener != null)
                            progressListener.progress(progressInt, 0, 100, info);
                    });
            }
        });
        httpHandler.sendRequestForFile(info.getUrl(), getLocalTypefacePath(info));
    }

    public static Typeface getIconTypeface(Resources resources) {
        // Loaded from assets once and cached for later calls.
        if (iconTypeface == null) {
            iconTypeface = Typeface.createFromAsset(resources.getAssets(), "icon/iconfont.ttf");
        }
        return iconTypeface;
    }

    public static Typeface getNumTypeface(Resources resources) {
        if (numTypeface == null) {
            // Any exception is swallowed, so this can return null, and the next call tries again.
            try {
                numTypeface = Typeface.createFromAsset(resources.getAssets(), "D-DIN-Bold.ttf");
            } catch (Exception exception) {
            }
        }
        return numTypeface;
    }

    public static List<TypefaceInfo> getReaderTypefaces() {
        synchronized (lock) {
            return readerTypefaces;
        }
    }

    /**
     * 获取指定名称的字体
     */
    public static void getTypeface(String typefaceName, OnProgressListener<TypefaceInfo> listener) {
        Objects.requireNonNull(listener, "listener==null");
        // The listener gets (0, 0, -1, null) both when no list exists and when no name matches.
        if (readerTypefaces == null) {
            listener.progress(0, 0, -1, null);
            return;
        }
        TypefaceInfo foundTypefaceInfo = null;
        synchronized (lock) {
            // The first entry whose name equals typefaceName wins.
            for (TypefaceInfo typeface : readerTypefaces) {
                if (typeface.getName().equals(typefaceName)) {
                    foundTypefaceInfo = typeface;
                    break;
                }
            }
        }
        if (foundTypefaceInfo == null) {
            listener.progress(0, 0, -1, null);
            return;
        }
        // State 0 starts a download through the listener overload; any other state is reported as
        // complete at 100.
        if (foundTypefaceInfo.getState() == 0) {
            downloadTypeface(true, foundTypefaceInfo, listener);
        } else {
            listener.progress(100, 0, 100, foundTypefaceInfo);
        }
    }

    public static void requestTypeface() {
        // Clearing first lets the merge append into an empty list instead of duplicating entries.
        resetTypefaces();
        Font.requestFontSync(new Fetcher.OnFetchFinishListener<NetInfo<List<TypefaceInfo>>>() {
            @Override
            public void showView(NetInfo<List<TypefaceInfo>> result, boolean fromCache) {
                onTypefacesFetched(result.getData());
            }

            @Override
            public void showError(int code, String msg) {
                // A failed fetch is passed on as null, so syncLocalType runs with no network list.
                onTypefacesFetched(null);
            }
        });
    }

    public static void resetTypefaces() {
        synchronized (lock) {
            if (readerTypefaces == null) {
                readerTypefaces = new ArrayList<>();
            }
            readerTypefaces.clear();
        }
    }

    private static void syncLocalType(List<TypefaceInfo> netTypefaces) {
        // Polls every 50 ms until PathHelper is initialised, because the font directory path comes
        // from it; an interrupt is printed and the wait goes on.
        while (!PathHelper.isInit())
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        String s = Util.readJson(PathHelper.getFontDirs() + fontInfo);
        // With no readable record, the fetched list goes into memory and is written out as the new
        // record.
        if (TextUtils.isEmpty(s)) {
            if (ArrayUtil.isNotEmpty(netTypefaces)) {
                addMemoryTypeface(true, netTypefaces);
            }
            return;
        }
        List<TypefaceInfo> localInfo;
        // Unparseable JSON is handled like an empty record.
        try {
            localInfo = JSON.parseArray(s, TypefaceInfo.class);
        } catch (Exception e) {
            localInfo = null;
        }
        if (localInfo == null || localInfo.isEmpty()) {
            if (ArrayUtil.isNotEmpty(netTypefaces)) {
                addMemoryTypeface(true, netTypefaces);
            }
            return;
        }
        // With a record but no fetched entries, it returns before filling memory, so the list
        // stays as resetTypefaces left it.
        if (ArrayUtil.isEmpty(netTypefaces)) {
            return;
        }
        boolean needRefresh = false;//是否需要刷进本地
        TypefaceInfo localTypefaceInfo;
        int index;
        // Entries are matched by TypefaceInfo equality. Unknown ones are appended; a match with a
        // higher network version replaces the local one. Example: local version 1, network version
        // 2 gives local entry removed, its file deleted, network entry added at the end,
        // needRefresh true.
        for (TypefaceInfo networkTypefaceInfo : netTypefaces) {
            index = localInfo.indexOf(networkTypefaceInfo);
            if (index < 0) {
                localInfo.add(networkTypefaceInfo);
                needRefresh = true;
            } else {
                localTypefaceInfo = localInfo.get(index);
                if (localTypefaceInfo.getVersion() < networkTypefaceInfo.getVersion()) {
                    localInfo.remove(index);
                    FileUtil.delete(getLocalTypefacePath(localTypefaceInfo));
                    localInfo.add(networkTypefaceInfo);
                    needRefresh = true;//如果版本往上升了，需要标记更新一下
                }
            }
        }
        // The merged record, including local entries absent from the network list, becomes the
        // memory list; it is written only when something was added or upgraded.
        addMemoryTypeface(needRefresh, localInfo);
    }

    /**
     * Same flow as the other overload, but reports to the given listener and only when
     * needCallback is true.
     */
    public static void downloadTypeface(boolean needCallback, TypefaceInfo info, OnProgressListener<TypefaceInfo> listener) {
        if (needCallback)
            Objects.requireNonNull(listener, "请先调用setDownloadProgressListener()设置监听,不使用的时候，记得传null");
        if (info.getState() == 1) {
            if (needCallback)
                listener.progress(100, 0, 100, info);
            return;
        }
        if (info.getState() == 0 && FileUtil.isExist(getLocalTypefacePath(info))) {
            downLoadTypefaceEnd(info);
            if (needCallback)
                listener.progress(100, 0, 100, info);
            return;
        }
        HttpHandler httpHandler = new HttpHandler();
        httpHandler.setOnHttpCallback((handler, type, d) -> {
            if (type == 7) {
                downLoadTypefaceEnd(info);
                if (needCallback)
                    PluginRely.runOnUiThread(() -> listener.progress(100, 0, 100, info));
                handler.setOnHttpCallback(null);
            } else if (type == 0) {
                if (needCallback)
                    PluginRely.runOnUiThread(() -> listener.progress(0, 0, 0, info));
                handler.setOnHttpCallback(null);
            } else if (type == 8 && d instanceof FileWriteInfo) {
                FileWriteInfo progress = (FileWriteInfo) d;
                int progressInt = (int) ((double) progress.fileWriteLength / (double) progress.fileSize * 100);
                if (needCallback)
                    PluginRely.runOnUiThread(() -> listener.progress(progressInt, 0, 100, info));
            }
        });
        httpHandler.sendRequestForFile(info.getUrl(), getLocalTypefacePath(info));
    }

    /**
     * 将获取到的字体列表与本地记录同步
     */
    public static void onTypefacesFetched(List<TypefaceInfo> infoList) {
        syncLocalType(infoList);
    }

    /**
     * 获取本地字体文件
     *
     * @param info 字体信息
     * @return 字体
     */
    public static Typeface getLocalTypeface(TypefaceInfo info) {
        return Typeface.createFromFile(getLocalTypefacePath(info));
    }

    /**
     * 获取本地字体文件的路径地址
     */
    public static String getLocalTypefacePath(TypefaceInfo info) {
        return PathHelper.getFontDirs() + localTypefaceFileName(info);
    }

    private static String localTypefaceFileName(TypefaceInfo info) {
        // The name plus the URL's extension, with both slash kinds replaced by underscores so the
        // name stays inside the font directory: if getExt gives ttf, "Song/Ti" becomes
        // "Song_Ti.ttf".
        String fileName = (info.getName() + "." + FileUtil.getExt(info.getUrl())).replace('/', '_').replace('\\', '_');
        // "." and ".." would name directories, so their dots become underscores: a name of "."
        // with an empty extension gives "..", then "__".
        if (fileName.equals(".") || fileName.equals("..")) {
            fileName = fileName.replace('.', '_');
        }
        return fileName;
    }

    public static void setDownloadProgressListener(OnProgressListener<TypefaceInfo> l) {
        FontManager.progressListener = l;
    }

    private static void writeLocal(List<TypefaceInfo> typefaces) {
        // Serializes the whole list with fastjson and overwrites the record; the callers shown
        // hold lock.
        String json = JSON.toJSONString(typefaces);
        Util.writeString(PathHelper.getFontDirs() + fontInfo, json);
    }
}
