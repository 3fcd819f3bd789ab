/*
 * Keeps the signed-in user and the selected tenant in memory as one shared instance, backed by DAO
 * tables for users, tenants and book resources. Getters reload the cached objects on demand: the
 * user by the id stored under "c_u", the tenant by the user's tenant id. The sync methods merge
 * server data into the cached objects and then write them back with update or insertOrReplace.
 * syncTenantConfigTenant holds the tenant merge rules and reports whether anything changed, so
 * unchanged rows are not written. The tenant's cipher, or the user's when no tenant is loaded, is
 * the key for the AES field helpers.
 */
package com.selmero.reader.dao;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Base64;

import com.selmero.reader.app.APP;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.dao.config.BookResDao;
import com.selmero.reader.dao.config.TenantDao;
import com.selmero.reader.dao.config.UserDao;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.MainTabBean;
import com.selmero.reader.model.bean.PageStyle;
import com.selmero.reader.model.bean.TenantStyle;
import com.selmero.reader.util.ArrayUtil;
import com.selmero.reader.util.Logger;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Every method reads and writes the public fields below without locking, so each one checks them
 * for null on its own.
 */
public class UserDataManager {
    public final UserDao userDao;
    public final TenantDao tenantDao;
    public final BookResDao bookResDao;
    /**
     * Null until setCurrentUser or getCurrentUser fills it; removeUser() resets it.
     */
    public User currentUser;
    /**
     * getCurrentTenant(long) replaces this whenever the requested id differs, even with null;
     * removeTenants and removeCurrentTenant clear it.
     */
    public Tenant currentTenant;
    /**
     * Filled by getTenants; an empty list counts as unloaded and is queried again.
     */
    public List<Tenant> tenants;
    @SuppressLint("StaticFieldLeak")
    public static volatile UserDataManager instance;

    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the locked second check stops two threads from both creating one.
     */
    public static UserDataManager getInstance() {
        if (instance == null) {
            synchronized (UserDataManager.class) {
                if (instance == null) {
                    instance = new UserDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * The three DAOs are fetched once and kept for the life of the singleton.
     */
    private UserDataManager() {
        userDao = DaoManager.getInstance().getUserDao();
        tenantDao = DaoManager.getInstance().getTenantDao();
        bookResDao = DaoManager.getInstance().getBookResDao();
    }

    /**
     * Returns 0 when no tenant is cached.
     */
    private long getTenantId() {
        return currentTenant == null ? 0 : currentTenant.getTenantId();
    }

    /**
     * Only type 0 persists currentUser; any other value does nothing.
     */
    public void daoUpdate(int type) {
        if (type == 0) {
            userDao.update(currentUser);
        }
    }

    public long getUserId() {
        return currentUser == null ? 0 : currentUser.getId();
    }

    public void removeRes() {
        bookResDao.deleteAll();
    }

    public void removeUsers() {
        userDao.deleteAll();
    }

    /**
     * All or nothing: one null entry or one entry with an empty router rejects the whole menu, so
     * getMenus never returns a partial list.
     */
    private boolean menuAvailable() {
        if (currentTenant == null) return false;
        if (currentTenant.getMenuJson() == null || currentTenant.getMenuJson().isEmpty())
            return false;
        for (MainTabBean bean : currentTenant.getMenuJson()) {
            if (bean == null || TextUtils.isEmpty(bean.router)) return false;
        }
        return true;
    }

    /**
     * Checks only the cached fields and does no database load, so it is false until both the user
     * and the tenant have been set or loaded.
     */
    public boolean isReader() {
        return !(currentUser == null || currentTenant == null);
    }

    /**
     * The list is nulled after clearing so that getTenants queries the now-empty table again.
     */
    public void removeTenants() {
        tenantDao.deleteAll();
        if (tenants != null) {
            tenants.clear();
            tenants = null;
        }
        currentTenant = null;
    }

    /**
     * Rows are deleted by tenant id without detaching loaded entities, so currentTenant and the
     * tenants list keep their objects. The user's tenant count drops only while it is above 1: 3
     * becomes 2, and 1 stays 1.
     */
    public void removeTenant(long id) {
        tenantDao.queryBuilder().where(TenantDao.Properties.TenantId.eq(id)).buildDelete().executeDeleteWithoutDetachingEntities();
        if (currentUser != null) {
            int tenantNum = currentUser.getTenantNum();
            if (tenantNum > 1) {
                currentUser.setTenantNum(tenantNum - 1);
                userDao.update(currentUser);
            }
        }
        PUManager.getInstance().updateMainToast();
    }

    /**
     * Copies only display fields: logo, name, abbreviation and expired go to the tenant, and logo
     * and name go to the user. Each object is written only if it is present.
     */
    public void syncTenantInfo(Tenant newTenant) {
        if (newTenant == null) return;
        if (currentTenant != null) {
            currentTenant.setLogo(newTenant.getLogo());
            currentTenant.setName(newTenant.getName());
            currentTenant.setAbbreviation(newTenant.getAbbreviation());
            currentTenant.setExpired(newTenant.getExpired());
            tenantDao.update(currentTenant);
        }

        if (currentUser != null) {
            currentUser.setTenantLogo(newTenant.getLogo());
            currentUser.setTenantName(newTenant.getName());
            userDao.update(currentUser);
        }
    }

    /**
     * getCurrentTenant() may load the tenant from the database and replace currentTenant. If none
     * is found but a user exists, the incoming tenant takes the user's name, logo and appId and is
     * inserted as the new current tenant. With neither a tenant nor a user, nothing happens.
     */
    public void syncTenantConfig(Tenant newTenant) {
        if (newTenant == null) return;
        if (getCurrentTenant() != null) {
            if (syncTenantConfigTenant(currentTenant, newTenant)) {
                tenantDao.update(currentTenant);
            }
        } else if (currentUser != null) {
            newTenant.setName(currentUser.getTenantName());
            newTenant.setLogo(currentUser.getTenantLogo());
            newTenant.setAppId(currentUser.getAppId());
            currentTenant = newTenant;
            tenantDao.insertOrReplace(currentTenant);
        }
    }

    /**
     * No database lookup here: with no cached tenant the merge returns false and nothing is
     * written.
     */
    public void syncCurrentTenantConfig(Tenant newTenant) {
        if (newTenant == null) return;
        if (syncTenantConfigTenant(currentTenant, newTenant)) {
            tenantDao.update(currentTenant);
        }
    }

    /**
     * Merges newTenant into tenant field group by field group and returns true if any group was
     * copied, so the caller writes only on change.
     */
    public boolean syncTenantConfigTenant(Tenant tenant, Tenant newTenant) {
        if (tenant == null || newTenant == null) return false;
        boolean sync = false;
        // An empty server cipher never clears the local one.
        if (!TextUtils.isEmpty(newTenant.getCipher())) {
            tenant.setCipher(newTenant.getCipher());
            sync = true;
        }
        // Theme fields are copied only when the version is strictly newer. For example, local 3
        // and server 5 copies them; server 3 only fills a missing appName.
        if (newTenant.getThemeVersion() > tenant.getThemeVersion()) {
            tenant.setThemeVersion(newTenant.getThemeVersion());
            tenant.setStartUrl(newTenant.getStartUrl());
            tenant.setQrCode(newTenant.getQrCode());
            tenant.setQrCodeTitle(newTenant.getQrCodeTitle());
            if (newTenant.getName() != null) tenant.setName(newTenant.getName());
            sync = true;
        } else if (tenant.getAppName() == null && newTenant.getAppName() != null) {
            tenant.setAppName(newTenant.getAppName());
            sync = true;
        }
        // A newer menu version replaces appName, the menu, the channels, the style and the theme
        // color together, overwriting any appName set above.
        if (newTenant.getMenuVersion() > tenant.getMenuVersion()) {
            tenant.setMenuVersion(newTenant.getMenuVersion());
            tenant.setThemeColor(newTenant.getThemeColor());
            tenant.setAppName(newTenant.getAppName());
            tenant.setMenuJson(newTenant.getMenuJson());
            tenant.setChannelsJson(newTenant.getChannelsJson());
            tenant.setStyle(newTenant.getStyle());
            sync = true;
        }
        // Copied on any difference, including a lower server value.
        if (tenant.getChannelVersion() != newTenant.getChannelVersion()) {
            tenant.setChannelVersion(newTenant.getChannelVersion());
            sync = true;
        }
        // Empty or null category and meta-group lists never wipe the local ones.
        if (newTenant.getCategoryJson() != null && newTenant.getCategoryJson().size() > 0) {
            tenant.setCategoryJson(newTenant.getCategoryJson());
            sync = true;
        }
        if (newTenant.getMetaGroupJson() != null && newTenant.getMetaGroupJson().size() > 0) {
            tenant.setMetaGroupJson(newTenant.getMetaGroupJson());
            sync = true;
        }
        // Resources are compared with ArrayUtil.equals and replaced whenever they differ.
        if (!ArrayUtil.equals(newTenant.getResources(), tenant.getResources())) {
            tenant.setResources(newTenant.getResources());
            sync = true;
        }
        // The boolean and minute settings below are copied whenever they differ, in either
        // direction.
        if (newTenant.getFatigueEnabled() != tenant.getFatigueEnabled()) {
            tenant.setFatigueEnabled(newTenant.getFatigueEnabled());
            sync = true;
        }
        if (newTenant.getFatigueMinute() != tenant.getFatigueMinute()) {
            tenant.setFatigueMinute(newTenant.getFatigueMinute());
            sync = true;
        }
        if (newTenant.getExpired() != tenant.getExpired()) {
            tenant.setExpired(newTenant.getExpired());
            sync = true;
        }
        if (newTenant.isIpFreeLogin() != tenant.isIpFreeLogin()) {
            tenant.setIpFreeLogin(newTenant.isIpFreeLogin());
            sync = true;
        }
        return sync;
    }

    /**
     * Null when menuAvailable rejects the menu.
     */
    public List<MainTabBean> getMenus() {
        return menuAvailable() ? currentTenant.getMenuJson() : null;
    }

    /**
     * When a style object exists, its color wins even if it is null; the tenant's own field is
     * used only when there is no style.
     */
    public String getThemeColor() {
        return currentTenant != null ?
                (currentTenant.getStyle() != null ? currentTenant.getStyle().getThemeColor() : currentTenant.getThemeColor())
                : null;
    }

    public TenantStyle getMenuStyle() {
        return currentTenant != null ? currentTenant.getStyle() : null;
    }


    /**
     * Null when there is no tenant or no style.
     */
    public Map<String, PageStyle> getPageStyle() {
        return currentTenant != null && currentTenant.getStyle() != null ? currentTenant.getStyle().getPageStyles() : null;
    }


    /**
     * The local save time goes on the user before the insert. The id stored under "c_u" lets
     * getCurrentUser reload this user after the process restarts. A null user is ignored.
     */
    public void setCurrentUser(User user) {
        if (user != null) {
            //记录保存用户时的本机时间
            user.setTime(System.currentTimeMillis());
            currentUser = user;
            userDao.insertOrReplace(user);
            SmallDataManager.getInstance().putLong("c_u", user.getId());
        }
    }

    private void testTenant(Tenant tenant) {
        TenantStyle tenantStyle = new TenantStyle();
        tenantStyle.setMenuSelectedColor("#FFEA7F");
        tenantStyle.setMenuNormalColor("#FFD9D9");
        tenantStyle.setMenuBg("http://files.example/localfolder/dev/base-file/20240115/daa8670c664f474f83ff245cc28d4d12.png");

        Map<String, PageStyle> pageStyle = new HashMap<>();
        tenantStyle.setPageStyles(pageStyle);
        PageStyle bookstorePageStyle = new PageStyle();
        pageStyle.put("meta_bookstore", bookstorePageStyle);
        bookstorePageStyle.setBgColors(new String[]{"#DE1728", "#FFEA7F", "#DE1728", "#FFFFFF"});
        bookstorePageStyle.setBgColorScope(new float[]{0, 0.4f, 0.6f, 1f});
        bookstorePageStyle.setBgScope(1f);
        bookstorePageStyle.setBgSrc("http://files.example/localfolder/dev/base-file/20240115/a47abd81e3e84d59b8b59dcba4cbd923.png");
        bookstorePageStyle.setSearchOpacity(0.4f);
        bookstorePageStyle.setOneTextColor("#FFFFFF");
        bookstorePageStyle.setTwoTextColor("#FFD9D9");
        tenant.setStyle(tenantStyle);
    }

    /**
     * Returns true when the token has expired or the remaining whole hours are 2 or fewer. The
     * hour count is truncated: 2h59m left gives 2 and returns true, while exactly 3h gives 3 and
     * returns false.
     */
    public boolean checkTokenUpdate() {
        if (currentUser == null)
            return false;
        Logger.E("测试启动token", "当前时间=" + System.currentTimeMillis()
                + ",user=" + currentUser.getExpire());
        if (System.currentTimeMillis() >= currentUser.getExpiration()) {//token 过期
            return true;
        } else if ((int) ((currentUser.getExpiration()
                - System.currentTimeMillis()) / (3600 * 1000)) <= 2)//距离过期时间不超过两个小时
            return true;

        return false;
    }

    public long getSyncKey() {
        return currentUser != null ? currentUser.getSyncKey() : 0L;
    }

    /**
     * A null or non-numeric key parses to 0, and 0 is still stored, replacing the previous key.
     */
    public void syncKey(String syncKey) {
        long id = 0;
        try {
            id = Long.parseLong(syncKey);
        } catch (Exception e) {

        }
        if (currentUser == null) {
            return;
        }
        currentUser.setSyncKey(id);
        userDao.update(currentUser);

    }

    public void syncUserTenantNum(int num) {
        if (currentUser == null) {
            return;
        }
        currentUser.setTenantNum(num);
        userDao.update(currentUser);
    }

    /**
     * isUpdate true copies the credential and tenant fields as they are, nulls included. False
     * merges only non-empty profile fields. user must not be null.
     */
    public void updateCurrentUser(boolean isUpdate, User user) {
        if (currentUser == null) {
            return;
        }
        if (isUpdate) {
            syncUserMainInfo(user, currentUser);
        } else {
            syncUserOtherInfo(user, currentUser);
        }
        userDao.update(currentUser);
    }

    public void syncUserWxInfo(String authId, String wxNickName) {
        if (currentUser == null) {
            return;
        }
        currentUser.setAuthId(authId);
        currentUser.setWxNickName(wxNickName);
        userDao.update(currentUser);
    }

    /**
     * Persists the argument, which may be a different object from the cached currentUser.
     */
    public void updateCurrentUser(User currentUser) {
        userDao.update(currentUser);
    }

    /**
     * Returns the cached tenant when the ids match; otherwise queries the table, giving null when
     * no row matches. currentTenant is left unchanged.
     */
    public Tenant findByTenantId(long tenantId) {
        if (currentTenant != null) {
            if (tenantId == currentTenant.getTenantId()) return currentTenant;
        }
        return (Tenant) tenantDao.queryBuilder().where(TenantDao.Properties.TenantId.eq(tenantId)).build().unique();
    }

    /**
     * tenant must not be null. The user's tenant identity fields change only when the tenant id
     * differs. A non-empty cipher is always copied, and the user row is rewritten either way.
     */
    public void switchTenant(Tenant tenant) {
        currentTenant = tenant;
        tenantDao.insertOrReplace(tenant);
        if (currentUser != null) {
            if (currentUser.getTenantId() != tenant.getTenantId()) {
                currentUser.setTenantId(tenant.getTenantId());
                currentUser.setAppId(tenant.getAppId());
                currentUser.setTenantName(tenant.getName());
                currentUser.setTenantLogo(tenant.getLogo());
            }
            if (!TextUtils.isEmpty(tenant.getCipher()))
                currentUser.setCipher(tenant.getCipher());
            userDao.update(currentUser);
        }
    }

    /**
     * Copies the user's appId and cipher onto the tenant, null cipher included. With no cached
     * tenant, the stored row for the user's tenant id is updated without becoming current.
     */
    public void updateCurrentTenantFromUser(User user) {
        if (user == null) user = currentUser;
        if (user == null) return;
        if (currentTenant != null) {
            currentTenant.setAppId(user.getAppId());
            currentTenant.setCipher(user.getCipher());
            tenantDao.update(currentTenant);
        } else {
            Tenant tenant = findByTenantId(user.getTenantId());
            if (tenant != null) {
                tenant.setAppId(user.getAppId());
                tenant.setCipher(user.getCipher());
                tenantDao.update(tenant);
            }
        }
    }

    /**
     * Changes state: when the ids differ, currentTenant becomes the lookup result, which may be
     * null.
     */
    public Tenant getCurrentTenant(long tenantId) {
        if (currentTenant != null) {
            if (tenantId == currentTenant.getTenantId()) return currentTenant;
        }
        currentTenant = findByTenantId(tenantId);
        return currentTenant;
    }

    /**
     * Uses the currentUser field, not getCurrentUser(), so a user that has not been loaded gives
     * null.
     */
    public Tenant getCurrentTenant() {
        if (currentUser == null) return null;
        return getCurrentTenant(currentUser.getTenantId());
    }

    /**
     * The value lands in the channel version field, which syncTenantConfigTenant overwrites
     * whenever the server's value differs.
     */
    public void updateCurrentTenantRegisterLimit(int registerLimit) {
        if (currentTenant != null) {
            currentTenant.setChannelVersion(registerLimit);
            tenantDao.update(currentTenant);
        }
    }



    public void removeCurrentTenant() {
        if (currentTenant != null) {
            tenantDao.delete(currentTenant);
            currentTenant = null;
        }
    }

    public void removeUser() {
        if (currentUser != null) {
            userDao.delete(currentUser);
            currentUser = null;
        }
    }

    /**
     * Deletes by key only; currentUser stays set even if its id matches.
     */
    public void removeUser(long id) {
        userDao.deleteByKey(id);
    }

    /**
     * Loads lazily from the id saved by setCurrentUser. If no row matches, the field stays null
     * and the query runs again on the next call.
     */
    public User getCurrentUser() {
        if (currentUser == null) {
            long currentUserId = SmallDataManager.getInstance().getLong("c_u");
            currentUser = query_id(currentUserId);
        }
        return currentUser;
    }


    public User query_id(long id) {
        return (User) userDao.queryBuilder().where(UserDao.Properties.Id.eq(id)).build().unique();
    }

    public User getBase() {
        return (User) userDao.queryBuilder().where(UserDao.Properties.IsBase.eq(Boolean.TRUE)).build().unique();
    }

    /**
     * Fallback chain: cached tenant, then user, then the app id parsed as a number. A missing or
     * non-numeric app id gives 1.
     */
    public long getCurrentTenantId() {
        if (currentTenant != null) {
            return currentTenant.getTenantId();
        }
        if (currentUser != null) {
            return currentUser.getTenantId();
        }
        try {
            return Long.parseLong(APP.getAppId());
        } catch (Throwable exception) {
            return 1L;
        }

    }

    /**
     * A cached tenant's cipher is returned even when it is null; the user's cipher is used only
     * when no tenant is cached.
     */
    public String getCipher() {
        if (currentTenant != null) {
            return currentTenant.getCipher();
        }
        if (currentUser != null) {
            return currentUser.getCipher();
        }
        return null;
    }

    /**
     * An empty tenant name falls back to the user's tenant name. The result is "" with no tenant
     * and no user, and may be null if the fallback is null.
     */
    public String getCurrentTenantName() {
        String tenantName = "";
        if (currentTenant != null) tenantName = currentTenant.getName();
        if (TextUtils.isEmpty(tenantName)) {
            if (currentUser != null) tenantName = currentUser.getTenantName();
        }
        return tenantName;
    }


    /**
     * Copies only non-empty strings and positive ids, so blank server values keep the local ones.
     * The three booleans are always overwritten. Both users must be non-null.
     */
    public void syncUserOtherInfo(User user, User localUser) {
        if (!TextUtils.isEmpty(user.getUserSex())) localUser.setUserSex(user.getUserSex());
        if (!TextUtils.isEmpty(user.getAvatar())) localUser.setAvatar(user.getAvatar());
        if (!TextUtils.isEmpty(user.getUserDesc())) localUser.setUserDesc(user.getUserDesc());
        if (!TextUtils.isEmpty(user.getNickName())) localUser.setNickName(user.getNickName());
        if (!TextUtils.isEmpty(user.getBorrowAccount()))
            localUser.setBorrowAccount(user.getBorrowAccount());
        if (user.getCityId() > 0) localUser.setCityId(user.getCityId());
        if (!TextUtils.isEmpty(user.getCityName())) localUser.setCityName(user.getCityName());
        if (user.getDistrictId() > 0) localUser.setDistrictId(user.getDistrictId());
        if (!TextUtils.isEmpty(user.getDistrictName()))
            localUser.setDistrictName(user.getDistrictName());
        if (!TextUtils.isEmpty(user.getEmail())) localUser.setEmail(user.getEmail());
        if (!TextUtils.isEmpty(user.getPhone())) localUser.setPhone(user.getPhone());
        if (user.getProvinceId() > 0) localUser.setProvinceId(user.getProvinceId());
        if (!TextUtils.isEmpty(user.getProvinceName()))
            localUser.setProvinceName(user.getProvinceName());
        if (!TextUtils.isEmpty(user.getReaderAccount()))
            localUser.setReaderAccount(user.getReaderAccount());
        if (!TextUtils.isEmpty(user.getUserAddress()))
            localUser.setUserAddress(user.getUserAddress());
        if (!TextUtils.isEmpty(user.getUserBirthday()))
            localUser.setUserBirthday(user.getUserBirthday());
        if (!TextUtils.isEmpty(user.getUserCompany()))
            localUser.setUserCompany(user.getUserCompany());
        if (!TextUtils.isEmpty(user.getUserDepartname()))
            localUser.setUserDepartname(user.getUserDepartname());
        if (!TextUtils.isEmpty(user.getUserEdu())) localUser.setUserEdu(user.getUserEdu());
        if (!TextUtils.isEmpty(user.getUserIndustry()))
            localUser.setUserIndustry(user.getUserIndustry());
        if (!TextUtils.isEmpty(user.getUserRealName()))
            localUser.setUserRealName(user.getUserRealName());
        localUser.setCertified(user.isCertified());
        if (!TextUtils.isEmpty(user.getIdNumber())) localUser.setIdNumber(user.getIdNumber());
        if (!TextUtils.isEmpty(user.getRealName())) localUser.setRealName(user.getRealName());
        if (!TextUtils.isEmpty(user.getRegisterTime()))
            localUser.setRegisterTime(user.getRegisterTime());
        if (!TextUtils.isEmpty(user.getUserCareer())) localUser.setUserCareer(user.getUserCareer());
        if (!TextUtils.isEmpty(user.getSchoolName())) localUser.setSchoolName(user.getSchoolName());

        localUser.setHasAddress(user.isHasAddress());
        localUser.setHasInterestTags(user.isHasInterestTags());
    }

    /**
     * Overwrites unconditionally, including id, token, secret and cipher, so null values from the
     * server replace the local ones.
     */
    public void syncUserMainInfo(User user, User localUser) {

        localUser.setToken(user.getToken());
        localUser.setRole(user.getRole());
        localUser.setTenantId(user.getTenantId());
        localUser.setTenantLogo(user.getTenantLogo());
        localUser.setTenantName(user.getTenantName());
        localUser.setExpire(user.getExpire());
        localUser.setAppId(user.getAppId());
        localUser.setId(user.getId());
        localUser.setSecret(user.getSecret());
        localUser.setCipher(user.getCipher());
        localUser.setExpiration(user.getExpiration());


    }

    /**
     * 是否未绑定租户
     */
    public boolean isNoBindTenant() {
        // With no user this returns true. Otherwise it is true only for a non-role user with
        // exactly one tenant whose tenant id equals 101001.
        boolean noBindTenant = true;
        if (currentUser != null) {
            int plurality = currentUser.getTenantNum();
            noBindTenant = !currentUser.getRole() //非角色用户
                    && plurality == 1 && currentUser.getTenantId() == 101001;
        }
        return noBindTenant;
    }

    /**
     * 是否开启疲劳阅读
     */
    public boolean isOpenFatigued() {
        // These tenant flags read false whenever no tenant is cached.
        return currentTenant != null && currentTenant.getFatigueEnabled();
    }

    public boolean tenantExpired() {
        return currentTenant != null && currentTenant.getExpired();
    }

    public boolean isIpFreeLogin() {
        return currentTenant != null && currentTenant.isIpFreeLogin();
    }

    public boolean isBase() {
        return currentUser != null && currentUser.isBase();
    }

    /**
     * Builds a new object on each call from the user's avatar, nickname and id; null without a
     * user.
     */
    public CommentUser getCommentUser() {
        return currentUser != null ? new CommentUser(
                currentUser.getAvatar()
                , currentUser.getNickName()
                , currentUser.getId()) : null;
    }

    /**
     * If the table is empty, every call queries it again.
     */
    public List<Tenant> getTenants() {
        if (tenants == null || tenants.size() == 0) {
            tenants = tenantDao.queryBuilder().list();
        }
        return tenants;
    }

    /**
     * The cipher's UTF-8 bytes are the AES key directly, so it must be 16, 24 or 32 bytes long, or
     * init throws and "" is returned. With no cipher the input comes back unchanged. Output is
     * single-line Base64.
     */
    public String fieldEncryption(String xHeaderValue) {
        String cipher = getCipher();
        if (cipher == null) return xHeaderValue;
        SecretKeySpec key = new SecretKeySpec(cipher.getBytes(StandardCharsets.UTF_8), "AES");
        try {
            Cipher ecipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            ecipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] encode = ecipher.doFinal(xHeaderValue.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(encode, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Reverses fieldEncryption with the same key. Bad Base64, a wrong key or bad padding all end
     * in the catch and return "".
     */
    public String fieldDecryption(String encode) {
        String cipher = getCipher();
        if (cipher == null) return encode;
        SecretKeySpec key = new SecretKeySpec(cipher.getBytes(StandardCharsets.UTF_8), "AES");
        try {
            Cipher ecipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            ecipher.init(Cipher.DECRYPT_MODE, key);
            byte[] decode = ecipher.doFinal(Base64.decode(encode, Base64.NO_WRAP));
            return new String(decode, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
