/*
 * Shows a dialog that can hold a shareable card, either a book excerpt or comment or a
 * caller-supplied view, above a bottom bar of share targets and book actions. Callers configure it
 * with chained calls such as showInfo or showInfoView, showShare, showFunction and the setters,
 * and then call show(). show() first styles the visible buttons and gives each one an Integer tag
 * and this click listener, and then fills the card from the bound data. onClick uses the tag to
 * pick an action: sharing through ShareImageTask, saving an image to the gallery, posting the sign
 * as a comment, or network requests for read visibility, book lists and downloads. The fields
 * bookDetail, shareSign, otherDetail and mBitmap decide which source each action uses.
 */
package com.selmero.reader.ui.dialog;

import com.google.zxing.WriterException;

import android.Manifest;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.callback.GlideLoadListener;
import com.selmero.reader.callback.OnShareBindViewCallback;
import com.selmero.reader.callback.OnShareDialogClickListener;
import com.selmero.reader.callback.OnShareMoreCallback;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.DownloadBookManager;
import com.selmero.reader.dao.ReaderDataManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.dao.bean.DownloadBook;
import com.selmero.reader.dao.bean.ReadRecord_Book;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Comment;
import com.selmero.reader.fetcher.Shelf;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.ThemeColorListener;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.UnderlineTextView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.BitmapUtil;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import share.ShareImageTask;

public class ShareOrMoreDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Share tags 0 to 4 equal a button's index in the share row's inner container, and function
     * tags 10 to 15 equal 10 plus its index in the function row. updateRealStyle gives out tags by
     * that position, so reordering the layout children changes which action a button fires.
     */
    public static final int share_meta = 0;
    public static final int share_wx = 1;
    public static final int share_wx_o = 2;
    public static final int share_album = 3;
    public static final int share_other = 4;

    public static final int function_bookInfo = 10;
    public static final int function_bookmark = 11;
    public static final int function_readPrivate = 12;
    public static final int function_bookList = 13;
    public static final int function_download = 14;
    public static final int function_error = 15;

    private LinearLayout mInfoRootRoot, mInfoRoot, mShareMetaBt, mShareWxBt, mShareWxOBt, mShareSaveAlbumBt, mShareOtherBt;
    private FrameLayout mShareMetaBg, mShareWxBg, mShareWxOBg, mShareSaveAlbumBg, mShareOtherBg;
    private ImageView mIconImg, mIconQrCode, mIvLogo, mShareMetaImg, mShareWxImg, mShareWxOImg, mShareSaveAlbumImg, mShareOtherImg,mIvShareUserCove;
    private RelativeLayout mBookInfo, mRootShareUser;
    private TextView mTvShareQuote,mTvShareBookName,mTvShareAuthor,mTvShareUserName,mTvShareTime,mTvShareMetaAu;
    private Button mBtSignBookClear;
    private LinearLayout mFunctionBookInfoBt, mFunctionBookmarkBt, mFunctionPrivateBt, mFunctionBookListBt, mFunctionDownloadBt, mFunctionErrorBt,mSignShareBts;
    private TextView mFunctionBookInfoTxt, mFunctionBookmarkTxt, mFunctionPrivateTxt, mFunctionBookListTxt, mFunctionDownloadTxt, mFunctionErrorTxt,mShareWxTxt,mShareWxOTxt,mShareMetaTxt,mShareSaveAlbumTxt,mShareOtherTxt;
    private IconView mFunctionBookInfoBg, mFunctionBookmarkBg, mFunctionPrivateBg, mFunctionBookListBg, mFunctionDownloadBg, mFunctionErrorBg;
    private HorizontalScrollView mShareRoot, mFunctionRoot;
    private UnderlineTextView mTvShareContent;
    private View mIconLine1, mIconLine2, mIconLine3, mIconLine4;
    /**
     * This is the view that gets screenshotted for the WeChat share when a sign is set, and for
     * the album save when no bitmap was given. showInfo and showInfoView both point it at
     * mInfoRootRoot; it stays null otherwise.
     */
    private View mShareImageView, mExtInfoRoot, rootView;
    /**
     * The sign set by showInfo. Its type chooses how bindView lays out the card. It is also the
     * payload that the share_meta button posts.
     */
    private Chapter_Sign shareSign;
    /**
     * When present, the book fills the card header and the QR code, and it is the link source for
     * WeChat sharing when no sign is set. The book-action buttons return early without it.
     */
    private BookDetail bookDetail;
    /**
     * Read only at share time, for the keys share_img, title_txt, share_detail and url. It is used
     * only when neither a sign nor a book is set.
     */
    private JSONObject otherDetail;

    private Bitmap mBitmap;//图片内容

    /**
     * Without a theme listener, updateRealStyle returns before tagging any button. In that case no
     * share or function button responds to clicks, and bindView skips every function label.
     */
    private ThemeColorListener mThemeListener;
    private OnShareMoreCallback mCallback;
    private OnShareBindViewCallback mBindViewCallback;
    /**
     * Gets the first look at every tagged click. Returning true from it stops the built-in
     * handling in onClick.
     */
    private OnShareDialogClickListener mActionListener;
    private XBookView mIvShareBookCove;
    /**
     * These permissions are checked before an album save and requested again from showMsgDialog
     * when they are missing.
     */
    public String[] permissions = new String[]{
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    public ShareOrMoreDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public ShareOrMoreDialog(Context context) {
        super(context);
        init(context);
    }

    /**
     * The data-carrying constructors store their field before init. init itself never reads the
     * field, so the only requirement is that it is set before show().
     */
    public ShareOrMoreDialog(Context context, BookDetail detail) {
        super(context);
        this.bookDetail = detail;
        init(context);
    }

    public ShareOrMoreDialog(Context context, JSONObject otherDetail) {
        super(context);
        this.otherDetail = otherDetail;
        init(context);
    }

    /**
     * A caller-supplied image. It is shared as a thumbnail and takes priority over the screenshot
     * when saving to the album. A recycled bitmap is treated as absent.
     */
    public ShareOrMoreDialog(Context context, Bitmap bitmap) {
        super(context);
        this.mBitmap = bitmap;
        init(context);
    }

    /**
     * A view counts as shown only when it is non-null and VISIBLE. isHide counts only null or
     * GONE, so an INVISIBLE view passes neither test.
     */
    private boolean isUpdate(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    private boolean isHide(View view) {
        return view == null || view.getVisibility() == View.GONE;
    }

    /**
     * This has to run after setContentView in init, because every lookup goes through the dialog's
     * content view. Any id missing from sign_share_layout leaves its field null.
     */
    private void findById() {
        mInfoRootRoot = findViewById(R.id.info_root_root);
        mInfoRoot = findViewById(R.id.info_root);
        mBookInfo = findViewById(R.id.book_info);
        mIvShareBookCove=findViewById(R.id.iv_share_book_cove);
        mTvShareBookName = findViewById(R.id.tv_share_book_name);
        mTvShareAuthor = findViewById(R.id.tv_share_author);
        mIconLine1 = findViewById(R.id.icon_line1);
        mIconImg = findViewById(R.id.icon_img);
        mTvShareContent = findViewById(R.id.tv_share_content);
        mIconLine4 = findViewById(R.id.icon_line4);
        mTvShareQuote = findViewById(R.id.tv_share_quote);
        mRootShareUser=findViewById(R.id.root_share_user);
        mIvShareUserCove=findViewById(R.id.iv_share_user_cove);
        mTvShareUserName=findViewById(R.id.tv_share_user_name);
        mTvShareTime = findViewById(R.id.tv_share_time);
        mIconLine2 = findViewById(R.id.icon_line2);

        mSignShareBts=findViewById(R.id.sign_share_bts);
        mShareRoot = findViewById(R.id.share_root);
        mShareMetaBt = findViewById(R.id.share_meta_bt);
        mShareMetaBg = findViewById(R.id.share_meta_bg);
        mShareMetaImg = findViewById(R.id.share_meta_img);
        mShareMetaTxt = findViewById(R.id.share_meta_txt);

        mShareWxBt = findViewById(R.id.share_wx_bt);
        mShareWxBg = findViewById(R.id.share_wx_bg);
        mShareWxImg = findViewById(R.id.share_wx_img);
        mShareWxTxt = findViewById(R.id.share_wx_txt);
        mShareWxOBt = findViewById(R.id.share_wx_o_bt);
        mShareWxOBg = findViewById(R.id.share_wx_o_bg);
        mShareWxOImg = findViewById(R.id.share_wx_o_img);
        mShareWxOTxt = findViewById(R.id.share_wx_o_txt);
        mShareSaveAlbumBt = findViewById(R.id.share_save_album_bt);
        mShareSaveAlbumBg = findViewById(R.id.share_save_album_bg);
        mShareSaveAlbumImg = findViewById(R.id.share_save_album_img);
        mShareSaveAlbumTxt = findViewById(R.id.share_save_album_txt);
        mShareOtherBt = findViewById(R.id.share_other_bt);
        mShareOtherBg = findViewById(R.id.share_other_bg);
        mShareOtherImg = findViewById(R.id.share_other_img);
        mShareOtherTxt = findViewById(R.id.share_other_txt);

        mFunctionRoot = findViewById(R.id.function_root);
        mFunctionBookInfoBt = findViewById(R.id.function_book_info_bt);
        mFunctionBookInfoBg = findViewById(R.id.function_book_info_bg);
        mFunctionBookInfoTxt = findViewById(R.id.function_book_info_txt);
        mFunctionBookmarkBt = findViewById(R.id.function_bookmark_bt);
        mFunctionBookmarkBg = findViewById(R.id.function_bookmark_bg);
        mFunctionBookmarkTxt = findViewById(R.id.function_bookmark_txt);
        mFunctionPrivateBt = findViewById(R.id.function_private_bt);
        mFunctionPrivateBg = findViewById(R.id.function_private_bg);
        mFunctionPrivateTxt = findViewById(R.id.function_private_txt);
        mFunctionBookListBt = findViewById(R.id.function_book_list_bt);
        mFunctionBookListBg = findViewById(R.id.function_book_list_bg);
        mFunctionBookListTxt = findViewById(R.id.function_book_list_txt);
        mFunctionDownloadBt = findViewById(R.id.function_download_bt);
        mFunctionDownloadBg = findViewById(R.id.function_download_bg);
        mFunctionDownloadTxt = findViewById(R.id.function_download_txt);
        mFunctionErrorBt = findViewById(R.id.function_error_bt);
        mFunctionErrorBg = findViewById(R.id.function_error_bg);
        mFunctionErrorTxt = findViewById(R.id.function_error_txt);

        mIconLine3 = findViewById(R.id.icon_line3);
        mIconQrCode = findViewById(R.id.iv_share_qrCode);
        mTvShareMetaAu = findViewById(R.id.tv_share_meta_au);
        mBtSignBookClear = findViewById(R.id.bt_sign_book_clear);
        mIvLogo = findViewById(R.id.iv_logo);
    }

    private void init(Context context) {
        // rootView is kept because the layout listeners in showInfo and showInfoView measure its
        // height to decide whether the card fits.
        rootView= LayoutInflater.from(context).inflate(R.layout.sign_share_layout, null, false);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        findById();
        // This close button is wired here rather than in updateRealStyle, so it works even when no
        // theme listener is set.
        mBtSignBookClear.setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        // Styling runs before binding on every show. bindView reads the tags set here and skips
        // function buttons that updateRealStyle did not tag.
        updateRealStyle();
        bindView();
        super.show();
    }

    /**
     * Applies the listener's colours and, as a side effect, wires the tag and click listener on
     * every visible button in the share and function rows. It only reaches visible children, so
     * buttons must be shown through showShare or showFunction before show() is called.
     */
    private void updateRealStyle() {
        if (mThemeListener == null) return;
        int one_lineColor = mThemeListener.lineColor();
        int two_textColor = mThemeListener.twoTextColor();
        int one_textColor = mThemeListener.oneTextColor();
        int highlighting_color = mThemeListener.highlightingColor();
        Drawable contentBg = mThemeListener.contentBg();

        // The mInfoRoot check skips this block after showInfoView has replaced the built-in card.
        // In that case the external view is themed by whoever supplies it.
        if (isUpdate(mInfoRootRoot)&&mInfoRoot != null) {
            //书籍名称
            mTvShareBookName.setTextColor(one_textColor);
            //作者
            mTvShareAuthor.setTextColor(two_textColor);
            //上面的水平线
            mIconLine1.setBackgroundColor(one_lineColor);
            //下面的水平线
            mIconLine2.setBackgroundColor(one_lineColor);

            mIconLine4.setBackgroundColor(one_lineColor);
            //书摘
            mTvShareContent.setTextColor(one_textColor);
            mTvShareContent.setUnderlineColor(two_textColor);
            //名称
            mTvShareUserName.setTextColor(one_textColor);
            //时间描述
            mTvShareTime.setTextColor(two_textColor);
            //引用
            mTvShareQuote.setTextColor(two_textColor);

            if (contentBg != null) {
                mInfoRootRoot.setBackground(contentBg);
            } else {
                // With no themed background, the fallback stacks a white rounded rectangle (radius
                // 16) under a top-right to bottom-left gradient. The gradient fades the highlight
                // colour from an alpha argument of 38 (26 + 12) down to 0.
                int colorStart = ViewUtil.alphaThemeColor(highlighting_color, 26 + 12);
                int colorEnd = ViewUtil.alphaThemeColor(highlighting_color, 0);
                Drawable bg1 = ViewUtil.normalDrawable(16, ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.white));
                Drawable bg2 = ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.TR_BL, 16, new int[]{colorStart, colorEnd});
                mInfoRootRoot.setBackground(new LayerDrawable(new Drawable[]{bg1, bg2}));
            }
           //经本软件分享，
            mTvShareMetaAu.setTextColor(two_textColor);
        }
        //底部按钮等
        int buttonOneTextColor = mThemeListener.bottomOneTextColor();
        int buttonTwoTextColor = mThemeListener.bottomTwoTextColor();
        int buttonLineColor = mThemeListener.bottomLineColor();
        int buttonBg = mThemeListener.bottomBgColor();
        float dp_15 = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_15);
        int dp_1 = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_1);


        //分享按钮圆圈
        GradientDrawable gg = new GradientDrawable();
        gg.setColor(Color.TRANSPARENT);
        gg.setStroke(dp_1, buttonLineColor);
        gg.setShape(GradientDrawable.OVAL);

        if(isUpdate(mShareRoot)){
            ViewGroup container = (ViewGroup) mShareRoot.getChildAt(0);
            // Hidden children are skipped, but the index i still counts them. A button's tag
            // therefore follows its position in the layout, not its place among the visible
            // buttons.
            for (int i = 0; i < container.getChildCount(); i++) {
                ViewGroup childAt = (ViewGroup) container.getChildAt(i);
                if (childAt.getVisibility() != View.VISIBLE) continue;
                // Each share button is expected to hold two children: the circle at index 0 and a
                // TextView label at index 1. The cast fails if the layout changes that shape.
                childAt.getChildAt(0).setBackground(gg);
                ((TextView) childAt.getChildAt(1)).setTextColor(buttonTwoTextColor);
                childAt.setTag(i);
                childAt.setOnClickListener(this);
            }
        }

        if(isUpdate(mFunctionRoot)){
            ViewGroup container = (ViewGroup) mFunctionRoot.getChildAt(0);
            for (int i = 0; i < container.getChildCount(); i++) {
                ViewGroup childAt = (ViewGroup) container.getChildAt(i);
                if (childAt.getVisibility() != View.VISIBLE) continue;
                TextView oneText = (TextView) childAt.getChildAt(0);
                oneText.setBackground(gg);
                oneText.setTextColor(buttonOneTextColor);
                ((TextView) childAt.getChildAt(1)).setTextColor(buttonTwoTextColor);
                // Example: the third child (i = 2) is tagged 12, which is function_readPrivate. In
                // function buttons, index 0 is the ring-backed icon text and index 1 is the label.
                childAt.setTag(10 + i);
                childAt.setOnClickListener(this);
            }
        }

        mIconLine3.setBackgroundColor(buttonLineColor);

        // In the isIReader build the bar background also gets a 1dp stroke in the line colour.
        // Both branches round only the top corners, by 15dp.
        if (PluginRely.isIReader()) {
            mSignShareBts.setBackground(ViewUtil.radiusThemeDrawable(dp_15, dp_15, 0, 0,
                    buttonBg, getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_1), buttonLineColor));
        } else {
            mSignShareBts.setBackground(ViewUtil.radiusThemeDrawable(dp_15, dp_15, 0, 0, buttonBg));
        }
        mBtSignBookClear.setTextColor(buttonOneTextColor);
    }

    /**
     * Shows the built-in card for a sign. The data is not bound here; bindView does that during
     * show(). The listener below runs once after the first layout.
     */
    public ShareOrMoreDialog showInfo(Chapter_Sign sign) {
        mInfoRootRoot.setVisibility(View.VISIBLE);
        mInfoRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the reparenting below happens at most
                // once, even if the layout pass repeats.
                mInfoRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The space available to the card is the dialog's full height minus the bottom
                // button bar. The card is measured against that space.
                int rootHeight = rootView.getMeasuredHeight()-mSignShareBts.getMeasuredHeight();
                ViewGroup bookGroup = (ViewGroup) mInfoRootRoot.getChildAt(1);
                ViewGroup signScrollView = (ViewGroup) mInfoRootRoot.getParent();
                ViewGroup rootSignScrollView = (ViewGroup) signScrollView.getParent();
                LinearLayout.LayoutParams bookGroupLP = (LinearLayout.LayoutParams) bookGroup.getLayoutParams();
                // type1Height is the second child of mInfoRootRoot, with its top and bottom
                // margins included. It is added to the card body height to get the total height
                // needed.
                int type1Height = bookGroupLP.topMargin + bookGroupLP.bottomMargin + bookGroup.getMeasuredHeight();
                int paddingTop = rootSignScrollView.getPaddingTop();
                int paddingBottom = rootSignScrollView.getPaddingBottom();
                // Example: a root of 1200 with a bar of 400 leaves 800. Paddings of 20 + 20, a
                // book group of 150 plus margins of 10 + 10, and a body of 500 come to 710, which
                // is at most 800. The card is then lifted out of its wrapper and placed directly
                // in the outer container.
                if (paddingTop + paddingBottom + type1Height + mInfoRoot.getMeasuredHeight() <= rootHeight) {
                    signScrollView.removeView(mInfoRootRoot);
                    rootSignScrollView.removeView(signScrollView);
                    // When the card fits, its wrapper is dropped and the card is added at the end
                    // of the outer container. When it does not fit, the card stays inside the
                    // wrapper.
                    rootSignScrollView.addView(mInfoRootRoot);
                }
            }
        });

        shareSign = sign;
        // The whole card, including the header and footer, becomes the area that is screenshotted
        // for sharing and saving.
        mShareImageView = mInfoRootRoot;
        return this;
    }

    /**
     * Swaps the built-in card body for a caller view and gives it the same layout params. Setting
     * mInfoRoot to null makes updateRealStyle and bindView skip the built-in body, so the caller
     * fills the view through OnShareBindViewCallback.
     */
    public ShareOrMoreDialog showInfoView(View view) {
        mExtInfoRoot = view;

        ViewGroup container = (ViewGroup) mInfoRoot.getParent();
        container.removeView(mInfoRoot);
        container.addView(mExtInfoRoot, mInfoRoot.getLayoutParams());
        mInfoRoot = null;

        // This is the same fit check as in showInfo, but it measures the external view in place of
        // mInfoRoot.
        mExtInfoRoot.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mExtInfoRoot.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                int rootHeight = rootView.getMeasuredHeight()-mSignShareBts.getMeasuredHeight();
                ViewGroup bookGroup = (ViewGroup) mInfoRootRoot.getChildAt(1);
                ViewGroup signScrollView = (ViewGroup) mInfoRootRoot.getParent();
                ViewGroup rootSignScrollView = (ViewGroup) signScrollView.getParent();
                LinearLayout.LayoutParams bookGroupLP = (LinearLayout.LayoutParams) bookGroup.getLayoutParams();
                int type1Height = bookGroupLP.topMargin + bookGroupLP.bottomMargin + bookGroup.getMeasuredHeight();
                int paddingTop = rootSignScrollView.getPaddingTop();
                int paddingBottom = rootSignScrollView.getPaddingBottom();
                if (paddingTop + paddingBottom + type1Height + mExtInfoRoot.getMeasuredHeight() <= rootHeight) {
                    signScrollView.removeView(mInfoRootRoot);
                    rootSignScrollView.removeView(signScrollView);
                    rootSignScrollView.addView(mInfoRootRoot);
                }
            }
        });

        mShareImageView = mInfoRootRoot;
        return this;
    }

    /**
     * Only shows buttons and never hides them, so repeated calls add to what is visible.
     * share_other has no case, and unknown values are ignored.
     */
    public ShareOrMoreDialog showShare(int... type) {
        mShareRoot.setVisibility(View.VISIBLE);
        for (int e : type) {
            switch (e) {
                case share_meta:
                    // share_meta appears only when PluginRely.isConfigGroup() is true. Otherwise
                    // continue moves on to the next requested type.
                    if (!PluginRely.isConfigGroup()) continue;
                    mShareMetaBt.setVisibility(View.VISIBLE);
                    break;
                case share_wx:
                    mShareWxBt.setVisibility(View.VISIBLE);
                    break;
                case share_wx_o:
                    mShareWxOBt.setVisibility(View.VISIBLE);
                    break;
                case share_album:
                    mShareSaveAlbumBt.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return this;
    }

    /**
     * This method marks the function row and the requested buttons visible. Each constant matches
     * the tag that updateRealStyle later gives the same button.
     */
    public ShareOrMoreDialog showFunction(int... type) {
        mFunctionRoot.setVisibility(View.VISIBLE);
        for (int e : type) {
            switch (e) {
                case function_bookInfo:
                    mFunctionBookInfoBt.setVisibility(View.VISIBLE);
                    break;
                case function_bookmark:
                    mFunctionBookmarkBt.setVisibility(View.VISIBLE);
                    break;
                case function_readPrivate:
                    mFunctionPrivateBt.setVisibility(View.VISIBLE);
                    break;
                case function_bookList:
                    mFunctionBookListBt.setVisibility(View.VISIBLE);
                    break;
                case function_download:
                    mFunctionDownloadBt.setVisibility(View.VISIBLE);
                    break;
                case function_error:
                    mFunctionErrorBt.setVisibility(View.VISIBLE);
                    break;
            }
        }
        return this;
    }

    /**
     * Runs on every show(), after updateRealStyle. It fills the built-in card, hands an external
     * card to the bind callback, sets function labels and draws the book QR code, in that order.
     */
    private void bindView() {
        if (isUpdate(mInfoRoot)) {
            if (bookDetail != null) {
                //图书封面
                GlideLoader.setBookCover(mIvShareBookCove, bookDetail.getCoverUrl());
                //图书名
                mTvShareBookName.setText(bookDetail.getName());
                //作者
                mTvShareAuthor.setText(bookDetail.getAuthors());
            }

            // The date prefix. Comment-type signs (31 and 41) switch it to the second form; other
            // types keep this one.
            String format = "摘录于 ";
            if (shareSign != null) {
                //内容
                Log.e("测试类型","sign="+shareSign.getType()+",time="+shareSign.getClientTime());
                // Type 11 shows only the underlined chapter text, with the quote row hidden. Type
                // 31 shows the sign's own content with the chapter text below as a quote. Type 41
                // shows the content alone and leaves the quote views as they are. Any other type
                // leaves the content text untouched.
                if (shareSign.getType() == 11) {
                    Util.hideViews(mTvShareQuote, mIconLine4, mIconImg);
                    mTvShareContent.setDrawUnderline(true);
                    mTvShareContent.setUnderlineHeight(getContext().getResources().getDimensionPixelSize(R.dimen.dp_0_5));
                    mTvShareContent.setText(shareSign.getChapterContent());
                }
                if (shareSign.getType() == 31) {
                    Util.showViews(mTvShareQuote, mIconLine4, mIconImg);
                    mTvShareContent.setDrawUnderline(false);
                    mTvShareContent.setText(shareSign.getContent());
                    mTvShareQuote.setText(shareSign.getChapterContent());
                    format = "评论于 ";
                }
                if (shareSign.getType() == 41) {
                    mTvShareContent.setDrawUnderline(false);
                    mTvShareContent.setText(shareSign.getContent());
                    format = "评论于 ";
                }
                // The sign's own user wins. Otherwise the current account is shown, but only when
                // showSignUser is set; if neither applies, the avatar and name are hidden.
                CommentUser userDetail = shareSign.getUser();
                if (userDetail != null) {
                    //用户头像
                    GlideLoader.setCoverCircle(mIvShareUserCove, userDetail.getAvatar());
                    //用户名称
                    mTvShareUserName.setText(StringUtil.userName(10, userDetail.getNickName()));
                } else if (showSignUser) {
                    User user = UserDataManager.getInstance().getCurrentUser();
                    //用户头像
                    GlideLoader.setCoverCircle(mIvShareUserCove, user.getAvatar());
                    //用户名称
                    mTvShareUserName.setText(StringUtil.userName(10, user.getNickName()));
                } else {
                    Util.hideViews(mIvShareUserCove, mTvShareUserName);
                }
            }
            // The time shown is the moment of binding, formatted by Util.getDateFormatStr. It is
            // not a time stored on the sign.
            if (showSignUser) {
                //时间
                mTvShareTime.setText(format + Util.getDateFormatStr(new Date(System.currentTimeMillis())));
            } else {
                Util.hideViews(mTvShareTime);
            }
            // The user row collapses only when the time, avatar and name are all gone or null.
            if (isHide(mTvShareTime) && isHide(mIvShareUserCove) && isHide(mTvShareUserName)) {
                Util.hideViews(mRootShareUser);
            }
        }
        // The callback receives the whole card root, not the external view itself, so it can reach
        // the header views as well.
        if (isUpdate(mExtInfoRoot)&&mBindViewCallback != null) mBindViewCallback.bindView(mInfoRootRoot);
        if (isUpdate(mFunctionRoot)){
            // Returning here also skips the QR code step at the end of the method when no
            // OnShareMoreCallback is set.
            if(mCallback == null) return;
            ViewGroup container = (ViewGroup) mFunctionRoot.getChildAt(0);
            for (int i = 0; i < container.getChildCount(); i++) {
                ViewGroup shareBg = (ViewGroup) container.getChildAt(i);
                if (shareBg.getVisibility() != View.VISIBLE) continue;
                IconView icon = (IconView) shareBg.getChildAt(0);
                TextView text = (TextView) shareBg.getChildAt(1);
                // Buttons without the Integer tag from updateRealStyle (no theme listener) are
                // skipped.
                if (!(shareBg.getTag() instanceof Integer)) continue;
                int tag = (int) shareBg.getTag();
                switch (tag) {
                    //阅读可见范围
                    case function_readPrivate:
                        break;
                    //下载
                    case function_download:
                        // The download label comes from the shelf copy of the book. No shelf
                        // entry, or operate states 3, 5 and any unlisted value, all get the same
                        // label. States 1 and 2 share one label, and 4 has its own.
                        if (bookDetail == null) break;
                        ShelfBook shelf_book = ShelfDataManager.getInstance().queryShelf_book(bookDetail.getId(), bookDetail.getVersion());
                        if (shelf_book == null) {
                            text.setText("下载到本地");
                        } else {
                            switch (shelf_book.getOperateState()) {
                                case 1:
                                case 2:
                                    text.setText("正在下载");
                                    break;
                                case 4:
                                    text.setText("下载完成");
                                    break;
                                case 3:
                                case 5:
                                default:
                                    text.setText("下载到本地");
                                    break;
                            }
                            dismiss();
                        }
                        break;
                // Every tag except read-visibility and download is labelled by the
                // OnShareMoreCallback, which gets the dialog, the tag, the icon and the label.
                default:mCallback.bindText(this, tag, icon, text);
                }
            }
        }
        if (bookDetail != null) {
            //书籍二维码分享
            int qrSize = getContext().getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_60);
            try {
                // Encodes the book's share URL as a square QR image of dp_60 per side. If encoding
                // throws WriterException, the stack trace is printed and the image view keeps
                // whatever it had.
                Bitmap qrCodeBitmap = BitmapUtil.encodeAsBitmap(UrlManager.getShareBook(bookDetail.getId()), qrSize, qrSize);
                mIconQrCode.setImageBitmap(qrCodeBitmap);
            } catch (WriterException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * When false, bindView hides the time row and does not fall back to the current user for the
     * avatar and name.
     */
    private boolean showSignUser = true;//是否显示用户头像，昵称，时间

    /**
     * Handles every share and function button through the Integer tag set in updateRealStyle.
     * Untagged views, such as buttons shown after show(), do nothing.
     */
    @Override
    public void onClick(View v) {
        if (!(v.getTag() instanceof Integer)) return;
        int tag = (int) v.getTag();
        // The listener sees the button's label (child 1) and can take over the click by returning
        // true.
        if (mActionListener != null && mActionListener.onClick(this, tag, (((ViewGroup) v).getChildAt(1)))) {
            return;
        }
        switch (tag) {
            case share_meta:
                // Posting to the platform needs a sign, so without one only an error toast
                // appears.
                if (shareSign == null) {
                    PluginRely.showToast("配置出错");
                    return;
                }
                // The sign is given version 1 and sent as JSON through Comment.addComment. Only
                // success dismisses the dialog; a failure keeps it open with a toast.
                shareSign.setVersion(1);
                PluginRely.showLoading("分享中...");
                Comment.addComment(false, JSON.toJSONString(shareSign), new Fetcher.OnFetchFinishListener<NetInfo<Long>>() {
                    @Override
                    public void showError(int i, String s) {
                        PluginRely.hideLoading();
                        PluginRely.showToast("分享失败！");
                    }

                    @Override
                    public void showView(NetInfo<Long> stringNetInfo, boolean b) {
                        PluginRely.hideLoading();
                        PluginRely.showToast("分享成功");
                        dismiss();
                    }
                });
                return;

            case share_wx:
                // Sources are tried in order: the sign's card screenshot, then the book's cover
                // and link, then otherDetail and/or mBitmap.
                if (shareSign != null) {
                    // The first argument of ShareImageTask is 0 for this button and 1 for share_wx_o.
                    // Otherwise both branches are the same.
                    new ShareImageTask(getContext())
                            .setThumbnail(0, BitmapUtil.screenPicture(mShareImageView))
                            .execute();
                } else if (bookDetail != null) {
                    PluginRely.showLoading(null);
                    // The loading indicator stays up until the cover download reports back, and
                    // each callback path hides it.
                    GlideLoader.downloadImage(bookDetail.getCoverUrl(), new GlideLoadListener<Bitmap>() {
                        @Override
                        public void onError(Exception e, String uri) {
                            PluginRely.hideLoading();
                            PluginRely.showToast("请检查网络(" + e.getMessage() + ")");
                        }

                        @Override
                        public void onResponse(Bitmap bitmap, String uri, boolean isFormMemory) {
                            PluginRely.hideLoading();
                            try {
                                // The description falls back from summary to authors to name.
                                // Example: an empty summary with authors "A" gives "A"; an empty
                                // summary and empty authors give the book name.
                                new ShareImageTask(getContext())
                                        .setShareParams(0,
                                                UrlManager.getShareBook(bookDetail.getId()),
                                                bookDetail.getName(),
                                                (TextUtils.isEmpty(bookDetail.getSummary()) ?
                                                        (TextUtils.isEmpty(bookDetail.getAuthors()) ? bookDetail.getName() :
                                                                bookDetail.getAuthors()) : bookDetail.getSummary()),
                                                bitmap)
                                        .execute();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                PluginRely.showToast("微信调用异常");
                            }
                        }

                        @Override
                        public boolean thread() {
                            return false;
                        }
                    });
                } else {
                    // Empty title or detail values get fixed defaults. When share_img is empty,
                    // the bundled logo is used at once and no download happens.
                    if (otherDetail != null) {
                        String share_img = otherDetail.getString("share_img");
                        String title_txt = otherDetail.getString("title_txt");
                        String share_detail = otherDetail.getString("share_detail");
                        if (TextUtils.isEmpty(share_img)) {
                            new ShareImageTask(getContext())
                                    .setShareParams(0,
                                            UrlManager.getShareUrl(otherDetail.getString("url")),
                                            TextUtils.isEmpty(title_txt) ? "书香" : title_txt,
                                            TextUtils.isEmpty(share_detail) ? "..." : share_detail,
                                            BitmapUtil.decode(getContext().getResources(), R.drawable.logo)).execute();
                            return;
                        }
                        PluginRely.showLoading("请求图片中...");
                        GlideLoader.downloadImage(share_img, new GlideLoadListener<Bitmap>() {
                            @Override
                            public void onError(Exception e, String uri) {
                                PluginRely.hideLoading();
                                PluginRely.showToast("请检查网络(" + e.getMessage() + ")");
                            }

                            @Override
                            public void onResponse(Bitmap bitmap, String uri, boolean isFormMemory) {
                                PluginRely.hideLoading();
                                try {
                                    new ShareImageTask(getContext())
                                            .setShareParams(0,
                                                    UrlManager.getShareUrl(otherDetail.getString("url")),
                                                    TextUtils.isEmpty(title_txt) ? "书香" : title_txt,
                                                    TextUtils.isEmpty(share_detail) ? "..." : share_detail,
                                                    bitmap).execute();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                    PluginRely.showToast("微信调用异常");
                                }
                            }

                            @Override
                            public boolean thread() {
                                return false;
                            }
                        });
                    }
                    // This runs whether or not otherDetail was handled above, except when the logo
                    // path has already returned.
                    if (mBitmap != null && !mBitmap.isRecycled()) {
                        new ShareImageTask(getContext()).setThumbnail(0, mBitmap).execute();
                    }
                }
                return;

            // This case mirrors share_wx step by step; the only difference is the first
            // ShareImageTask argument, which is 1 here.
            case share_wx_o:
                if (shareSign != null) {
                    new ShareImageTask(getContext())
                            .setThumbnail(1, BitmapUtil.screenPicture(mShareImageView))
                            .execute();
                } else if (bookDetail != null) {
                    PluginRely.showLoading(null);
                    GlideLoader.downloadImage(bookDetail.getCoverUrl(), new GlideLoadListener<Bitmap>() {
                        @Override
                        public void onError(Exception e, String uri) {
                            PluginRely.hideLoading();
                            PluginRely.showToast("请检查网络(" + e.getMessage() + ")");
                        }

                        @Override
                        public void onResponse(Bitmap bitmap, String uri, boolean isFormMemory) {
                            PluginRely.hideLoading();
                            try {
                                new ShareImageTask(getContext())
                                        .setShareParams(1,
                                                UrlManager.getShareBook(bookDetail.getId()),
                                                bookDetail.getName(),
                                                (TextUtils.isEmpty(bookDetail.getSummary()) ?
                                                        (TextUtils.isEmpty(bookDetail.getAuthors()) ? bookDetail.getName() :
                                                                bookDetail.getAuthors()) : bookDetail.getSummary()),
                                                bitmap)
                                        .execute();
                            } catch (Throwable throwable) {
                                throwable.printStackTrace();
                                PluginRely.showToast("微信调用异常");
                            }
                        }

                        @Override
                        public boolean thread() {
                            return false;
                        }
                    });
                } else {
                    if (otherDetail != null) {
                        String share_img = otherDetail.getString("share_img");
                        String title_txt = otherDetail.getString("title_txt");
                        String share_detail = otherDetail.getString("share_detail");
                        if (TextUtils.isEmpty(share_img)) {
                            new ShareImageTask(getContext())
                                    .setShareParams(1,
                                            UrlManager.getShareUrl(otherDetail.getString("url")),
                                            TextUtils.isEmpty(title_txt) ? "书香" : title_txt,
                                            TextUtils.isEmpty(share_detail) ? "..." : share_detail,
                                            BitmapUtil.decode(getContext().getResources(), R.drawable.logo)).execute();
                            return;
                        }
                        PluginRely.showLoading(null);
                        GlideLoader.downloadImage(share_img, new GlideLoadListener<Bitmap>() {
                            @Override
                            public void onError(Exception e, String uri) {
                                PluginRely.hideLoading();
                                PluginRely.showToast("请检查网络(" + e.getMessage() + ")");
                            }

                            @Override
                            public void onResponse(Bitmap bitmap, String uri, boolean isFormMemory) {
                                PluginRely.hideLoading();
                                try {
                                    new ShareImageTask(getContext())
                                            .setShareParams(1,
                                                    UrlManager.getShareUrl(otherDetail.getString("url")),
                                                    TextUtils.isEmpty(title_txt) ? "书香" : title_txt,
                                                    TextUtils.isEmpty(share_detail) ? "..." : share_detail,
                                                    bitmap).execute();
                                } catch (Throwable throwable) {
                                    throwable.printStackTrace();
                                    PluginRely.showToast("微信调用异常");
                                }
                            }

                            @Override
                            public boolean thread() {
                                return false;
                            }
                        });
                    }
                    if (mBitmap != null && !mBitmap.isRecycled()) {
                        new ShareImageTask(getContext()).setThumbnail(1, mBitmap).execute();
                    }
                }
                return;

            // Saves mBitmap when it is usable, and otherwise a screenshot of the card if the card
            // is visible. With neither, nothing happens.
            case share_album:
                if (mBitmap != null && !mBitmap.isRecycled()) {
                    // A non-empty result from checkPermission shows the explanation dialog instead
                    // of saving. After the grant, onRequestPermissionsResult repeats the same
                    // save.
                    if (PermissionHelper.checkPermission(permissions).length > 0) {
                        showMsgDialog();
                        return;
                    }
                    // The file name is the current time in milliseconds, so saves made at
                    // different moments do not share a name.
                    if (BitmapUtil.saveImageToGallery(getContext(), mBitmap, String.valueOf(System.currentTimeMillis()))) {
                        PluginRely.showToast("保存完成");
                    } else {
                        PluginRely.showToast("保存异常");
                    }
                } else if (isUpdate(mShareImageView)) {
                    if (PermissionHelper.checkPermission(permissions).length > 0) {
                        showMsgDialog();
                        return;
                    }
                    Bitmap bitmap = BitmapUtil.screenPicture(mShareImageView);
                    if (BitmapUtil.saveImageToGallery(getContext(), bitmap, String.valueOf(System.currentTimeMillis()))) {
                        PluginRely.showToast("保存完成");
                    } else {
                        PluginRely.showToast("保存异常");
                    }
                }
                return;

            // Opens the book's detail page and then closes this dialog. Without a book, the click
            // is ignored.
            case function_bookInfo:
                if (bookDetail == null) return;
                PluginRely.openBookDetail(bookDetail.getId(), bookDetail.getVersion(), bookDetail.getName(), bookDetail.getBookType());
                dismiss();
                return;
            case function_readPrivate:
                if (bookDetail == null) return;
                int read_range = 0;
                // The starting selection comes from the shelf entry's read visibility, otherwise
                // from the reading record's range, otherwise 0.
                ShelfBook shelf_book = ShelfDataManager.getInstance().queryShelf_book(bookDetail.getId(), bookDetail.getVersion());
                if (shelf_book != null) {
                    read_range = shelf_book.getReadVisible();
                } else {
                    ReadRecord_Book record = ReaderDataManager.getInstance().queryReaderRecord(bookDetail.getId(), bookDetail.getBookType(), bookDetail.getVersion());
                    if (record != null) read_range = record.getReadRange();
                }
                VisibleSelectDialog dialog = new VisibleSelectDialog(getContext(), read_range);
                dialog.showPublic();
                dialog.setTitle("阅读可见范围");
                // The chosen list position is sent unchanged as the new visibility value.
                dialog.setItemClickListener((view, position, d) -> {
                    d.dismiss();
                    netReadPrivate(position);
                });
                dialog.show();
                return;
            case function_bookList:
                if (bookDetail == null) return;
                showBookList(bookDetail);
                return;
            case function_download:
                if (bookDetail == null) return;
                // A book with no download row is inserted first, so download_book is non-null when
                // the switch reads its state.
                DownloadBook download_book = DownloadBookManager.getInstance().query_book(bookDetail.getId());
                if (download_book == null) {
                    download_book = DownloadBookManager.getInstance().insert(
                            bookDetail.getId(), bookDetail.getVersion(), bookDetail.getName(), bookDetail.getBookType(),
                            bookDetail.getCoverUrl(), bookDetail.getBookSize(), bookDetail.getWordCount(), null);
                }
                // States 0, 3 and 5 call PluginRely.jump with the book id to start a download.
                // States 1, 2 and 4 only show a toast, and other states do neither. The dialog
                // closes in every case.
                switch (download_book.getState()) {
                    case 0:
                        PluginRely.showToast("开始下载");
                        PluginRely.jump("", 110, download_book.getBookId());
                        break;
                    case 1:
                        PluginRely.showToast("已添加到下载队列");
                        break;
                    case 2:
                        PluginRely.showToast("正在下载");
                        break;
                    case 3:
                        PluginRely.showToast("重新开始下载");
                        PluginRely.jump("", 110, download_book.getBookId());
                        break;
                    case 4:
                        PluginRely.showToast("已下载");
                        break;
                    case 5:
                        PluginRely.showToast("重新开始下载");
                        PluginRely.jump("", 110, download_book.getBookId());
                        break;
                }
                dismiss();
                return;

            default:if (mActionListener != null){
                mActionListener.onClick(this, tag, (((ViewGroup) v).getChildAt(1)));
            }
        }
    }

    /**
     * Sends the new visibility for this one book. Once the server accepts it, the same value is
     * mirrored into the local shelf entry or reading record. It needs bookDetail to be non-null,
     * which the caller in onClick checks.
     */
    private void netReadPrivate(int visible) {
        PluginRely.showLoading("加载中");
        // The body is the JSON object {"ids":[bookId],"visible":visible}. It travels as a string
        // under the form key params, with a JSON content-type header.
        JSONObject params = new JSONObject();
        params.put("ids", new String[]{bookDetail.getId()});
        params.put("visible", visible);

        Map<String, String> head = new HashMap<>();
        Map<String, String> par = new HashMap<>();
        head.put("Content-Type", "application/json");
        par.put("params", params.toJSONString());

        new Fetcher.Build<NetInfo<Boolean>>()
                .setHeadParams(head)
                .setParams(par)
                .setPostParamsType(0)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int i, String s) {
                        PluginRely.hideLoading();
                        // On failure, the server's message is shown as a toast and nothing local
                        // changes.
                        PluginRely.showToast(s);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> booleanNetInfo, boolean b) {
                        PluginRely.hideLoading();
                        // Books on the shelf keep their visibility on the shelf row. All other
                        // books keep it on the reading record.
                        if (ShelfDataManager.getInstance().isShelf(bookDetail.getId(), bookDetail.getVersion())) {
                            ShelfDataManager.getInstance().updateShelf_item_private(visible, bookDetail.getId(), bookDetail.getVersion());
                        } else {
                            ReadRecord_Book record = ReaderDataManager.getInstance().queryReaderRecord(bookDetail.getId(), bookDetail.getBookType(), bookDetail.getVersion());
                            // With no record yet, a blank one is inserted and read back, so
                            // setReadRange always has a row to update.
                            if (record == null) {
                                ReaderDataManager.getInstance().insertReadRecord_book(bookDetail.getId(), bookDetail.getName(), bookDetail.getBookType(),
                                        bookDetail.getVersion(), 0, bookDetail.getWordCount(), bookDetail.getCoverUrl(), null, null, null,
                                        0, 0, null, null);
                                record = ReaderDataManager.getInstance().queryReaderRecord(bookDetail.getId(), bookDetail.getBookType(), bookDetail.getVersion());
                            }
                            record.setReadRange(visible);
                            ReaderDataManager.getInstance().insertReadRecord_book(record);
                        }
                    }
                }).build(Shelf.PrivateShelfFetcher.class).fetch();
    }

    /**
     * The dialog is dismissed before the request starts, so the book-list picker opens on its own
     * after the response arrives.
     */
    private void showBookList(BookDetail bookDetail) {
        dismiss();
        PluginRely.showLoading("请求中...");
        new Fetcher.Build<NetInfo<List<BookListInfo>>>()
                .setParams("bookId", bookDetail.getId())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<List<BookListInfo>>>() {
                    @Override
                    public void showError(int i, String s) {
                        PluginRely.hideLoading();
                        PluginRely.showToast(s);
                    }

                    @Override
                    public void showView(NetInfo<List<BookListInfo>> listNetInfo, boolean b) {
                        PluginRely.hideLoading();
                        List<BookListInfo> data = listNetInfo.getData();
                        // A null payload becomes an empty list, so the picker still opens with
                        // only the create row.
                        if (data == null) data = new ArrayList<>();
                        showBookListDialog(bookDetail, data);
                    }
                }).build(params_string -> JSON.parseObject(params_string, new TypeReference<NetInfo<List<BookListInfo>>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/book-list/names");
    }

    /**
     * Lets the user tick book lists for this book and submits the new ids when the dialog's second
     * button (position 1) is pressed. selectList holds only the ids ticked during this session.
     */
    private void showBookListDialog(BookDetail bookDetail, List<BookListInfo> list) {
        List<Long> selectList = new ArrayList<>();
        CenterRootDialog dialog = new CenterRootDialog(getContext()).setTitle("添加到书单").showType(1)
                .setOnDialogClickListener((dialog1, postion, v) -> {
                    dialog1.dismiss();

                    if (postion == 1) {
                        addBookToBookList(bookDetail, selectList);
                    }
                });

        // An empty placeholder is put at index 0 for the create row. This shifts every real list
        // to position + 1 for both binding and clicks.
        list.add(0, new BookListInfo());

        int itemHeight = getContext().getResources().getDimensionPixelSize(R.dimen.dp_60);
        RecyclerView recyclerView = new RecyclerView(getContext());
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(new RecyclerView.Adapter() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                LinearLayout childView = new LinearLayout(getContext());
                childView.setGravity(Gravity.CENTER_VERTICAL);
                childView.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);

                // Rows are built in code with three children: the icon (0), the name (1) and the
                // check mark (2). onBindViewHolder and the click handler rely on that order.
                TextView leftText = new IconView(getContext());
                leftText.setTextSize(20f);
                leftText.setGravity(Gravity.CENTER);
                childLp.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
                childLp.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_12);
                childView.addView(leftText, childLp);

                TextView centerText = new TextView(getContext());
                centerText.setTextSize(16f);
                centerText.setSingleLine();
                centerText.setEllipsize(TextUtils.TruncateAt.END);
                childLp = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT);
                childLp.weight = 1;
                childView.addView(centerText, childLp);

                TextView rightText = new IconView(getContext());
                rightText.setTextSize(20f);
                rightText.setGravity(Gravity.CENTER);
                rightText.setText(getContext().getString(R.string.icon_check1));
                childLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                childLp.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_16);
                childView.addView(rightText, childLp);
                rightText.setVisibility(View.GONE);

                // The click handler reads the position that onBindViewHolder stored in the row's
                // tag. Untagged rows are ignored.
                childView.setOnClickListener(v -> {
                    Object tag = v.getTag();
                    if (!(tag instanceof Integer)) return;
                    int postion = (int) tag;
                    // The create row closes the picker and opens the new-book-list page with this
                    // book already selected.
                    if (postion == 0) {
                        dialog.dismiss();
                        String toString = Router.makePluginUrl("meta_bookstore") + "/newBookList";
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("selectedBook", bookDetail.toTwo());
                        bundle.putBoolean("newActivity", true);
                        bundle.putString("from", "moreDialog");
                        Router.startActivityOrFragment(APP.getCurrentActivity(), toString, bundle);
                        return;
                    }
                    BookListInfo item = list.get(postion);
                    long id = item.getId();
                    // Unticking is allowed only for ids ticked in this session. Lists that already
                    // held the book return early, so they cannot be toggled off.
                    if (selectList.contains(id)) {
                        item.setHasBook(false);
                        // Boxing the id makes List.remove(Object) remove it by value. It is not
                        // used as an index.
                        selectList.remove(Long.valueOf(id));
                    } else {
                        if (item.isHasBook()) return;
                        item.setHasBook(true);
                        selectList.add(id);
                    }
                    // Only the changed row is rebound, which updates its name colour and check
                    // mark from hasBook.
                    recyclerView.getAdapter().notifyItemChanged(postion);
                });
                childView.setLayoutParams(new ViewGroup.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, itemHeight));
                return new RecyclerView.ViewHolder(childView) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                BookListInfo item = list.get(position);
                holder.itemView.setTag(position);
                // The create row uses the import icon and highlight colours, and it never shows a
                // check mark.
                if (position == 0) {
                    ((TextView) ((LinearLayout) holder.itemView).getChildAt(0)).setText(getContext().getResources().getString(R.string.icon_import));
                    ((TextView) ((LinearLayout) holder.itemView).getChildAt(0)).setTextColor(PluginRely.getHighlightColor());
                    ((TextView) ((LinearLayout) holder.itemView).getChildAt(1)).setText("新建书单");
                    ((TextView) ((LinearLayout) holder.itemView).getChildAt(1)).setTextColor(PluginRely.getHighlightColor());
                    ((LinearLayout) holder.itemView).getChildAt(2).setVisibility(View.GONE);
                    return;
                }
                ((TextView) ((LinearLayout) holder.itemView).getChildAt(0)).setText(getContext().getResources().getString(R.string.icon_function_book_list_img));
                ((TextView) ((LinearLayout) holder.itemView).getChildAt(0)).setTextColor(ContextCompat.getColor(getContext(), R.color.text_one_level_color));
                ((TextView) ((LinearLayout) holder.itemView).getChildAt(1)).setText(item.getName());
                ((TextView) ((LinearLayout) holder.itemView).getChildAt(1)).setTextColor(item.isHasBook() ?
                        PluginRely.getHighlightColor() : ContextCompat.getColor(getContext(), R.color.text_one_level_color));
                ((TextView) ((LinearLayout) holder.itemView).getChildAt(2)).setTextColor(PluginRely.getHighlightColor());
                ((LinearLayout) holder.itemView).getChildAt(2).setVisibility(item.isHasBook() ? View.VISIBLE : View.GONE);
            }

            @Override
            public int getItemCount() {
                return list.size();
            }
        });
        // Visible height is capped at seven rows. Example: three lists plus the create row make
        // four rows of height itemHeight; ten lists make eleven rows, shown as seven with
        // scrolling.
        int size = Math.min(list.size(), 7);
        FrameLayout.LayoutParams recyclerViewLP = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, size * itemHeight);
        recyclerViewLP.leftMargin = recyclerViewLP.rightMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dp_12);
        recyclerView.setLayoutParams(recyclerViewLP);
        recyclerView.setBackground(ViewUtil.normalDrawable(12, ContextCompat.getColor(getContext(), R.color.bg_color)));

        dialog.addContent(recyclerView).show();
    }

    /**
     * Posts {"bookId","ids"} as JSON to the add endpoint. With no newly ticked ids it returns at
     * once and sends nothing.
     */
    private void addBookToBookList(BookDetail bookDetail, List<Long> ids) {
        if (ids.isEmpty()) return;

        JSONObject params = new JSONObject();
        params.put("bookId", bookDetail.getId());
        params.put("ids", ids);

        PluginRely.showLoading("提交中...");
        new Fetcher.Build<NetInfo<Object>>().setDefHeadContent().setJsonParams(params.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                    @Override
                    public void showError(int i, String s) {
                        PluginRely.hideLoading();
                        PluginRely.showToast(s);
                    }

                    @Override
                    public void showView(NetInfo<Object> netInfo, boolean b) {
                        PluginRely.hideLoading();
                        PluginRely.showToast("添加完成");
                    }
                }).build(s -> JSON.parseObject(s, new TypeReference<NetInfo<Object>>() {
        })).fetch_Post(UrlManager.getBasePath() + "/api/front/book-list/add");
    }

    public ShareOrMoreDialog setLogoType(int type) {
        // Only type 1 changes the logo. Any other value leaves the layout's logo as it is.
        if (type == 1) mIvLogo.setBackground(ContextCompat.getDrawable(getContext(), R.mipmap.logo_share2));
        return this;
    }

    public ShareOrMoreDialog setContentTypeface(Typeface typeface) {
        // A null typeface is ignored, which keeps the content view's current font.
        if (typeface != null) mTvShareContent.setTypeface(typeface);
        return this;
    }

    /**
     * The theme listener is read only inside show(), so setting it after show() has no effect
     * until the next show().
     */
    public ShareOrMoreDialog setOnThemeListener(ThemeColorListener listener) {
        mThemeListener = listener;
        return this;
    }

    public ShareOrMoreDialog setOnShareMoreCallback(OnShareMoreCallback callback) {
        mCallback = callback;
        return this;
    }

    public ShareOrMoreDialog setOnShareBindViewCallback(OnShareBindViewCallback callback) {
        mBindViewCallback = callback;
        return this;
    }

    public ShareOrMoreDialog setOnDialogClickListener(OnShareDialogClickListener mActionListener) {
        this.mActionListener = mActionListener;
        return this;
    }

    /**
     * Affects the avatar, name and time only on the next bindView, which runs inside show().
     */
    public ShareOrMoreDialog setShowSignUser(boolean showSignUser) {
        this.showSignUser = showSignUser;
        return this;
    }

    /**
     * Explains why storage access is needed. The left button is hidden; any button press closes
     * this dialog and requests the permissions.
     */
    public void showMsgDialog() {
        new CenterCommentDialog(getContext()).setTitle("保存图片需要你的授权")
                .setContent("保存图片需要存储权限请在后续的授权对话框选择[允许],否则将无法选择图片上传")
                .left(v->v.setVisibility(View.GONE))
                .right(v->((TextView)v).setText("我知道了"))
                .setOnDialogClickListener((dialog1, postion, v) -> {
                    dialog1.dismiss();
                    // The code 7777 is the one onRequestPermissionsResult checks before retrying
                    // the save.
                    requestPermission(permissions, 7777);
                })
                .show();
    }

    @Override
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 7777) {
            // A denied grant ends with a toast, and the request is still reported as handled.
            if (!PermissionHelper.verifyPermissions(grantResults)) {
                PluginRely.showToast("授权失败");
                return true;
            }
            if (mBitmap != null && !mBitmap.isRecycled()) {
                if (BitmapUtil.saveImageToGallery(getContext(), mBitmap, String.valueOf(System.currentTimeMillis()))) {
                    PluginRely.showToast("保存完成");
                } else {
                    PluginRely.showToast("保存异常");
                }
                return true;
            }
            if (isUpdate(mShareImageView)) {
                Bitmap bitmap = BitmapUtil.screenPicture(mShareImageView);
                if (BitmapUtil.saveImageToGallery(getContext(), bitmap, String.valueOf(System.currentTimeMillis()))) {
                    PluginRely.showToast("保存完成");
                } else {
                    PluginRely.showToast("保存异常");
                }
                return true;
            }
            // The request code 7777 is reported as handled even when there is nothing to save.
            // Other codes go to the base dialog.
            return true;
        }
        return super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
