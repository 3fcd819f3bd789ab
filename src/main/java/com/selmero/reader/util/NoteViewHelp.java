/*
 * Connects the reader screen to a note plug-in view that is reached only through the INoteView
 * interface, and is used as the single instance returned by help(). The INoteView is created
 * lazily by Router.createNoteView on first need and then shared by every call. Until creation
 * succeeds, each call retries it and otherwise does nothing, returning null where a value is
 * expected. bindReaderView wraps the reader view inside the plug-in's root and hands the plug-in a
 * Note record. The other wrappers forward to the plug-in and print any Throwable instead of
 * passing it on; bindReaderView and unBindReaderView are the exceptions and catch nothing.
 */
package com.selmero.reader.util;

import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.selmero.reader.dao.NoteManager;
import com.selmero.reader.dao.bean.Note;
import com.selmero.reader.dao.bean.NotePageConfig;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.Point;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;

import java.util.List;

public class NoteViewHelp {

    private final static NoteViewHelp help = new NoteViewHelp();
    /**
     * Shared by every method. Only resetINoteView assigns it and nothing sets it back to null, so
     * the plug-in view outlives each bind and unbind.
     */
    private INoteView iNoteView;

    public void bindReaderView(BaseFragment<?> fragment, ViewGroup readerView, Bundle fragmentBd) {

        // Unless PluginRely.isIReaderSmart() is true, nothing happens and the reader view stays
        // where it is.
        if (!PluginRely.isIReaderSmart()) {
            return;
        }
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        // readerView must already sit in a ViewGroup parent. It is detached and its index saved
        // first, so it can be put back in the same place if the plug-in supplies no root view.
        ViewGroup parent = (ViewGroup) readerView.getParent();

        int readerIndex = parent.indexOfChild(readerView);
        parent.removeView(readerView);
        Note note = paramNote(fragmentBd);

        Bundle bundle = new Bundle();
        bundle.putInt("from", 2);
        bundle.putParcelable("note", note);

        iNoteView.bindFragment(fragment, bundle);
        ViewGroup noteView = iNoteView.getNoteView();
        if (noteView == null) {
            parent.addView(readerView, readerIndex);
            return;
        }
        // The plug-in root takes index 0 of the parent rather than the saved index, and the reader
        // goes to index 0 inside it, so the plug-in's own children draw on top of the reader.
        parent.addView(noteView, 0);

        noteView.addView(readerView, 0);
        // The fragment is cast to IDashingListener, so a fragment that does not implement it
        // throws ClassCastException here, after the views have already been rearranged.
        iNoteView.bindDashingListener((NoteViewHelp.IDashingListener) fragment);
    }

    private Note paramNote(Bundle fragmentBd) {
        // Looks up an existing note of type 2 for the book's id, type and version. When none is
        // found, it builds a note from the same fragment bundle keys, stamps noteId and updateTime
        // with the current milliseconds, inserts it, and stores the returned row id via set_id.
        Note note = NoteManager.getInstance().queryBookNote(2, fragmentBd.getString("bookId"), fragmentBd.getString("bookType"), fragmentBd.getString("bookVersion"));
        if (note == null) {
            note = new Note();
            note.setNoteName(fragmentBd.getString("bookName"));
            note.setBookId(fragmentBd.getString("bookId"));
            note.setBookVersion(fragmentBd.getString("bookVersion"));
            note.setBookType(fragmentBd.getString("bookType"));
            note.setBookSource(fragmentBd.getInt("bookSource"));
            note.setChapterId(fragmentBd.getString("chapterId"));
            note.setChapterName(fragmentBd.getString("chapterName"));
            note.setChapterVersion(fragmentBd.getString("chapterVersion"));
            note.setStartParagraph(fragmentBd.getInt("startParagraph"));
            note.setStartIndex(fragmentBd.getInt("startIndex"));
            note.setNoteType(2);
            note.setNoteId(System.currentTimeMillis());
            note.setUpdateTime(System.currentTimeMillis());
            note.set_id(NoteManager.getInstance().insert(note));
        }
        return note;
    }


    private void resetINoteView() {
        if (iNoteView != null) {
            return;
        }
        // Called at the top of every public method. If the router returns null, creation is tried
        // again on the next call.
        iNoteView = Router.createNoteView();
    }

    public LinearLayout createNoteMenu() {
        resetINoteView();
        if (iNoteView == null) {
            return null;
        }
        try {
            // Passes 1 as the from value, unlike the 2 that bindReaderView puts in its bundle.
            return iNoteView.createNoteMenu(1);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void savePage(NotePageConfig notePageConfig) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.savePage(notePageConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }

    }

    public List<NotePageConfig> loadPage(NotePageConfig notePageConfig) {
        resetINoteView();
        if (iNoteView == null) {
            return null;
        }
        try {
            return iNoteView.loadPage(notePageConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public Bitmap toBitmap(String argument, NotePageConfig notePageConfig) {
        resetINoteView();
        if (iNoteView == null) {
            return null;
        }
        try {
            return iNoteView.toBitmap(argument, notePageConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setAutoHandWrite(boolean b) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.setAutoHandWrite(b);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void clear() {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.clear();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void configurationChanged(Configuration newConfig) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.configurationChanged(newConfig);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void closeActionLine() {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.closeActionLine();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void openActionLine(NoteViewHelp.IDashingListener dashingListener) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.openActionLine(dashingListener);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void stealShow(Path cropPath) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.stealShow(cropPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void stealHide(Path cropPath) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.stealHide(cropPath);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void forceInvalidate(View menuView) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.forceInvalidate(menuView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setDialogTopId(int dialogTopId) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.setDialogTopId(dialogTopId);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void setDialogRootView(ViewGroup rootView) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.setDialogRootView(rootView);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void dialogBounds(Rect dialogBounds) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.dialogBounds(dialogBounds);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void dialogBoundsShow(boolean bool) {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.dialogBoundsShow(bool);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void hideDialog() {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            // The boolean that the plug-in's hideDialog returns is dropped here.
            iNoteView.hideDialog();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    public void unBindReaderView() {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        // Not wrapped in try, so a failure in the plug-in's unBindFragment reaches the caller.
        // This method does not move the reader view back out of the plug-in root.
        iNoteView.unBindFragment();
    }

    public void setTrackList() {
        resetINoteView();
        if (iNoteView == null) {
            return;
        }
        try {
            iNoteView.setTrackList();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The instance is built when the class loads and is never replaced, so every caller shares the
     * same iNoteView.
     */
    public static NoteViewHelp help() {
        return help;
    }

    /**
     * Contract for the plug-in object returned by Router.createNoteView. NoteViewHelp reaches the
     * plug-in only through it, so a new plug-in capability needs a method here and a forwarding
     * wrapper above.
     */
    public interface INoteView {
        /**
         * 绑定阅读器
         */
        void bindFragment(BaseFragment<?> fragment, Bundle bundle);

        /**
         * 获取插件的root
         */
        ViewGroup getNoteView();

        /**
         * 创建工具栏
         */
        LinearLayout createNoteMenu(int from);

        /**
         * 读取页数据
         */
        List<NotePageConfig> loadPage(NotePageConfig notePageConfig);

        /**
         * 保存页数据
         */
        void savePage(NotePageConfig notePageConfig);

        /**
         * 指定一个页转换为图片
         */
        Bitmap toBitmap(String argument, NotePageConfig notePageConfig);

        /**
         * 手写自动隐藏设置
         */
        void setAutoHandWrite(boolean b);

        /**
         * 做一些清理工作
         */
        void clear();

        /**
         * 横竖屏切换
         */
        void configurationChanged(Configuration newConfig);

        /**
         * 打开行动线
         */
        void openActionLine(IDashingListener onDashingListener);

        /**
         * 关闭行动线
         */
        void closeActionLine();

        /**
         * 偷取注释隐藏
         */
        void stealHide(Path cropPath);

        /**
         * 偷取注释显示
         */
        void stealShow(Path cropPath);

        /**
         * 强制更新
         */
        void forceInvalidate(View view);

        /**
         * 注解
         */
        void setDialogTopId(int dialogTopId);

        /**
         * 边界
         */
        void dialogBounds(Rect dialogBounds);

        /**
         * 显示
         */
        void dialogBoundsShow(boolean bool);

        /**
         * 隐藏
         */
        boolean hideDialog();

        /**
         * 设置父类
         */
        void setDialogRootView(ViewGroup rootView);

        /**
         * 解绑制阅读器
         */
        void unBindFragment();

        /**
         * 绑定行动线回调
         */
        void bindDashingListener(IDashingListener onDashingListener);

        void setTrackList();
    }

    /**
     * Receives the points of an action line. The fragment given to bindReaderView must implement
     * it, and openActionLine passes one through to the plug-in.
     */
    public interface IDashingListener {
        /**
         * 行动线回调
         */
        void dashing(List<Point> points);
    }
}
