/*
 * Holds every argument needed to open a book while the reader permission check runs. When the
 * verdict arrives in onActionClick, only a Boolean TRUE lets JumpRouter.openBookFromCallback run,
 * with the saved arguments and the callback's action, view and data. Any other verdict, null
 * included, drops the request silently.
 */
package app.reader.jump;

import android.view.View;

import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.model.bean.TextPosition;

/**
 * 阅读权限("meta_home/reader")校验结果回调：权限管理以 data 传回是否允许，允许时才打开书籍。
 */
public class ReaderPermissionCallback implements OnActionClickListener {
    /**
     * All fields are final and set once, so the book opened is the one chosen when the check
     * started.
     */
    public final JumpRouter jumpRouter;
    public final long userBookId;
    public final String bookId;
    public final String bookName;
    public final String bookAuthors;
    public final String bookType;
    public final String bookVersion;
    public final int bookSource;
    public final String cover;
    public final int type;
    public final boolean isGratis;
    public final int freeCount;
    public final String uri;
    public final int isCache;
    public final int firstIndex;
    public final TextPosition end;
    public final int style;
    public final String chainId;

    /**
     * The arguments keep the order openBookFromCallback expects, so a new field must go in the
     * same place in both.
     */
    public ReaderPermissionCallback(JumpRouter jumpRouter, long userBookId, String bookId, String bookName, String bookAuthors, String bookType, String bookVersion, int bookSource, String cover, int type, boolean isGratis, int freeCount, String uri, int isCache, int firstIndex, TextPosition end, int style, String chainId) {
        this.jumpRouter = jumpRouter;
        this.userBookId = userBookId;
        this.bookId = bookId;
        this.bookName = bookName;
        this.bookAuthors = bookAuthors;
        this.bookType = bookType;
        this.bookVersion = bookVersion;
        this.bookSource = bookSource;
        this.cover = cover;
        this.type = type;
        this.isGratis = isGratis;
        this.freeCount = freeCount;
        this.uri = uri;
        this.isCache = isCache;
        this.firstIndex = firstIndex;
        this.end = end;
        this.style = style;
        this.chainId = chainId;
    }

    @Override
    public void onActionClick(int action, View view, Object data) {
        // data is the permission verdict (Boolean); a refused account does not open the book.
        if (!Boolean.TRUE.equals(data)) {
            return;
        }
        // The static call receives the router explicitly, along with the click's action, view and
        // verdict.
        JumpRouter.openBookFromCallback(jumpRouter, userBookId, bookId, bookName, bookAuthors, bookType, bookVersion, bookSource, cover, type, isGratis, freeCount, uri, isCache, firstIndex, end, style, chainId, action, view, data);
    }
}
