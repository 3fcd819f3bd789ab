/*
 * Decides, for the signed-in user and tenant, whether a UI element is visible and whether a named
 * function may run, and shows a refusal dialog when it may not. A single shared instance holds the
 * current UserPermission: it is read first from the local DAO, then replaced by the permissions
 * endpoint's result, which is merged back into storage before any queued visibility callbacks are
 * answered. Function checks run in two stages. The first is a per-book tenant check against
 * tenantExclusiveBooks. The second is an identity check against the restricted-function array
 * picked by identityType(). Refusal dialogs are throttled by refuseDialogShowing, which a
 * main-thread handler clears one second later.
 */
package com.selmero.reader.dao;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.callback.OnDialogClickListener2;
import com.selmero.reader.callback.OnVisibleListener;
import com.selmero.reader.dao.bean.UserPermission;
import com.selmero.reader.dao.config.UserPermissionDao;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.fetcher.Book;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.RegisterInfo;
import com.selmero.reader.ui.dialog.CenterCommentDialog;

import app.lifecycle.ActivityStack;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * The instance is also the fetch listener for its own permission request, so showView and
 * showError below receive that request's result.
 */
public class AccountPermissionManager extends Fetcher.OnFetchFinishListener<NetInfo<UserPermission>> {
    private final static String CANCEL = "取消";

    /**
     * Null means no known record, and every check then falls back to its default. The field is
     * volatile so that a write from a fetch callback is seen by later readers on other threads.
     */
    public volatile UserPermission permission;
    /**
     * Set in updateNetPermission and cleared in showView or showError. While it is true, the
     * listener forms of show and hide queue their listener instead of answering it.
     */
    public volatile boolean fetching = false;
    /**
     * Created on first use and emptied by dispatchListener once the fetch ends.
     */
    public List<OnVisibleListener> pendingListeners;
    public UserPermissionDao userPermissionDao;
    public Handler handler;
    /**
     * Book ids added through addTenantExclusiveBooks. When runFunctionExt gets one of these ids as
     * its param, every function in tenantFunctions is refused.
     */
    public List<String> tenantExclusiveBooks = null;
    /**
     * Set when an identity refusal dialog opens and cleared by resetRefuseRunnable, so calls
     * within the next second show no second dialog.
     */
    public boolean refuseDialogShowing;

    /**
     * Functions blocked for a book listed in tenantExclusiveBooks. Functions outside this array
     * still pass the tenant stage for such a book.
     */
    public final String[] tenantFunctions = {
            "meta_reader/bookmark",
            "meta_reader/copy",
            "meta_reader/scribe",
            "meta_reader/writeNote",
            "meta_reader/search",
            "meta_reader/dictionary",
            "meta_reader/shareSign",
            "meta_reader/inNote",
            "meta_media/time",
            "meta_media/doubleSpeed",
            "meta_media/jump15",
            "meta_media/jumpProgress",
            "meta_net/requestData",
            "meta_home/readerAll",
            "meta_home/comment",
            "meta_home/downloadBook",
            "meta_home/bookRange",
            "meta_home/bookRange",
            "meta_home/addShelf",
            "meta_home/booklist"
    };

    /**
     * Checked by identityRunFunction when identityType() is "0".
     */
    public final String[] expiredRestrictedFunctions = {
            "meta_home/readerAll",
            "meta_home/comment",
            "meta_home/downloadBook"
    };

    /**
     * Checked for identity "2". It is also checked for identity "4" while ipPassed is false.
     */
    public final String[] touristRestrictedFunctions = {
            "meta_bookshelf/bookTop",           //书架置顶
            "meta_bookshelf/bookGroup",           //书架分组
            "meta_bookstore/activity",          //书店活动
            "meta_bookstore/label",             //书店标签
            "meta_bookstore/newBookList",       //新书秀
            "meta_bookstore/collectBookList",   //精品收藏榜一
            "meta_bookstore/bookListComment",   //书单书评
            "meta_mine/userInfo",               //用户信息
            "meta_mine/home",                   //主页
            "meta_mine/edit",                   //编辑资料
            "meta_mine/readingRecord",          //阅读时长
            "meta_mine/read_note",              //我的笔记
            "meta_mine/userMsg",                //消息
            "meta_mine/download",               //下载管理
            "meta_mine/inTenant",               //绑定机构
            "meta_mine/rank",                   //等级徽章
            "meta_mine/statics",                //阅读统计
            "meta_mine/activity",               //我的活动
            "meta_mine/cert",                   //证书
            "meta_mine/settings/account",       //安全中心
            "meta_mine/settings/msg",           //消息提醒
            "meta_mine/setting/private",        //隐私设置
            "meta_bookDetails/readState",       //阅读状态
            "meta_reader/bookmark",             //阅读器标签
            "meta_reader/copy",                 //阅读器复制
            "meta_reader/scribe",               //阅读器划线
            "meta_reader/writeNote",            //阅读器写笔记
            "meta_reader/search",               //阅读器搜索
            "meta_reader/dictionary",           //阅读器词典
            "meta_reader/shareSign",            //阅读器分享
            "meta_reader/inNote",               //阅读器想法
            "meta_reader/recommend",            //阅读器推荐
            "meta_media/time",                  //有声定时关闭
            "meta_media/doubleSpeed",           //有声阅读器速度
            "meta_media/jump15",                //有声阅读器快进15s
            "meta_media/jumpProgress",          //有声阅读器时长进度
            "meta_group/createBookClub",        //创建书友圈
            "meta_group/inBookClub",            //进入书友圈
            "meta_group/addBookClub",           //添加书友圈
            "meta_net/requestData",             //流量提示
            "meta_home/readerAll",              //阅读器
            "meta_home/comment",                //评论
            "meta_home/shareSdk",               //分享
            "meta_home/downloadBook",           //下载
            "meta_home/bookRange",              //书章节
            "meta_home/bookRange",              //书章节列表
            "meta_home/booklist"                //书单列表
    };

    /**
     * Checked for identity "4" while ipPassed is true. Compared with the tourist list, it has
     * "meta_home/reader" where that list has "meta_home/readerAll", and it omits the collect-book
     * ranking, book-list comments and reader recommendations.
     */
    public final String[] ipFreeRestrictedFunctions = {
            "meta_bookshelf/bookTop",           //书架置顶
            "meta_bookshelf/bookGroup",           //书架分组
            "meta_bookstore/activity",          //书店活动
            "meta_bookstore/label",             //书店标签
            "meta_bookstore/newBookList",       //新书秀
            "meta_mine/userInfo",               //用户信息
            "meta_mine/home",                   //主页
            "meta_mine/edit",                   //编辑资料
            "meta_mine/readingRecord",          //阅读时长
            "meta_mine/read_note",              //我的笔记
            "meta_mine/userMsg",                //消息
            "meta_mine/download",               //下载管理
            "meta_mine/inTenant",               //绑定机构
            "meta_mine/rank",                   //等级徽章
            "meta_mine/statics",                //阅读统计
            "meta_mine/activity",               //我的活动
            "meta_mine/cert",                   //证书
            "meta_mine/settings/account",       //安全中心
            "meta_mine/settings/msg",           //消息提醒
            "meta_mine/setting/private",        //隐私设置
            "meta_bookDetails/readState",       //阅读状态
            "meta_reader/bookmark",             //阅读器标签
            "meta_reader/copy",                 //阅读器复制
            "meta_reader/scribe",               //阅读器划线
            "meta_reader/writeNote",            //阅读器写笔记
            "meta_reader/search",               //阅读器搜索
            "meta_reader/dictionary",           //阅读器词典
            "meta_reader/shareSign",            //阅读器分享
            "meta_reader/inNote",               //阅读器想法
            "meta_media/time",                  //有声定时关闭
            "meta_media/doubleSpeed",           //有声阅读器速度
            "meta_media/jump15",                //有声阅读器快进15s
            "meta_media/jumpProgress",          //有声阅读器时长进度
            "meta_group/createBookClub",        //创建书友圈
            "meta_group/inBookClub",            //进入书友圈
            "meta_group/addBookClub",           //添加书友圈
            "meta_net/requestData",             //流量提示
            "meta_home/reader",                 //阅读器
            "meta_home/comment",                //评论
            "meta_home/shareSdk",               //分享
            "meta_home/downloadBook",           //下载
            "meta_home/bookRange",              //书章节
            "meta_home/bookRange",              //书章节列表
            "meta_home/booklist"                //书单列表
    };

    /**
     * Checked for identity "5".
     */
    public final String[] tenantSwitchRestrictedFunctions = {
            "meta_home/readerAll",           //阅读器
            "meta_home/downloadBook",        //下载
            "meta_mine/edit",                   //编辑资料
            "meta_home/booklist",               //书单列表
    };

    /**
     * Starts true. It is rewritten by the IP verification callback in identityRunFunction and by
     * setIpPassed, and it picks which list applies to identity "4".
     */
    public boolean ipPassed = true;

    /**
     * Private so that instances come only from getInstance.
     */
    private AccountPermissionManager() {
        refuseDialogShowing = false;
        userPermissionDao = DaoManager.getInstance().getUserPermissionDao();
    }

    public static volatile AccountPermissionManager instance;

    /**
     * Double-checked locking: the volatile instance plus the second null check inside the lock
     * make sure only one manager is built, even when first calls race.
     */
    public static AccountPermissionManager getInstance() {
        if (instance == null) {
            synchronized (AccountPermissionManager.class) {
                if (instance == null) {
                    instance = new AccountPermissionManager();
                }
            }
        }
        return instance;
    }

    /**
     * 从网络更新用户权限
     */
    public void updateNetPermission(long userId, long tenantId) {
        // Loads the stored row for this user and tenant first, so the synchronous show and hide
        // answer from cached data while the request is in flight. This is null if nothing is
        // stored.
        permission = query(userId, tenantId);
        // Set before the request goes out, so any callback-form show or hide made from now on is
        // queued until the result arrives.
        fetching = true;
        // The exclusive-book ids belong to the previous context, so they are dropped before the
        // new permissions load.
        resetTenantExclusiveBooks();
        new Fetcher.Build<NetInfo<UserPermission>>()
                .setOnFetchListener(this)
                .build(s -> {
                    // The parsed record is stamped with the ids it was requested for, which
                    // showView then uses to find the matching stored row.
                    NetInfo<UserPermission> info = JSON.parseObject(s, new TypeReference<NetInfo<UserPermission>>() {
                    });
                    if (info != null) {
                        if (info.getData() != null) {
                            info.getData().setUserId(userId);
                            info.getData().setTenantId(tenantId);
                        }
                    }
                    return info;
                })
                .fetch_Post(UrlManager.getBasePath() + "/api/front/auth/permissions");
    }

    /**
     * Matches on both ids; unique() returns null when no row exists.
     */
    private UserPermission query(long userId, long tenantId) {
        return userPermissionDao.queryBuilder()
                .where(
                        UserPermissionDao.Properties.UserId.eq(userId),
                        UserPermissionDao.Properties.TenantId.eq(tenantId)
                )
                .unique();
    }

    /**
     * Of all stored records with identity "2", returns the user id of the most recently updated
     * one, or -1 when there is none.
     */
    public long touristId() {
        List<UserPermission> l = userPermissionDao.queryBuilder().where(UserPermissionDao.Properties.Identity.eq("2")).orderDesc(UserPermissionDao.Properties.UpdateTime).build().list();
        if (l != null && l.size() > 0) {
            return l.get(0).getUserId();
        }
        return -1;
    }

    @Override
    public void showView(NetInfo<UserPermission> s, boolean cache) {
        if (s != null && s.getData() != null) {
            permission = s.getData();
            UserPermission user = query(permission.getUserId(), permission.getTenantId());
            if (user != null) {
                user.setIdentity(permission.getIdentity());
                user.setBooks(permission.getBooks());
                user.setShowPermissions(permission.getShowPermissions());
                user.setHidePermissions(permission.getHidePermissions());
                user.setUpdateTime(System.currentTimeMillis());
                this.userPermissionDao.update(user);
                permission = user;
            } else {
                permission.setUpdateTime(System.currentTimeMillis());
                userPermissionDao.insertOrReplace(permission);
            }
        }
        fetching = false;
        dispatchListener();
    }

    @Override
    public void showError(int e, String msg) {
        fetching = false;
        dispatchListener();
    }

    /**
     * 根据权限决定view是否要显示
     */
    public boolean show(String p, boolean def) {
        if (permission != null) {
            //显示权限列表
            if (permission.getShowPermissions() != null && permission.getShowPermissions().size() > 0) {
                return permission.getShowPermissions().contains(p);
            }
        }
        //DEFAULT_PERMISSION
        return def;
    }

    /**
     * 根据权限决定view是否要隐藏
     */
    public boolean hide(String p, boolean def) {
        // Rules are checked in order. First, the raw identity "2" (which includes the ip-free
        // case) with "meta_mine/logout" returns true. Next, a current user with one fixed phone
        // number returns false for every p. Then a non-empty hide list returns whether it contains
        // p. Otherwise def is returned.
        if (permission != null) {
            if (Objects.equals(permission.getIdentity(), "2") && Objects.equals(p, "meta_mine/logout")) {
                //游客显示退出登录
                return true;
            } else if (UserDataManager.getInstance().getCurrentUser() != null && "10000000000".equals(UserDataManager.getInstance().getCurrentUser().getPhone())) {
                //指定账号不展示
                return false;
            }
            //隐藏权限列表
            if (permission.getHidePermissions() != null && permission.getHidePermissions().size() > 0) {
                return permission.getHidePermissions().contains(p);
            }
        }
        //DEFAULT_PERMISSION
        return def;
    }

    /**
     * 根据权限决定view是否要隐藏
     */
    public void hide(String p, boolean def, OnVisibleListener listener) {
        // While a fetch runs, the listener is tagged with p and def and queued with tagVisible
        // false, so dispatchListener answers it from the hide list alone. A listener already in
        // the queue keeps its first tag.
        if (fetching) {
            if (pendingListeners == null) {
                pendingListeners = new ArrayList<>();
            }
            if (!pendingListeners.contains(listener)) {
                listener.tag = p;
                listener.defVisible = def;
                listener.tagVisible = false;
                pendingListeners.add(listener);
            }
            return;
        }
        // Once no fetch is running, the answer follows the same order as the boolean hide above
        // and goes to listener.visible.
        if (permission != null) {
            if (Objects.equals(permission.getIdentity(), "2") && Objects.equals(p, "meta_mine/logout")) {
                //游客显示退出登录
                listener.visible(true);
                return;
            } else if (UserDataManager.getInstance().getCurrentUser() != null && "10000000000".equals(UserDataManager.getInstance().getCurrentUser().getPhone())) {
                //指定账号不展示
                listener.visible(false);
                return;
            }
            //隐藏权限列表
            if (permission.getHidePermissions() != null && permission.getHidePermissions().size() > 0) {
                listener.visible(permission.getHidePermissions().contains(p));
                return;
            }
        }
        listener.visible(def);
    }

    /**
     * 根据权限决定view是否要显示
     */
    public void show(String p, boolean def, OnVisibleListener listener) {
        // Queues like the hide form, but with tagVisible true, so the show list decides later.
        if (fetching) {
            if (pendingListeners == null) {
                pendingListeners = new ArrayList<>();
            }
            if (!pendingListeners.contains(listener)) {
                listener.tag = p;
                listener.defVisible = def;
                listener.tagVisible = true;
                pendingListeners.add(listener);
            }
            return;
        }
        // A non-empty show list decides; otherwise def is passed.
        if (permission != null) {
            //展示权限列表
            if (permission.getShowPermissions() != null && permission.getShowPermissions().size() > 0) {
                listener.visible(permission.getShowPermissions().contains(p));
                return;
            }
        }
        listener.visible(def);
    }

    /**
     * Each queued listener is answered once, from the show list when tagVisible is true and from
     * the hide list otherwise. It falls back to defVisible when permission is null or the chosen
     * list is empty. The queue is cleared afterwards so no listener is called twice.
     */
    private void dispatchListener() {
        if (pendingListeners != null && pendingListeners.size() > 0) {
            for (OnVisibleListener listener : pendingListeners) {
                if (listener == null) {
                    continue;
                }
                if (permission == null) {
                    listener.visible(listener.defVisible);
                } else {
                    if (listener.tagVisible) {
                        if (permission.getShowPermissions() != null && permission.getShowPermissions().size() > 0) {
                            listener.visible(permission.getShowPermissions().contains(listener.tag));
                        } else {
                            listener.visible(listener.defVisible);
                        }
                    } else {
                        if (permission.getHidePermissions() != null && permission.getHidePermissions().size() > 0) {
                            listener.visible(permission.getHidePermissions().contains(listener.tag));
                        } else {
                            listener.visible(listener.defVisible);
                        }
                    }
                }
            }
            pendingListeners.clear();
        }
    }

    /**
     * Deletes the stored row and forgets it in memory, so identityType() then reports "2".
     */
    public void removePermission() {
        if (permission != null) {
            userPermissionDao.delete(permission);
            permission = null;
        }
    }

    /**
     * Compares against the derived identity, so an ip-free login ("4") is not a tourist, while
     * having no permission at all is.
     */
    public boolean isTourist() {
        return "2".equals(identityType());
    }

    /**
     * The stored identity "2" becomes "4" when UserDataManager reports an ip-free login. Any other
     * identity is returned unchanged, and a missing permission counts as "2".
     */
    public String identityType() {
        if (permission != null) {
            String identity = permission.getIdentity();
            if ("2".equals(identity) && UserDataManager.getInstance().isIpFreeLogin()) {
                return "4";
            }
            return identity;
        }
        return "2";
    }

    /**
     * An empty or null argument gives false without looking at the current identity.
     */
    public boolean identityType(String identity) {
        if (TextUtils.isEmpty(identity)) {
            return false;
        }
        return identity.equals(identityType());
    }

    /**
     * Shows one dialog per identity: "0", "2"/"4" or "5". Other identities show nothing but still
     * set the throttle. A null identity means the current identityType().
     */
    private void identityRefuseAction(String identity, String function, OnDialogClickListener2 listener) {
        if (refuseDialogShowing) {
            return;
        }
        refuseDialogShowing = true;
        // Schedules the throttle to clear one second from now.
        resetIdentityRefuseState();
        String currentIdentity = identity == null ? identityType() : identity;
        switch (currentIdentity) {
            case "0": //机构到期
                new CenterCommentDialog(ActivityStack.getInstance().getTopActivity())
                        .setTitle("友情提示")
                        .setContent("机构到期禁止使用,请联系管理员")
                        .setLeft(CANCEL)
                        .setRight("确定")
                        .setOnDialogClickListener((dialog, id, view) -> {
                            // A listener that returns true takes over the click, and the dialog is
                            // then left for it to handle instead of being dismissed here.
                            if (listener == null || !listener.onClick(dialog, id, view)) {
                                dialog.dismiss();
                            }
                        })
                        .show();
                break;
            case "2": //游客
            case "4":
                // 修改资料
                if (Objects.equals(function, "meta_mine/edit")) {
                    PluginRely.openLogin(0);
                } else {
                    new CenterCommentDialog(ActivityStack.getInstance().getTopActivity())
                            .setTitle("友情提示")
                            .setContent("登录后使用")
                            .setLeft(CANCEL)
                            .setRight("确定")
                            .setOnDialogClickListener((dialog, id, view) -> {
                                if (listener == null || !listener.onClick(dialog, id, view)) {
                                    dialog.dismiss();
                                    // Only the button reported as id 1 goes on to login. Any other
                                    // id just dismisses.
                                    if (id == 1) {
                                        PluginRely.openLogin(0);
                                    }
                                }
                            })
                            .show();
                }
                break;
            case "5": //临时机构
                new CenterCommentDialog(ActivityStack.getInstance().getTopActivity())
                        .setTitle("友情提示")
                        .setContent("当前机构禁止使用，切换机构后使用")
                        .setLeft(CANCEL)
                        .setRight("去绑定")
                        .setOnDialogClickListener((dialog, id, view) -> {
                            if (listener == null || !listener.onClick(dialog, id, view)) {
                                dialog.dismiss();
                                // Button id 1 opens tenant binding.
                                if (id == 1) {
                                    PluginRely.openBindTenant(false);
                                }
                            }
                        })
                        .show();
                break;
        }
    }

    /**
     * Shows a refusal dialog by default.
     */
    public boolean runFunction(String function) {
        return runFunction(function, true);
    }

    public boolean runFunction(String function, boolean showRefuse) {
        return runFunctionExt(function, showRefuse, null);
    }

    /**
     * param is read as a book id. The tenant stage runs first and stops the call on refusal, so
     * the identity stage and its dialog are reached only when the book check passes.
     */
    public boolean runFunctionExt(String function, boolean showRefuse, Object param) {
        if (!tenantRunFunction(function, showRefuse, param)) {
            return false;
        }
        return identityRunFunction(function, showRefuse);
    }

    /**
     * Because listener is typed as OnActionClickListener, this calls the int-returning
     * tenantRunFunction, and 0 lets the identity stage run. The result reaches
     * listener.onActionClick, possibly later when an IP check is needed.
     */
    public void runFunction(String function, boolean showRefuse, OnActionClickListener listener) {
        if (tenantRunFunction(function, showRefuse, listener) != 0) {
            return;
        }
        identityRunFunction(function, showRefuse, listener);
    }

    /**
     * A non-empty tenant message wins. Otherwise the current identity's message is returned, which
     * is null for identities with no entry.
     */
    public String refuseMsg(String function) {
        String str = tenantRefuseMsg(function);
        if (!TextUtils.isEmpty(str)) {
            return str;
        }
        str = identityRefuseMsg(null);
        return str;
    }

    /**
     * Uses the current identityType() and no click listener.
     */
    public void identityRefuseAction(String function) {
        identityRefuseAction(null, function, null);
    }

    public void identityRefuseAction(String function, OnDialogClickListener2 listener) {
        identityRefuseAction(null, function, listener);
    }

    public void refuseAction(String function) {
        refuseAction(function, null);
    }

    public void refuseAction(String function, OnDialogClickListener2 listener) {
        refuseActionExt(function, listener, null);
    }

    /**
     * Shows the tenant dialog when param is a listed book id. Otherwise it falls back to the
     * identity dialog for the current identity.
     */
    public void refuseActionExt(String function, OnDialogClickListener2 listener, Object param) {
        if (tenantRefuseAction(function, listener, param)) {
            return;
        }
        identityRefuseAction(function, listener);
    }

    /**
     * Clears the ids in place; a list that was never created stays null.
     */
    public void resetTenantExclusiveBooks() {
        if (tenantExclusiveBooks != null) {
            tenantExclusiveBooks.clear();
        }
    }

    /**
     * Books with isTenantPay true are not recorded, and an id already present is not added twice.
     */
    public void addTenantExclusiveBooks(BookDetail book) {
        if (book.isTenantPay()) {
            return;
        }
        if (tenantExclusiveBooks == null) {
            tenantExclusiveBooks = new ArrayList<>();
        }
        if (!tenantExclusiveBooks.contains(book.getId())) {
            tenantExclusiveBooks.add(book.getId());
        }
    }

    /**
     * Exact, case-sensitive linear search; a null name matches nothing.
     */
    private boolean containsFunction(String[] functions, String name) {
        for (String function : functions) {
            if (function.equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the same text the matching dialog in identityRefuseAction would show.
     */
    private String identityRefuseMsg(String identity) {
        String currentIdentity = identity == null ? identityType() : identity;
        switch (currentIdentity) {
            case "0": //机构到期
                return "机构到期禁止使用,请联系管理员";
            case "2": //游客
            case "4":
                return "登录后使用";
            case "5": //临时机构
                return "当前机构禁止使用，切换机构后使用";
            default:
                return null;
        }
    }

    /**
     * Every identity starts as allowed. Identities "0", "2", "4" and "5" are refused when the
     * function is in their array. Any other identity is refused only for profile editing inside
     * the app SDK, and silently. For example, identity "4" with ipPassed false and
     * "meta_mine/cert" is found in the tourist list and returns false, with a dialog if
     * showRefuse.
     */
    private boolean identityRunFunction(String function, boolean showRefuse) {
        boolean b = true;
        String identity = identityType();
        switch (identity) {
            case "0": //机构到期
            {
                if (containsFunction(expiredRestrictedFunctions, function)) {
                    b = false;
                }
            }
            break;
            case "2": //游客
            {
                if (containsFunction(touristRestrictedFunctions, function)) {
                    b = false;
                }
            }
            break;
            case "4": //ip免登录
            {
                // The last IP verification result picks the list: ip-free when passed, tourist
                // when not.
                if (containsFunction(ipPassed ? ipFreeRestrictedFunctions : touristRestrictedFunctions, function)) {
                    b = false;
                }
            }
            break;
            case "5": //临时机构
            {
                if (containsFunction(tenantSwitchRestrictedFunctions, function)) {
                    b = false;
                }
            }
            break;
            default:
                //APP SDK中不允许编辑资料，且不提示
                if (PluginRely.isAppSdk()) {
                    if ("meta_mine/edit".equals(function)) {
                        b = false;
                        // Clearing showRefuse keeps this refusal silent.
                        showRefuse = false;
                    }
                }
                break;
        }
        // The dialog uses the identity checked here, not a fresh lookup.
        if (showRefuse && !b) {
            identityRefuseAction(identity, function, null);
        }
        return b;
    }

    /**
     * Same rules as the boolean form, except that "meta_home/reader" under identity "4" asks the
     * server, and the answer arrives through the listener instead of being returned.
     */
    private void identityRunFunction(String function, boolean showRefuse, OnActionClickListener listener) {
        boolean b = true;
        boolean b1 = true;
        String identity = identityType();
        switch (identity) {
            case "0": //机构到期
            {
                if (containsFunction(expiredRestrictedFunctions, function)) {
                    b = false;
                }
            }
            break;
            case "2": //游客
            {
                if (containsFunction(touristRestrictedFunctions, function)) {
                    b = false;
                }
            }
            break;
            case "4": //ip免登录
            {
                // b1 false stops the synchronous callback at the end. The listener is instead
                // called from the verification result, with no refusal dialog, and ipPassed is
                // stored for later checks.
                if (function.equals("meta_home/reader")) {
                    b = false;
                    b1 = false;
                    PluginRely.showLoading("ip判断中...");
                    // Requires a current tenant, whose channel version is sent with the request.
                    Account.requestTenantVerify(null,
                            UserDataManager.getInstance().getCurrentTenant().getChannelVersion(),
                            0.0,
                            0.0,
                            new Fetcher.OnFetchFinishListener<NetInfo<RegisterInfo>>() {
                                @Override
                                public void showView(NetInfo<RegisterInfo> s, boolean cache) {
                                    PluginRely.hideLoading();
                                    // The pass flag becomes both the new ipPassed and the value
                                    // given to the listener.
                                    if (s.getData().isPass()) {
                                        ipPassed = true;
                                        listener.onActionClick(0, null, true);
                                    } else {
                                        ipPassed = false;
                                        listener.onActionClick(0, null, false);
                                    }
                                }

                                @Override
                                public void showError(int e, String msg) {
                                    PluginRely.hideLoading();
                                    PluginRely.showToast(msg);
                                    // A failed verification is treated as not passed, and the
                                    // server message is shown as a toast.
                                    ipPassed = false;
                                    listener.onActionClick(0, null, false);
                                }
                            }
                    );
                } else {
                    if (containsFunction(ipPassed ? ipFreeRestrictedFunctions : touristRestrictedFunctions, function)) {
                        b = false;
                    }
                }
            }
            break;
            case "5": //临时机构
            {
                if (containsFunction(tenantSwitchRestrictedFunctions, function)) {
                    b = false;
                }
            }
            break;
            default:
                //APP SDK中不允许编辑资料，且不提示
                if (PluginRely.isAppSdk()) {
                    if ("meta_mine/edit".equals(function)) {
                        b = false;
                        showRefuse = false;
                    }
                }
                break;
        }
        // On every path except the IP verification, any dialog is shown first and then the
        // listener gets the result at once.
        if (b1) {
            if (showRefuse && !b) {
                identityRefuseAction(identity, function, null);
            }
            listener.onActionClick(0, null, b);
        }
    }

    private String tenantRefuseMsg(String function) {
        return null;
    }

    /**
     * Returns true only when it showed the dialog, that is, when param is a String found in
     * tenantExclusiveBooks. Unlike identity dialogs, it has no throttle.
     */
    private boolean tenantRefuseAction(String function, OnDialogClickListener2 listener, Object param) {
        if (!(param instanceof String)) {
            return false;
        }
        String bookId = (String) param;
        boolean b1 = tenantExclusiveBooks != null && tenantExclusiveBooks.contains(bookId);
        if (!b1) {
            return false;
        }
        new CenterCommentDialog(ActivityStack.getInstance().getTopActivity())
                .setTitle("友情提示")
                .setContent("需要机构订阅上架后阅读")
                .setLeft(CANCEL)
                .setRight("去荐书")
                .setOnDialogClickListener((dialog, id, view) -> {
                    if (listener == null || !listener.onClick(dialog, id, view)) {
                        dialog.dismiss();
                        // Button id 1 sends a recommendation for this book and reports the outcome
                        // in a toast.
                        if (id == 1) {
                            PluginRely.showToast("荐书中...");
                            Book.userBookRecommend(20, bookId, null, null, null, new Fetcher.OnFetchFinishListener<NetInfo<Object>>() {
                                @Override
                                public void showError(int e, String Smg) {
                                    PluginRely.hideLoading();
                                    PluginRely.showToast(Smg);
                                }

                                @Override
                                public void showView(NetInfo<Object> info, boolean cache) {
                                    PluginRely.hideLoading();
                                    PluginRely.showToast("荐书成功,已为您反馈到机构");
                                }
                            });
                        }
                    }
                })
                .show();
        return true;
    }

    /**
     * A param that is not a String skips the tenant stage. For example, book "123" in the list
     * with "meta_reader/copy" returns false and shows the dialog if showRefuse, while
     * "meta_mine/edit" returns true.
     */
    private boolean tenantRunFunction(String function, boolean showRefuse, Object param) {
        if (!(param instanceof String)) {
            return true;
        }
        String bookId = (String) param;
        boolean b1 = tenantExclusiveBooks != null && tenantExclusiveBooks.contains(bookId); //包含不能使用
        if (b1) {
            boolean b = !containsFunction(tenantFunctions, function);
            if (!b && showRefuse) {
                tenantRefuseAction(function, null, param);
            }
            return b;
        } else {
            return true;
        }
    }

    /**
     * Returning 0 tells the listener form of runFunction to carry on to the identity stage.
     */
    private int tenantRunFunction(String function, boolean showRefuse, OnActionClickListener listener) {
        return 0;
    }

    /**
     * Removing the pending reset before posting a new one means the throttle clears one second
     * after the latest dialog, not an earlier one.
     */
    private void resetIdentityRefuseState() {
        resetHandler();
        handler.removeCallbacks(resetRefuseRunnable);
        handler.postDelayed(resetRefuseRunnable, 1000);
    }

    /**
     * Posted through handler, so it runs on the main thread.
     */
    public final Runnable resetRefuseRunnable = () -> refuseDialogShowing = false;


    /**
     * Created on first use and bound to the main looper whatever thread calls it.
     */
    private void resetHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
    }

    /**
     * Lets callers outside the class overwrite the IP result on a given manager.
     */
    public static void setIpPassed(AccountPermissionManager mgr, boolean pass) {
        mgr.ipPassed = pass;
    }
}
