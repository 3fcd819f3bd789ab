/*
 * Central navigation helper that turns book records, integer jump codes and relative route strings
 * into started activities, fragments, services or network requests. Book openers branch on book
 * type, then on the source number: they open ReadActivity directly, check a locally stored key
 * with APP.checkRead, or call verifyBookLicense, whose asynchronous listener decides whether the
 * open goes on. dispatchJump is the hub for integer codes. sendAudioBookIntent feeds it code 107,
 * jumpWithTitle wraps any code, and its tab cases pass strings to navigateToTab, which either
 * resets to the home tab or resolves a plugin or main page through routeUrl. The only stored state
 * is the application context; screens launch from APP.getCurrentActivity() or the top of
 * ActivityStack when each call runs.
 */
package app.reader.jump;

import app.lifecycle.ActivityStack;
import app.lifecycle.HrefHandler;
import app.download.DownloadManager;
import app.maintab.MainTabHelper;
import plugin.PluginPathHelper;
import app.plugin.PluginInfo;
import app.plugin.PluginRegistry2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;

import androidx.arch.core.util.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.yalantis.ucrop.UCrop;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.BookRes;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IReaderVerificationListener;
import com.selmero.reader.interfaces.SourceType;
import com.selmero.reader.main.PhotoActivity;
import com.selmero.reader.main.ReadActivity;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.OpenReadInfo;
import com.selmero.reader.model.bean.TextPosition;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.service.PlayerService;
import com.selmero.reader.service.ShellService;
import com.selmero.reader.ui.fragment.common.CommonListFragment;
import com.selmero.reader.ui.fragment.common.presenter.CommonListPresenter;
import com.selmero.reader.util.ArrayUtil;
import com.selmero.reader.util.BorrowingManager;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.io.File;
import java.util.Map;
import java.util.Set;

/**
 * 透明的页面跳转类，向外部统一提供对外的跳转方式
 */
public class JumpRouter {

    /**
     * Application-wide context taken at construction. It is used to build explicit intents and
     * start services, so it never depends on which activity is in front.
     */
    public final Context context;

    /**
     * Needs MetaApplication to be initialised before any instance is created, because the context
     * is read once here.
     */
    public JumpRouter() {
        this.context = MetaApplication.getInstance();
    }

    /** 打开登录页面*/
    public void openLoginPage(int skipType){
        // The login bundle carries its own target url, so the same bundle gives the route and the
        // arguments. The fragment or activity is started for result with request code 1.
        Bundle bundle = buildLoginBundle(skipType);
        Router.startActivityOrFragmentForResult(APP.getCurrentActivity(), bundle.getString("url"), bundle, 1);
    }

    /** 跳设置页面*/
    public void openSettingPage(boolean isSuccess){
        Bundle bundle = new Bundle();
        // The target is the SettingItemFragment entry inside the meta_mine plugin. The caller's
        // success flag travels as the "skip" extra next to a fixed type of 5, and the page is
        // started for result with request code 0.
        String url = Router.makePluginUrl("meta_mine") + "/SettingItemFragment";
        bundle.putString("url", url);
        bundle.putBoolean("newActivity", true);
        bundle.putInt("type",5);
        bundle.putBoolean("skip",isSuccess);
        Router.startActivityOrFragmentForResult(APP.getCurrentActivity(), url, bundle, 0);
    }

    /**
     * 打开我的书架数据
     */
    public void openShelfBook(ShelfBook data, OnActionClickListener listen) {
        // Chooses the opener by the shelf record's type string. Listener codes are 0 for success
        // and 1 for failure, and the record's tag is cast to View as the clicked view. A type that
        // matches no case shows a toast and reports 1.
        switch (data.getBookType()) {
            case "html":
                // html books open straight away with no licence or key check. The listener is told
                // whether startReadActivity managed to launch the reader.
                boolean isSuccess = startReadActivity(data.toOpenReaderInfo(), false);
                if(listen != null)
                    listen.onActionClick(isSuccess ? 0 : 1,(View) data.getTag(),null);
                break;
            case "mp3":
                // The mp3 branch passes no chain id and never calls the listener, so a caller
                // waiting for a click result gets no answer for audio books.
                openAudioBook(data.getBookId(), data.getBookName(), data.getBookType(), data.getBookVersion(), data.getBookSource(), null);
                break;
            case "epub":
                openEpubBook(data, false, listen);
                break;
            case "pdf":
                openPdfBook(data, false, listen);
                break;
            case "inner-html":
            case "outer-lrts":
            case "outer-sklib":
            case "outer-qq":
                // Books of the four external or inner-html kinds are opened as a web page keyed by
                // book id, and no listener callback is made.
                openOtherReadPage(data.getBookId());
                break;
            default:
                PluginRely.showToast("已下架");
                if(listen != null)
                    listen.onActionClick(1,(View) data.getTag(),null);
        }
    }

    /**
     * 打开epub
     *
     * @param data
     * @param hasAnim
     */
    public final void openEpubBook(ShelfBook data, boolean hasAnim, OnActionClickListener listen) {
        // The reader info is built once before branching, so every source path opens the same
        // data.
        OpenReadInfo info = data.toOpenReaderInfo();
        switch (data.getBookSource()) {
            case 1:
            case 2:
                // Sources 1 and 2 only open when APP.checkRead finds a local key for this book id.
                // No network verification is tried for them, and a missing key gives a toast and
                // failure code 1.
                boolean checkRead = APP.checkRead(data.getBookId());
                if (checkRead) {
                    boolean isSuccess = startReadActivity(info, hasAnim);
                    if(listen != null)
                        listen.onActionClick(isSuccess ? 0 : 1,(View) data.getTag(),null);
                } else {
                    PluginRely.showToast("本地书籍的证书的密钥丢失！");
                    if(listen != null)
                        listen.onActionClick(1,(View) data.getTag(),null);
                }
                break;
            case 3: {
                // Source 3 opens with no key check at all.
                boolean isSuccess = startReadActivity(info, hasAnim);
                if(listen != null)
                    listen.onActionClick(isSuccess ? 0 : 1,(View) data.getTag(),null);
                break;
            }
            default:
                // Any other source goes through verifyBookLicense. The open goes on only when the
                // listener reports success, which may happen later after a network round trip.
                verifyBookLicense(data.getBookId(), data.getBookVersion(), (isSuccess, errorMessage) -> {
                    notifyShelfReadResult(listen, data, info, hasAnim, isSuccess, errorMessage);
                });
                break;
        }

    }

    /**
     * Completes a licence-gated shelf open. On failure it shows the verification message and
     * reports 1 without starting anything. On success it reports 0 or 1 depending on whether the
     * reader activity could be launched.
     */
    private void notifyShelfReadResult(OnActionClickListener listen, ShelfBook data,
                                       OpenReadInfo info, boolean hasAnim,
                                       boolean isSuccess, String errorMessage) {
        if (!isSuccess) {
            PluginRely.showToast(errorMessage);
            if (listen != null) {
                listen.onActionClick(1, (View) data.getTag(), null);
            }
            return;
        }

        boolean opened = startReadActivity(info, hasAnim);
        if (listen != null) {
            listen.onActionClick(opened ? 0 : 1, (View) data.getTag(), null);
        }
    }


    /**
     * 打开pdf
     */
    public final void openPdfBook(ShelfBook data, boolean hasAnim, OnActionClickListener listen) {
        // PDFs skip every licence check, and the listener always receives 0 whatever
        // startReadActivity returns.
        startReadActivity(data.toOpenReaderInfo(), hasAnim);
        if(listen != null)
            listen.onActionClick(0,(View) data.getTag(),null);
    }

    /**
     * 第三方书籍打开方式
     *
     * @param bookId
     */
    public final void openOtherReadPage(String bookId) {
        Bundle bundle = new Bundle();
        // Builds an H5 url from the base H5 path with the book id as the bid query value. For
        // example, bookId "42" gives .../pages/book/otherread?bid=42&toHome=0&wx=true. Scale
        // animations are used for entering and leaving.
        String url = UrlManager.getBaseH5Path() + "/pages/book/otherread?bid=" + bookId + "&toHome=0&wx=true";
        bundle.putBoolean("isShowTitle", false);
        bundle.putBoolean("carryTitle", false);
        bundle.putBoolean("newActivity", true);
        bundle.putInt("OutAni", R.anim.scale_out);
        bundle.putInt("InAni", R.anim.scale_in);
        Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle);
    }

    /**
     * 通过书籍id,打开书籍详情
     *
     * @param bookId
     * @param bookVersion
     */
    public void openBookDetailSimple(String bookId, String bookVersion, String bookName, String bookType) {
        // Opens the detail page with no chain id.
        openBookDetailWithChain(bookId, bookVersion, bookName, bookType, null);
    }

    public void openBookDetailWithChain(String bookId, String bookVersion, String bookName, String bookType, String chainId) {
        // Forwards with source 0, so a book not on the shelf reaches the detail fragment with
        // bookSource 0.
        openBookDetailBySource(bookId, bookVersion, bookName, bookType, 0, chainId);
    }


    /**
     * 不同的书籍书籍类型打开书籍
     *
     * @param bookId
     * @param bookName
     * @param bookType
     * @param bookVersion
     * @param chainId
     */
    public void openBookDetailBySource(String bookId, String bookVersion, String bookName, String bookType, @SourceType int bookSource, String chainId) {
        // A book already on the local shelf is handled first: non-audio books open the plugin
        // detail fragment with bookSource forced to 2 and no chain id. Audio books whose key is
        // found locally open the audio page directly.
        if (InnerDataManager.getInstance().queryBook_bookId(bookId) != null) {
            //书架存在
            if(!"mp3".equals(bookType)){
                String url = Router.makePluginUrl("meta_bookDetail") + "/BookDetailFragment";
                Bundle bundle = new Bundle();
                bundle.putString("bookId", bookId);
                bundle.putString("bookName", bookName);
                bundle.putString("bookVersion", bookVersion);
                bundle.putString("bookType", bookType);
                bundle.putInt("bookSource", 2);
                bundle.putBoolean("newActivity", true);
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle);
                return;
            }else {
                // When an audio book is on the shelf but has no local key, control falls out of
                // this block into the mp3 branch below, so it is verified online.
                boolean checkRead = APP.checkRead(bookId);
                if(checkRead){
                    sendAudioBookIntent(bookId, bookName, bookType, bookVersion, 2, chainId);
                    return;
                }
            }
        }
        if ("mp3".equals(bookType)) {
            // Audio books that are not resolved locally are licence-verified first.
            // handleVerifyForJump then opens the audio book page with the caller's source and
            // chain id.
            verifyBookLicense(bookId, bookVersion, (isSuccess, errorMessage) -> handleVerifyForJump(bookId, bookName, bookType, bookVersion, bookSource, chainId, isSuccess, errorMessage));
        } else if("inner-html".equals(bookType)||"outer-lrts".equals(bookType)||"outer-qq".equals(bookType)||"outer-sklib".equals(bookType)){
            Bundle bundle = new Bundle();
            // External book kinds use the H5 detail page instead of a native fragment, for example
            // bid=42 gives .../pages/book/detail?bid=42&toHome=0&wx=true.
            String url = UrlManager.getBaseH5Path() + "/pages/book/detail?bid=" + bookId + "&toHome=0&wx=true";
            bundle.putBoolean("isShowTitle", false);
            bundle.putBoolean("carryTitle", false);
            bundle.putBoolean("newActivity", true);
            Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle);
        } else {
            // Every other type opens the native detail fragment with the source the caller
            // supplied. The chain id is added only when it is non-null, so the fragment sees no
            // key rather than a null value.
            String url = Router.makePluginUrl("meta_bookDetail") + "/BookDetailFragment";
            Bundle bundle = new Bundle();
            bundle.putString("bookId", bookId);
            bundle.putString("bookName", bookName);
            bundle.putString("bookVersion", bookVersion);
            bundle.putString("bookType", bookType);
            bundle.putInt("bookSource", bookSource);
            if (chainId != null)
                bundle.putString("chainId", chainId);
            bundle.putBoolean("newActivity", true);
            Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle);
        }
    }

    /**
     * 打开音频书籍，带证书验证
     *
     * @param bookId
     * @param bookName
     * @param bookType
     * @param bookVersion
     */
    public final void openAudioBook(String bookId, String bookName, String bookType, String bookVersion, int bookSource, String chainId) {
        // Same source rule as epub: sources 1 and 2 need a local key, and every other source, 3
        // included, goes through network licence verification.
        if (bookSource == 1 || bookSource == 2) {
            boolean checkRead = APP.checkRead(bookId);
            if (checkRead) {
                sendAudioBookIntent(bookId, bookName, bookType, bookVersion, bookSource, chainId);
            } else {
                PluginRely.showToast("本地书籍的证书的密钥丢失！");
            }
        } else {
            verifyBookLicense(bookId, bookVersion, (isSuccess, errorMessage) -> handleVerifyForOpen(bookId, bookName, bookType, bookVersion, bookSource, chainId, isSuccess, errorMessage));
        }
    }


    /**
     * 检查阅读权限后打开书籍
     *
     * @param bookId
     * @param bookVersion
     */
    public void openBookWithPermission(long userBookId, String bookId, String bookName, String bookAuthors, String bookType, String bookVersion, int bookSource, String cover, int type, boolean isGratis, int freeCount, String uri, int isCache, int firstIndex, TextPosition end, int style, String chainId) {
        // The open is gated by the account permission function "meta_home/reader". All arguments
        // are packed into a ReaderPermissionCallback together with this router, so the callback
        // can carry on once permission is settled.
        AccountPermissionManager.getInstance().runFunction("meta_home/reader", true, new ReaderPermissionCallback(this, userBookId, bookId, bookName, bookAuthors, bookType, bookVersion, bookSource, cover, type, isGratis, freeCount, uri, isCache, firstIndex, end, style, chainId));
    }

    /**
     * 打开书籍
     *
     * @param bookId
     * @param bookType
     * @param bookVersion
     */
    public final void openBookByType(long userBookId, String bookId, String bookName, String bookAuthors,
                                String bookType, String bookVersion, int bookSource, String cover,
                                int type, boolean isGratis, int freeCount, String uri,
                                int isCache, int firstIndex, TextPosition end, int style, String chainId) {
        // A missing version defaults to "1.0" before it reaches the reader info or licence
        // verification.
        if (bookVersion == null) {
            bookVersion = "1.0";
        }
        switch (bookType) {
            case "html":
                // html and pdf build identical reader info and open without any key or licence
                // check.
                OpenReadInfo info = buildOpenReadInfo(userBookId, bookId, bookName, bookAuthors, bookType, bookVersion, bookSource,
                        cover, type, isGratis, freeCount, uri, isCache, firstIndex, end, style, chainId);
                openReaderActivity(info);
                break;
            case "pdf":
                info = buildOpenReadInfo(userBookId, bookId, bookName, bookAuthors, bookType, bookVersion, bookSource,
                        cover, type, isGratis, freeCount, uri, isCache, firstIndex, end, style, chainId);
                openReaderActivity(info);
                break;
            case "mp3":
                // Audio books reuse openAudioBook, so they get the same key or licence rules as
                // the shelf path.
                openAudioBook(bookId, bookName, bookType, bookVersion, bookSource, chainId);
                break;
            case "epub":
                OpenReadInfo epubInfo = buildOpenReadInfo(userBookId, bookId, bookName, bookAuthors, bookType, bookVersion, bookSource,
                        cover, type, isGratis, freeCount, uri, isCache, firstIndex, end, style, chainId);
                // Epub follows the same rule as openEpubBook: sources 1 and 2 need a local key,
                // source 3 opens directly, and others wait for verifyBookLicense before
                // openReaderOnVerified continues.
                if (bookSource == 1 || bookSource == 2) {
                    boolean checkRead = APP.checkRead(bookId);
                    if (checkRead) {
                        openReaderActivity(epubInfo);
                    } else {
                        PluginRely.showToast("本地书籍的证书的密钥丢失！");
                    }
                } else if (bookSource == 3) {
                    openReaderActivity(epubInfo);
                } else {
                    verifyBookLicense(bookId, bookVersion, (isSuccess, errorMessage) -> openReaderOnVerified(epubInfo, isSuccess, errorMessage));
                }
                break;
            case "inner-html":
            case "outer-lrts":
            case "outer-sklib":
            case "outer-qq":
                openOtherReadPage(bookId);
                break;
            default:
                // Unknown types only show a toast; nothing is opened.
                PluginRely.showToast("已下架");
        }
    }

    /**
     * 解析url
     *
     * @param path
     * @return
     */
    public String[] splitUrlPath(String path) {
        // The relative route is joined onto the API base so Uri can parse it. The query string is
        // dropped and the leading slash removed before splitting. If the base has no path of its
        // own, "meta_bookstore/billboard?x=1" gives ["meta_bookstore", "billboard"].
        String url = UrlManager.getBasePath() + "/" + path;
        Uri uri = Uri.parse(url);
        path = uri.getPath();
        path = path.substring(1);
        return path.split("/");
    }

    /**
     * 打开阅读界面
     *
     * @param data 书本信息，及书本开始阅读位置
     */
    public final void openReaderActivity(OpenReadInfo data) {
        // Opens the reader without returning a result, unlike startReadActivity. It also refuses
        // when no user is logged in.
        int apiVersion = Build.VERSION.SDK_INT;
        if (UserDataManager.getInstance().getCurrentUser() == null) {
            PluginRely.showToast("当前没有用户!");
            return;
        }
        // On API level 19 and below the native reader is not used. The book opens as a routed web
        // page built from the book and chapter ids, with the book name as title.
        if (apiVersion <= 19) {
            Intent intent = new Intent();
            intent.putExtra("isShowTitle", true);
            intent.putExtra("carryTitle", true);
            intent.putExtra("title_txt", data.getBookName());
            intent.putExtra("newActivity", true);
            Router.startActivityOrFragment(APP.getCurrentActivity(), UrlManager.getReadBook(data.getBookId(), data.getChapterId()), intent.getExtras());
        } else {
            int cpuType = PluginPathHelper.getCpuType();
            // A CPU type above 2 means the native reader is refused with a toast.
            if (cpuType > 2) {
                PluginRely.showToast("当前设备不支持阅读！");
                return;
            }
            Intent intent = new Intent(context, ReadActivity.class);
            intent.putExtra("OPEN_INFO", data);
            // Transition animations are turned off for the IReader build and for API 21 and below.
            // Otherwise a push-bottom exit animation is passed, and the matching enter animation
            // is applied right after startActivity.
            if (PluginRely.isIReader() || apiVersion <= 21) {
                intent.putExtra("isShowInAni", false);
                intent.putExtra("isShowOutAni", false);
            } else {
                intent.putExtra("OutAni", R.anim.push_bottom_out);
            }
            // The reader is started from the top activity in the stack rather than from the
            // application context.
            ActivityStack.getInstance().getTopActivity().startActivity(intent);
            if (!PluginRely.isIReader() && apiVersion > 21) {
                Util.overridePendingTransition(ActivityStack.getInstance().getTopActivity(), R.anim.push_bottom_in, 0);
            }
        }
    }

    /**
     * Variant used by the shelf openers that reports whether the reader was launched. It returns
     * false only when the CPU check fails, and unlike openReaderActivity it does not check for a
     * current user.
     */
    public final boolean startReadActivity(OpenReadInfo data, boolean hasAnim) {
        int apiVersion = Build.VERSION.SDK_INT;
        int cpuType = PluginPathHelper.getCpuType();
        if (cpuType > 2) {
            PluginRely.showToast("当前设备不支持阅读！");
            return false;
        }
        Intent intent = new Intent(context, ReadActivity.class);
        intent.putExtra("OPEN_INFO", data);
        // Outside IReader a scale exit animation is passed. The matching scale enter transition
        // runs only when hasAnim is set and the API level is above 21.
        if (!PluginRely.isIReader()) {
            intent.putExtra("OutAni", R.anim.scale_out);
        } else {
            intent.putExtra("isShowInAni", false);
            intent.putExtra("isShowOutAni", false);
        }

        Activity activity = ActivityStack.getInstance().getTopActivity();
        activity.startActivity(intent);
        if (hasAnim && !PluginRely.isIReader() && apiVersion > 21) {
            Util.overridePendingTransition(ActivityStack.getInstance().getTopActivity(), R.anim.scale_in, 0);
        }
        return true;

    }

    /**
     * 通过infotype 跳转
     *
     * @param infoType
     * @param bundle
     */
    public void dispatchJumpIntent(int infoType, Intent bundle) {
        // Convenience form with no result listener, so the network cases (code 100) report nothing
        // back.
        dispatchJump(infoType, bundle, null);
    }

    public void dispatchJump(int infoType, Intent bundle, OnActionClickListener listener) {
        // Zero and negative codes are ignored without feedback.
        if (infoType <= 0)
            return;
        switch (infoType) {
            case 1:
            case 21:
                int ext = bundle.getIntExtra("ext", 0);
                // Codes 1 and 21 with ext 30, 40 or 50 open the slide list fragment. For any other
                // ext, control falls through into case 4 and opens the pager list with the same
                // type.
                if (ext == 30 || ext == 40 || ext == 50) {
                    String url = Router.makePluginUrl("meta_bookstore") + "/HeadSlideListFragment";
                    bundle.putExtra("type", infoType);
                    Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                    break;
                }
            case 4:
                String url = Router.makePluginUrl("meta_bookstore") + "/ListPagerFragment";
                // The jump code itself is passed as "type" so the list fragment can tell which
                // list was requested.
                bundle.putExtra("type", infoType);
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            case 15:
                url = Router.makePluginUrl("meta_bookstore") + "/ListPagerFragment";
                bundle.putExtra("type", infoType);
                // Code 15 opens the same pager list as code 4 but turns pull-up loading off.
                bundle.putExtra("isPullUp", false);
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            case 16://评论列表
                url = Router.makePluginUrl("meta_bookDetail") + "/BookCommentListFragment";
                Bundle extras = bundle.getExtras();
                // The comment list reads the book id from the incoming href extra.
                extras.putString("bookId", extras.getString("href"));
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, extras);
                break;
            case 17://读书会列表
                CommonListFragment fragment = new CommonListFragment();
                // Builds the reading-club list by hand: the presenter comes from the meta_group
                // plugin and is bound to the fragment. The fragment is then started for result
                // with request code 555 through the current activity's custom fragment manager,
                // which requires that activity to be a BaseActivity.
                CommonListPresenter presenter = (CommonListPresenter) Router.getPluginPresenter(Router.makePluginUrl("meta_group") + "/ReadingClubPresenter", fragment);
                fragment.setPresenter(presenter);
                extras = bundle.getExtras();
                extras.putString("showTitleText", extras.getString("title"));
                extras.putBoolean("isShowBg", true);
                // The href becomes the list's request path, and the title is shown as the list
                // heading.
                extras.putInt("topPadding", APP.getAppResources().getDimensionPixelSize(R.dimen.dp_12));
                extras.putString("path", extras.getString("href"));
                fragment.setArguments(extras);
                ((BaseActivity) APP.getCurrentActivity()).getCustomFragmentManager().startFragmentForResult(fragment, 555);
                break;

            case 2://排行榜详情
                // The ranking id is read from the rankingId query value of the href, resolved
                // against the base path. If it is missing or not a number, the exception is
                // swallowed and id 0 is sent.
                long rankingId = 0;
                try {
                    //提取排行榜id
                    rankingId = Long.parseLong(Uri.parse(UrlManager.getBasePath() + bundle.getStringExtra("href")).getQueryParameter("rankingId"));
                } catch (Throwable e) {
                }
                // href is rewritten to the billboard route so navigateToTab treats this as the
                // bookstore billboard target, whatever the original href was.
                bundle.putExtra("href", "meta_bookstore/billboard");
                bundle.putExtra("id", rankingId);
                navigateToTab(bundle.getExtras(), "meta_bookstore/billboard");
                break;
            case 3://书籍详情页
                try {
                    // Here href is a JSON object string, for example
                    // {"bookId":"42","bookType":"epub"}. A parse failure or missing data ends in a
                    // "jump failed" toast.
                    Map<String, String> data = JSON.parseObject(bundle.getStringExtra("href"), new TypeReference<Map<String, String>>() {
                    });
                    String bookId = data.get("bookId");
                    String bookVersion = data.get("bookVersion");
                    String bookType = data.get("bookType");
                    // A positive numeric chainId extra wins. Otherwise the chainId is read as a
                    // string extra, which covers callers that stored it either way.
                    long facadeId = bundle.getLongExtra("chainId", 0);
                    openBookDetailWithChain(bookId, bookVersion, null, bookType,
                            facadeId <= 0 ? bundle.getStringExtra("chainId") : String.valueOf(facadeId));
                } catch (Exception e) {
                    e.printStackTrace();
                    PluginRely.showToast("跳转失败");
                }
                break;

            case 7:
            case 10:
                String href = bundle.getStringExtra("href");
                // Codes 7 and 10 hand any non-empty href to navigateToTab, which picks between a
                // home tab and a routed page.
                if (TextUtils.isEmpty(href)) {
                    PluginRely.showToast("配置参数错误！");
                    return;
                }
                navigateToTab(bundle.getExtras(), href);
                break;
            case 13://分类子集页面
                href = bundle.getStringExtra("href");
                if (TextUtils.isEmpty(href)) {
                    PluginRely.showToast("配置参数错误！");
                    return;
                }
                String query = null;
                try {
                    // Keeps everything from the first "?" onward. When there is no "?", indexOf
                    // gives -1, substring throws, the throw is swallowed and the empty check below
                    // stops the jump.
                    query = href.substring(href.indexOf("?"));
                } catch (Throwable e) {
                }
                if (TextUtils.isEmpty(query)) {
                    PluginRely.showToast("配置参数错误！");
                    return;
                }
                // For example, href "meta_classify/list?id=5" with title "Novels" becomes
                // "meta_classify/subset?id=5&name=Novels". The title is appended without URL
                // encoding.
                url = "meta_classify/subset" + query + "&name=" + bundle.getStringExtra("title");
                bundle.putExtra("href", url);
                navigateToTab(bundle.getExtras(), url);
                break;

            case 20:
                url = Router.makePluginUrl("meta_bookDetail") + "/NewBookDetailsFragment";
                extras = bundle.getExtras();
                // Code 20 opens the new book details fragment in its own activity with the
                // caller's extras unchanged.
                extras.putBoolean("newActivity", true);
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, extras);
                break;
            case 30://图片,链接跳转
                HrefHandler.handle(bundle.getStringExtra("href"));
                break;

            case 100://post或get请求
                String configStr = bundle.getStringExtra("href");
                if (TextUtils.isEmpty(configStr)) {
                    PluginRely.showToast("参数异常！");
                    return;
                }
                // href has the form MODE:relativeUrl, for example "POST:api/like?bookId=42". Only
                // the first two colon-separated parts are used.
                String[] configArr = configStr.split(":");
                String httpMode = configArr[0];
                String urlStr = configArr[1];
                if (TextUtils.isEmpty(httpMode) || TextUtils.isEmpty(urlStr)) {
                    PluginRely.showToast("参数异常！");
                    return;
                }
                Fetcher.Build mBuild = new Fetcher.Build<>();
                // Network-only fetch: errors show the server message and report code 1 with no
                // data, and success reports 0 with the parsed NetInfo as the third argument.
                mBuild.setCacheType(CacheMode.NET_ONLY).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {

                    @Override
                    public void showError(int code, String msg) {
                        PluginRely.showToast(msg);
                        if (listener != null)
                            listener.onActionClick(1, null, null);
                    }

                    @Override
                    public void showView(NetInfo<Object> data, boolean isMoreLoad) {
                        if (listener != null)
                            listener.onActionClick(0, null, data);
                    }
                });
                // For POST, the query parameters of the relative url become a JSON body, so
                // bookId=42 is sent as {"bookId":"42"} with default headers. The request then goes
                // to the path without its query.
                if (httpMode.equals("POST")) {
                    Uri uri = Uri.parse(UrlManager.getBasePath() + urlStr);
                    Set<String> keys = uri.getQueryParameterNames();
                    if (!ArrayUtil.isEmpty(keys)) {
                        JSONObject jsonObj = new JSONObject();
                        for (String key : keys) {
                            jsonObj.put(key, uri.getQueryParameter(key));
                        }
                        mBuild.setDefHeadContent();
                        mBuild.setJsonParams(jsonObj.toJSONString());
                    }
                    // Both branches parse the response body with fastjson into NetInfo<Object>.
                    // Only the mode decides the HTTP method and where the parameters go.
                    mBuild.build((Function<String, NetInfo>) t -> parseNetInfoObject(t)).fetch_Post(UrlManager.getBasePath() + uri.getPath());
                } else {
                    // Any mode other than exactly "POST", lowercase "post" included, is sent as a
                    // GET with the query left in the url.
                    mBuild.build((Function<String, NetInfo>) t -> parseNetInfoResult(t)).fetch_Get(UrlManager.getBasePath() + urlStr);
                }
                break;
            case 101://消息详情
                try {
                    String messageId = bundle.getStringExtra("href");
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("msgId", messageId);
                    // The message id is wrapped as {"msgId":...} JSON, URL-encoded and appended to
                    // the message detail url.
                    url = UrlManager.MSG_DETAILS + Device.urlEncode(jsonObject.toJSONString());
                    bundle.putExtra("carryTitle", true);
                    bundle.putExtra("title_txt", bundle.getStringExtra("title"));
                    Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                } catch (Exception e) {
                    e.printStackTrace();
                    PluginRely.showToast("跳转失败");
                }
                break;
            case 102://用户协议、隐私政策详情
                // The title picks the page: a title containing the Chinese word for privacy opens
                // the privacy policy, any other title opens the user agreement.
                url = bundle.getStringExtra("title").contains("隐私") ? UrlManager.PRIVACY_DETAILS : UrlManager.USER_AGREE_DETAILS;
                bundle.putExtra("carryTitle", true);
                bundle.putExtra("title_txt", bundle.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            case 103://电话拨打
                // Opens the dialer with the href as the number. ACTION_DIAL only fills in the
                // number and does not place the call.
                APP.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + bundle.getStringExtra("href"))));
                break;
            case 104:// 帮助详情
                url = UrlManager.HELP_DETAILS;
                bundle.putExtra("carryTitle", true);
                bundle.putExtra("title_txt", bundle.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            case 105://书评详情
                url = UrlManager.REVIEW_DETAILS;
                bundle.putExtra("carryTitle", true);
                bundle.putExtra("title_txt", bundle.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            case 106://百度百科搜索
                // The href is added as the search term to an external encyclopedia search page,
                // opened in a new activity with a fixed search title.
                url = "https://baike.baidu.com/item/" + bundle.getStringExtra("href") + "?fromModule=lemma_search-box";
                bundle.putExtra("isShowTitle", true);
                bundle.putExtra("carryTitle", true);
                bundle.putExtra("title_txt", "搜索");
                bundle.putExtra("newActivity", true);
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            case 107://直接打开音频书籍
                // Target of sendAudioBookIntent: the audio book fragment gets the book extras that
                // method put in.
                url = Router.makePluginUrl("meta_media") + "/AudioBookFragment";
                bundle.putExtra("newActivity", true);
                bundle.putExtra("isShowAudioFrame", false);
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            case 108://直接打开音频播放页面
                url = Router.makePluginUrl("meta_media") + "/AudioPlayerFragment";
                // Code 108 is the only case that creates an empty intent when none is given.
                if (bundle == null)
                    bundle = new Intent();
                bundle.putExtra("newActivity", true);
                bundle.putExtra("isShowAudioFrame", false);
                // Push-bottom enter and exit animations are set only outside IReader and above API
                // 21, matching openReaderActivity.
                if (!PluginRely.isIReader() && Build.VERSION.SDK_INT > 21) {
                    bundle.putExtra("InAni", R.anim.push_bottom_in);
                    bundle.putExtra("OutAni", R.anim.push_bottom_out);
                }
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            case 110://内部下载
                String downloadParam = bundle.getStringExtra("href");
                // Only the part of href before the first underscore is kept as the download id, so
                // "123_abc" becomes "123". A null href stays null.
                bundle.putExtra("download_id", downloadParam != null ? downloadParam.split("_")[0] : downloadParam);
                DownloadManager.getInstance().handleIntent(bundle);
                break;
            case 111://启动ShellService
                // The incoming intent is reused as the service intent by giving it an explicit
                // component, so its extras reach the service unchanged.
                bundle.setClass(context, ShellService.class);
                context.startService(bundle);
                break;
            case 112://打开图片页面
                // Same reuse pattern: the photo activity gets the caller's intent with all its
                // extras.
                bundle.setClass(ActivityStack.getInstance().getTopActivity(), PhotoActivity.class);
                ActivityStack.getInstance().getTopActivity().startActivity(bundle);
                break;
            case 113://开启服务
                bundle.setClass(context, PlayerService.class);
                // From API 26 a background app must start a service with startForegroundService.
                // The player service is then expected to enter the foreground.
                if (Build.VERSION.SDK_INT >= 26)
                    context.startForegroundService(bundle);
                else
                    context.startService(bundle);
                break;
            case 114://大图预览
                url = UrlManager.getBaseH5Path() +
                        ((APP.channelType == 1) ? "/pages/images/preview?wx=1&flag=" : "/h5/pages/images/preview?wx=1&flag=") +
                        (PluginRely.isAppSdk() ? "" : UserDataManager.getInstance().getCurrentTenant().getTenantId());
                bundle.putExtra("carryTitle", true);
                bundle.putExtra("title_txt", bundle.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            case 115://关于我们详情
                url = UrlManager.APP_DETAILS;
                bundle.putExtra("carryTitle", true);
                bundle.putExtra("title_txt", bundle.getStringExtra("title"));
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;

            case 1000:
                //进行裁剪图片
                Uri inputUri = bundle.getData();
                if (inputUri == null) {
                    String sourcePath = bundle.getStringExtra("sourcePath");
                    if (TextUtils.isEmpty(sourcePath)) {
                        Logger.e("输入正确地址");
                        return;
                    }
                    inputUri = Uri.parse(sourcePath);
                    if (inputUri.getScheme() == null)
                        inputUri = Uri.fromFile(new File(sourcePath));
                }
                try {
                    // Failure to create the save directory is ignored. The crop is still started
                    // and the write problem shows up later.
                    FileUtil.createDir(PathHelper.getImageSaveDir());
                } catch (Throwable e) {
                }
                String outPut = PathHelper.getImageSaveDir() + System.currentTimeMillis() + ".png";
                // From API 29 the cropped image goes to the public Pictures directory instead of
                // the app image directory. Either way the file name is the current time in
                // milliseconds plus ".png".
                if (android.os.Build.VERSION.SDK_INT >= 29) {
                    outPut = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsolutePath();
                    outPut = outPut + "/" + System.currentTimeMillis() + ".png";
                }
                Uri outputUri = Uri.fromFile(new File(outPut));
                UCrop uCrop = UCrop.of(inputUri, outputUri);
                String mAspectRatio = bundle.getStringExtra("aspectRatio");
                if (!TextUtils.isEmpty(mAspectRatio)) {
                    // The aspect ratio is given as "width,height" integers, for example "16,9"
                    // locks the crop frame to 16:9.
                    String[] split = mAspectRatio.split(",");
                    uCrop.withAspectRatio(Integer.parseInt(split[0]), Integer.parseInt(split[1]));
                }
                int maxWidth = bundle.getIntExtra("maxWidth", 0);
                int maxHeight = bundle.getIntExtra("maxHeight", 0);
                // A maximum size is applied only when both sides are above 10 pixels. Otherwise
                // the result keeps the cropped size.
                if (maxWidth > 10 && maxHeight > 10)
                    uCrop.withMaxResultSize(maxWidth, maxHeight);
                UCrop.Options options = new UCrop.Options();
                options.setFreeStyleCropEnabled(bundle.getBooleanExtra("freeStyleCrop", false));
                // Output is always PNG. Quality defaults to 90 and free-style cropping and hidden
                // controls default to off.
                options.setCompressionQuality(bundle.getIntExtra("compressQuality", 90));
                options.setCompressionFormat(Bitmap.CompressFormat.PNG);
                options.setHideBottomControls(bundle.getBooleanExtra("hideBottomControls", false));
                uCrop.withOptions(options);
                int requestCode = bundle.getIntExtra("requestCode", 0);
                Activity curactivity = ActivityStack.getInstance().getTopActivity();
                // The result comes back to the top activity's onActivityResult under the given
                // request code, which defaults to 0.
                uCrop.start(curactivity, requestCode);
                break;
            case 1001://开启播放视频页面
                if (bundle == null) {
                    PluginRely.showToast("参数异常!");
                    return;
                }
                url = Router.makePluginUrl("meta_media") + "/PlayerVideo";
                // The video player opens full screen in a new activity with both transition
                // animations turned off.
                bundle.putExtra("newActivity", true);
                bundle.putExtra("isShowAudioFrame", false);
                bundle.putExtra("isFullScreenContent", true);
                bundle.putExtra("isShowInAni", false);
                bundle.putExtra("isShowOutAni", false);
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            case 1002:
                url = Router.makePageUrl("restitution");
                // The device borrowing state is reset before the restitution page is opened.
                BorrowingManager.instance().resetDevice(false);
                bundle.putExtra("newActivity", true);
                Router.startActivityOrFragment(APP.getCurrentActivity(), url, bundle.getExtras());
                break;
            default://内部打开h5页面
                configStr = bundle.getStringExtra("href");
                // Every unlisted code is treated as an in-app web page, so href must be an http or
                // https url. Anything else gets a configuration error toast.
                if (TextUtils.isEmpty(configStr) || !configStr.startsWith("http")) {
                    PluginRely.showToast("配置参数错误!");
                    return;
                }

                try {
                    Logger.E("测试跳转", "web,href=" + configStr);
                    // 获取是否需要顶部展示标题
                    bundle.putExtra("isShowTitle", bundle.getBooleanExtra("isShowTitle", true));
                    // 获取原Activity是否需要搜带标题
                    bundle.putExtra("carryTitle", bundle.getBooleanExtra("carryTitle", false));
                    // 获取跳转的title
                    bundle.putExtra("title_txt", bundle.getStringExtra("title"));
                    // Defaults are written back into the intent: title bar shown, title not
                    // carried over, and request code -1.
                    requestCode = bundle.getIntExtra("requestCode", -1);
                    // 打开那个 H5 界面
                    Router.startActivityOrFragmentForResult(APP.getCurrentActivity(), configStr, bundle.getExtras(), requestCode);
                } catch (Exception e) {
                    e.printStackTrace();
                    PluginRely.showToast("跳转失败");
                }
                break;
        }
    }

    public final void navigateToTab(Bundle bundle, String href) {
        //首页tab名称索引
        int homeIndex = MainTabHelper.indexOfRouter(href);
        if (homeIndex == -1) {
            routeUrl(href, bundle);
        } else if (isSubPageUrl(href) && !bundle.getBoolean("isSelectedHome", false)) {
            routeUrl(href, bundle);
        } else {
            // Switching tabs closes every activity above home first. The tab index then goes into
            // the bundle under homePosition, and PUManager pushes the update.
            ActivityStack.getInstance().finishAllButHome();
            bundle.putInt("homePosition", homeIndex);
            PUManager.getInstance().update(bundle, 0);
        }
    }

    /**
     * Builds the jump intent from raw config values. Empty title or href are left out, so the
     * dispatch branches see missing extras rather than empty strings.
     */
    public void jumpWithTitle(String title, int open, String href) {
        Logger.E("测试跳转", "title=" + title + ",jumpType=" + open + ",href=" + href);
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(title)) {
            intent.putExtra("title", title);
        }
        if (!TextUtils.isEmpty(href)) {
            intent.putExtra("href", href);
        }
        dispatchJumpIntent(open, intent);
    }

    public void routeUrl(String href, Bundle bundle) {
        // The route is normalised by Router, then parsed against the API base. This uses the same
        // path extraction as splitUrlPath, but the Uri is kept so its query can be copied into the
        // bundle later.
        href = Router.correctUrl(href);
        String url = UrlManager.getBasePath() + "/" + href;
        Uri uri = Uri.parse(url);
        String path = uri.getPath();
        path = path.substring(1);
        // Each route path is checked against account permissions first. A denied path returns
        // without any toast.
        if (!AccountPermissionManager.getInstance().runFunction(path)) {
            return;
        }
        String[] urlParts = path.split("/");
        // Only one or two segments are accepted, as in "plugin" or "plugin/entry". Deeper paths
        // are rejected.
        if (urlParts.length == 0 || urlParts.length > 2) {
            PluginRely.showToast("跳转参数配置错误");
            return;
        }
        PluginInfo pluginInfo = PluginRegistry2.getPlugins().get(urlParts[0]);
        String url2 = null;
        if (pluginInfo != null) {
            if (urlParts.length == 1) {
                // A single segment opens the plugin's main class by its simple name, so mainClass
                // "x.y.HomeFragment" gives the entry "HomeFragment".
                String[] split = pluginInfo.mainClass.split("\\.");
                url2 = Router.makePluginUrl(urlParts[0]) + "/" + split[split.length - 1];
            } else {
                // With two segments, the second one must be registered with a non-empty value in
                // the plugin's entry list.
                if (!TextUtils.isEmpty(pluginInfo.enterList.get(urlParts[1]))) {
                    url2 = Router.makePluginUrl(urlParts[0]) + "/" + urlParts[1];
                }
            }
        }
        // Fallbacks when no plugin entry matched, tried in order: a main page named by the second
        // segment, then a main page named by the whole path.
        if (TextUtils.isEmpty(url2) && urlParts.length > 1 && Router.mainPagesContains(urlParts[1])) {
            url2 = Router.makePageUrl(urlParts[1]);
        }
        if (TextUtils.isEmpty(url2) && Router.mainPagesContains(path)) {
            url2 = Router.makePageUrl(path);
        }
        if (TextUtils.isEmpty(url2)) {
            PluginRely.showToast("跳转参数配置错误");
            return;
        }
        if (bundle == null) {
            bundle = new Bundle();
        }
        // The request code is read before the bundle is changed, with 0 when absent. showBack is
        // forced on and the route's query parameters are copied into the bundle by
        // Router.configParameters.
        int requestCode = bundle.getInt("requestCode");
        bundle.putBoolean("showBack", true);
        Router.configParameters(bundle, uri);
        Router.startActivityOrFragmentForResult(true, APP.getCurrentActivity(), url2, bundle, requestCode, true);
    }

    /**
     * 判断是否是二级页面（分类页除外）
     */
    public boolean isSubPageUrl(String href) {
        // Any route with more than one path segment counts as a sub-page, except the classify
        // page, which keeps the tab behaviour.
        String[] urlParts = splitUrlPath(href);
        if (urlParts.length > 1) {
            return !href.contains("meta_classify/classify");
        }
        return false;
    }

    public Bundle buildLoginBundle(int type) {
        // The login route is stored inside the bundle under "url" so openLoginPage can read it
        // back. singleTopActivity and the "login" page tag come with it.
        String url = Router.makePageUrl("LoginFragment");
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        bundle.putString("url", url);
        bundle.putBoolean("isShowAudioFrame", false);
        bundle.putBoolean("newActivity", true);
        bundle.putBoolean("singleTopActivity", true);
        bundle.putString("pageTag", "login");
        return bundle;
    }

    /**
     * Licence callback for openAudioBook: a failure only shows the message, and a success opens
     * the audio book page.
     */
    private void handleVerifyForOpen(String bookId, String bookName, String bookType, String bookVersion, int bookSource, String chainId, boolean isSuccess, String errorMessage) {
        if (!isSuccess) {
            PluginRely.showToast(errorMessage);
            return;
        }
        sendAudioBookIntent(bookId, bookName, bookType, bookVersion, bookSource, chainId);
    }

    /**
     * Licence callback for the epub branch of openBookByType: on success it goes through
     * openReaderActivity, so the current user and CPU checks still apply.
     */
    private void openReaderOnVerified(OpenReadInfo info, boolean isSuccess, String errorMessage) {
        if (!isSuccess) {
            PluginRely.showToast(errorMessage);
            return;
        }
        openReaderActivity(info);
    }

    /**
     * Licence callback for the detail-page audio path. Its behaviour is the same as
     * handleVerifyForOpen.
     */
    private void handleVerifyForJump(String bookId, String bookName, String bookType, String bookVersion, int bookSource, String chainId, boolean isSuccess, String errorMessage) {
        if (!isSuccess) {
            PluginRely.showToast(errorMessage);
            return;
        }
        sendAudioBookIntent(bookId, bookName, bookType, bookVersion, bookSource, chainId);
    }

    /**
     * Packs the book fields into an intent and sends it through dispatchJump code 107, which opens
     * the audio book fragment in a new activity.
     */
    public final void sendAudioBookIntent(String bookId, String bookName, String bookType, String bookVersion, int bookSource, String chainId) {
        Intent intent = new Intent();
        intent.putExtra("bookId", bookId);
        intent.putExtra("bookName", bookName);
        intent.putExtra("bookVersion", bookVersion);
        intent.putExtra("bookType", bookType);
        intent.putExtra("bookSource", bookSource);
        intent.putExtra("chainId", chainId);
        dispatchJumpIntent(107, intent);
    }

    /**
     * Callers pass arguments by position, so openBookByType's type, freeCount, uri, firstIndex,
     * end and style land here as wordCount, gratisChapter, chapterId, verificationResult,
     * showContent and bookSettingStyle.
     */
    public final OpenReadInfo buildOpenReadInfo(long userBookId, String bookId, String bookName, String bookAuthors, String bookType,
                                           String bookVersion, int bookSource, String cove, int wordCount,
                                           boolean isGratis, int gratisChapter, String chapterId,
                                           int isCache, int verificationResult, TextPosition showContent,
                                           int bookSettingStyle, String chainId) {
        OpenReadInfo info = new OpenReadInfo(bookId, chapterId, isCache, verificationResult);
        info.setBookName(bookName);
        info.setUserBookId(userBookId);
        info.setBookAuthors(bookAuthors);
        info.setBookType(bookType);
        info.setBookVersion(bookVersion);
        info.setCove(cove);
        info.setWordCount(wordCount);
        info.setGratis(isGratis);
        info.setGratisChapter(gratisChapter);
        info.setBookSource(bookSource);
        info.setShowContent(showContent);
        info.setType(bookSettingStyle);
        info.setChainId(chainId);
        return info;
    }

    /**
     * Checks run in order and each one reports at most once: a non-reader user fails, a book whose
     * key is already stored succeeds with no network call, and a missing top activity fails. Only
     * after these does a network request start.
     */
    public final void verifyBookLicense(String bookId, String bookVersion, IReaderVerificationListener listener) {
        UserDataManager dao = UserDataManager.getInstance();
        if (!dao.isReader()) {
            listener.verification(false, "用户信息失败,重新登录后操作");
            return;
        }
        boolean checkRead = APP.checkRead(bookId);
        if (checkRead) {
            listener.verification(true, null);
            return;
        }
        Activity activity = ActivityStack.getInstance().getTopActivity();
        if (activity == null) {
            listener.verification(false, "程序错误");
            return;
        }
        // The top activity is assumed to be a BaseActivity so it can show the blocking progress
        // dialog during the request.
        final BaseActivity baseActivity = (BaseActivity) activity;
        baseActivity.showProgressDialog(null);
        // Both outcomes hide the dialog before calling the listener. The listener can therefore
        // start a new screen without the dialog still showing.
        Config.requestResConfig(false, bookId, bookVersion, new Fetcher.OnFetchFinishListener<NetInfo<BookRes>>() {

            @Override
            public void showError(int state_code, String msg) {
                baseActivity.hideProgressDialog();
                listener.verification(false, msg);
            }

            @Override
            public void showView(NetInfo<BookRes> data, boolean isMore) {
                Logger.E("判断阅读", "请求密钥成功");
                baseActivity.hideProgressDialog();
                listener.verification(true, null);
            }

        });
    }

    /**
     * Both parsers read the response into NetInfo<Object> with fastjson. Keeping the type in a
     * TypeReference holds on to the generic argument.
     */
    private NetInfo parseNetInfoObject(String text) {
        return JSON.parseObject(text, new TypeReference<NetInfo<Object>>() {
        });
    }

    private NetInfo parseNetInfoResult(String text) {
        return JSON.parseObject(text, new TypeReference<NetInfo<Object>>() {
        });
    }

    /**
     * Passes only the book fields on to openBookByType. The trailing action, view and extra values
     * are not used here.
     */
    private void openBookByTypeWithView(long userBookId, String bookId, String bookName, String bookAuthors, String bookType, String bookVersion, int bookSource, String cove, int type, boolean isGratis, int freeCount, String uri, int isCache, int firstIndex, TextPosition end, int style, String chainId, int action, View view, Object extra) {
        openBookByType(userBookId, bookId, bookName, bookAuthors, bookType, bookVersion, bookSource, cove, type, isGratis, freeCount, uri, isCache, firstIndex, end, style, chainId);
    }

    /**
     * Static entry that lets outside code reach the private view-aware opener on a given router
     * instance.
     */
    public static void openBookFromCallback(JumpRouter jumpRouter, long userBookId, String bookId, String bookName, String bookAuthors, String bookType, String bookVersion, int bookSource, String cove, int type, boolean isGratis, int freeCount, String uri, int isCache, int firstIndex, TextPosition end, int style, String chainId, int action, View view, Object extra) {
        jumpRouter.openBookByTypeWithView(userBookId, bookId, bookName, bookAuthors, bookType, bookVersion, bookSource, cove, type, isGratis, freeCount, uri, isCache, firstIndex, end, style, chainId, action, view, extra);
    }
}
