/*
 * Holds one USER row as a mutable bean. It carries user and tenant ids, the tenant's name and
 * logo, an app id, a token with an expiration, account and contact details, profile and region
 * fields, boolean flags, a syncKey and a time. Three more fields, expire, status and
 * registerLimit, are outside the full constructor, so a User built from the 48 column values has
 * them at 0 until their setters run. Several boolean fields can be reached through two accessor
 * styles, and both styles read and write the same field.
 */
package com.selmero.reader.dao.bean;

/**
 * Row of table "USER"; fields in column order of UserDao.
 */
public class User {
    /**
     * A primitive long, unlike the boxed Long ids of the other beans. It can never be null and
     * reads 0 on a User made with the no-argument constructor.
     */
    private long id;
    private long tenantId;
    private String tenantName;
    private String tenantLogo;
    private String appId;
    /**
     * token and expiration are independent fields. Nothing here checks the token against
     * expiration or clears it when it lapses, so any such check lies with callers.
     */
    private String token;
    private long expiration;
    private boolean role;
    /**
     * readerAccount and borrowAccount are separate Strings, with no link enforced between them or
     * to phone and email.
     */
    private String readerAccount;
    private String borrowAccount;
    private String phone;
    private String email;
    private String nickName;
    private String avatar;
    private String userSex;
    private String userRealName;
    private String userDesc;
    /**
     * Each region is kept twice, as a long id and a String name, for province, city and district.
     * Setting one half leaves the other as it was, so both must be set together to stay in step.
     */
    private long provinceId;
    private String provinceName;
    private long cityId;
    private String cityName;
    private long districtId;
    private String districtName;
    private String userCompany;
    private String userBirthday;
    private String userIndustry;
    private String userEdu;
    private String userAddress;
    private String userDepartname;
    /**
     * isEncrypted is only a stored flag. No method here encrypts or decrypts secret or cipher, and
     * setting the flag changes no other field.
     */
    private boolean isEncrypted;
    private String secret;
    private String cipher;
    private String apn;
    private String aipn;
    /**
     * syncKey and time are primitive longs, so an unset value reads 0 rather than null.
     */
    private long syncKey;
    private long time;
    private int tenantNum;
    /**
     * isBase can be read by getIsBase or isBase and written by setIsBase or setBase. All four
     * touch this one field, so each style sees the other's writes.
     */
    private boolean isBase;
    private String authId;
    private String wxNickName;
    /**
     * certified, hasAddress and hasInterestTags each have both a get-form and an is-form reader
     * returning the same field, but only a set-form writer.
     */
    private boolean certified;
    private String idNumber;
    /**
     * realName and userRealName above are separate Strings that no code here keeps in step. Each
     * holds only what was last set on it.
     */
    private String realName;
    /**
     * registerTime, like userBirthday, is a String, so no date format is checked and any text is
     * stored as given.
     */
    private String registerTime;
    private String userCareer;
    private String schoolName;
    /**
     * hasAddress is a stored flag, not derived from userAddress, so the two can disagree unless a
     * caller sets both.
     */
    private boolean hasAddress;
    private boolean hasInterestTags;
    /** Token lifetime as the server sends it; not stored. */
    private long expire;
    /** Login result state the server sends (1 after a WeChat sign-in, 3 stops before a session); not stored. */
    private int status;
    /** The tenant's register limit the server sends with the user; not stored. */
    private int registerLimit;

    /**
     * Leaves every String null, every number 0 and every boolean false, including expire, status
     * and registerLimit.
     */
    public User() {
    }

    /**
     * Assigns the 48 stored fields by position and leaves expire, status and registerLimit at 0.
     * Many adjacent Strings, such as phone, email, nickName and avatar, compile in any order, so a
     * swapped pair lands in the wrong fields without error.
     */
    public User(long id, long tenantId, String tenantName, String tenantLogo, String appId, String token, long expiration, boolean role, String readerAccount, String borrowAccount, String phone, String email, String nickName, String avatar, String userSex, String userRealName, String userDesc, long provinceId, String provinceName, long cityId, String cityName, long districtId, String districtName, String userCompany, String userBirthday, String userIndustry, String userEdu, String userAddress, String userDepartname, boolean isEncrypted, String secret, String cipher, String apn, String aipn, long syncKey, long time, int tenantNum, boolean isBase, String authId, String wxNickName, boolean certified, String idNumber, String realName, String registerTime, String userCareer, String schoolName, boolean hasAddress, boolean hasInterestTags) {
        this.id = id;
        this.tenantId = tenantId;
        this.tenantName = tenantName;
        this.tenantLogo = tenantLogo;
        this.appId = appId;
        this.token = token;
        this.expiration = expiration;
        this.role = role;
        this.readerAccount = readerAccount;
        this.borrowAccount = borrowAccount;
        this.phone = phone;
        this.email = email;
        this.nickName = nickName;
        this.avatar = avatar;
        this.userSex = userSex;
        this.userRealName = userRealName;
        this.userDesc = userDesc;
        this.provinceId = provinceId;
        this.provinceName = provinceName;
        this.cityId = cityId;
        this.cityName = cityName;
        this.districtId = districtId;
        this.districtName = districtName;
        this.userCompany = userCompany;
        this.userBirthday = userBirthday;
        this.userIndustry = userIndustry;
        this.userEdu = userEdu;
        this.userAddress = userAddress;
        this.userDepartname = userDepartname;
        this.isEncrypted = isEncrypted;
        this.secret = secret;
        this.cipher = cipher;
        this.apn = apn;
        this.aipn = aipn;
        this.syncKey = syncKey;
        this.time = time;
        this.tenantNum = tenantNum;
        this.isBase = isBase;
        this.authId = authId;
        this.wxNickName = wxNickName;
        this.certified = certified;
        this.idNumber = idNumber;
        this.realName = realName;
        this.registerTime = registerTime;
        this.userCareer = userCareer;
        this.schoolName = schoolName;
        this.hasAddress = hasAddress;
        this.hasInterestTags = hasInterestTags;
    }

    public long getId() {
        return this.id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getTenantId() {
        return this.tenantId;
    }

    public void setTenantId(long tenantId) {
        this.tenantId = tenantId;
    }

    public String getTenantName() {
        return this.tenantName;
    }

    public void setTenantName(String tenantName) {
        this.tenantName = tenantName;
    }

    public String getTenantLogo() {
        return this.tenantLogo;
    }

    public void setTenantLogo(String tenantLogo) {
        this.tenantLogo = tenantLogo;
    }

    public String getAppId() {
        return this.appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getToken() {
        return this.token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiration() {
        return this.expiration;
    }

    public void setExpiration(long expiration) {
        this.expiration = expiration;
    }

    public boolean getRole() {
        return this.role;
    }

    public void setRole(boolean role) {
        this.role = role;
    }

    public String getReaderAccount() {
        return this.readerAccount;
    }

    public void setReaderAccount(String readerAccount) {
        this.readerAccount = readerAccount;
    }

    public String getBorrowAccount() {
        return this.borrowAccount;
    }

    public void setBorrowAccount(String borrowAccount) {
        this.borrowAccount = borrowAccount;
    }

    public String getPhone() {
        return this.phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getEmail() {
        return this.email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return this.nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return this.avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getUserSex() {
        return this.userSex;
    }

    public void setUserSex(String userSex) {
        this.userSex = userSex;
    }

    public String getUserRealName() {
        return this.userRealName;
    }

    public void setUserRealName(String userRealName) {
        this.userRealName = userRealName;
    }

    public String getUserDesc() {
        return this.userDesc;
    }

    public void setUserDesc(String userDesc) {
        this.userDesc = userDesc;
    }

    public long getProvinceId() {
        return this.provinceId;
    }

    public void setProvinceId(long provinceId) {
        this.provinceId = provinceId;
    }

    public String getProvinceName() {
        return this.provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public long getCityId() {
        return this.cityId;
    }

    public void setCityId(long cityId) {
        this.cityId = cityId;
    }

    public String getCityName() {
        return this.cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public long getDistrictId() {
        return this.districtId;
    }

    public void setDistrictId(long districtId) {
        this.districtId = districtId;
    }

    public String getDistrictName() {
        return this.districtName;
    }

    public void setDistrictName(String districtName) {
        this.districtName = districtName;
    }

    public String getUserCompany() {
        return this.userCompany;
    }

    public void setUserCompany(String userCompany) {
        this.userCompany = userCompany;
    }

    public String getUserBirthday() {
        return this.userBirthday;
    }

    public void setUserBirthday(String userBirthday) {
        this.userBirthday = userBirthday;
    }

    public String getUserIndustry() {
        return this.userIndustry;
    }

    public void setUserIndustry(String userIndustry) {
        this.userIndustry = userIndustry;
    }

    public String getUserEdu() {
        return this.userEdu;
    }

    public void setUserEdu(String userEdu) {
        this.userEdu = userEdu;
    }

    public String getUserAddress() {
        return this.userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getUserDepartname() {
        return this.userDepartname;
    }

    public void setUserDepartname(String userDepartname) {
        this.userDepartname = userDepartname;
    }

    public boolean getIsEncrypted() {
        return this.isEncrypted;
    }

    public void setIsEncrypted(boolean isEncrypted) {
        this.isEncrypted = isEncrypted;
    }

    public String getSecret() {
        return this.secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    public String getCipher() {
        return this.cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getApn() {
        return this.apn;
    }

    public void setApn(String apn) {
        this.apn = apn;
    }

    public String getAipn() {
        return this.aipn;
    }

    public void setAipn(String aipn) {
        this.aipn = aipn;
    }

    public long getSyncKey() {
        return this.syncKey;
    }

    public void setSyncKey(long syncKey) {
        this.syncKey = syncKey;
    }

    public long getTime() {
        return this.time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getTenantNum() {
        return this.tenantNum;
    }

    public void setTenantNum(int tenantNum) {
        this.tenantNum = tenantNum;
    }

    public boolean getIsBase() {
        return this.isBase;
    }

    public void setIsBase(boolean isBase) {
        this.isBase = isBase;
    }

    public String getAuthId() {
        return this.authId;
    }

    public void setAuthId(String authId) {
        this.authId = authId;
    }

    public String getWxNickName() {
        return this.wxNickName;
    }

    public void setWxNickName(String wxNickName) {
        this.wxNickName = wxNickName;
    }

    public boolean getCertified() {
        return this.certified;
    }

    public void setCertified(boolean certified) {
        this.certified = certified;
    }

    public String getIdNumber() {
        return this.idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getRealName() {
        return this.realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getRegisterTime() {
        return this.registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public String getUserCareer() {
        return this.userCareer;
    }

    public void setUserCareer(String userCareer) {
        this.userCareer = userCareer;
    }

    public String getSchoolName() {
        return this.schoolName;
    }

    public void setSchoolName(String schoolName) {
        this.schoolName = schoolName;
    }

    public boolean getHasAddress() {
        return this.hasAddress;
    }

    public void setHasAddress(boolean hasAddress) {
        this.hasAddress = hasAddress;
    }

    public boolean getHasInterestTags() {
        return this.hasInterestTags;
    }

    public void setHasInterestTags(boolean hasInterestTags) {
        this.hasInterestTags = hasInterestTags;
    }

    /**
     * Reads expire, which is separate from expiration. The constructor never sets it, so it is 0
     * unless setExpire has run.
     */
    public long getExpire() {
        return this.expire;
    }

    /**
     * Stores only this field and leaves expiration untouched, so each of the two holds whatever
     * its own setter last received.
     */
    public void setExpire(long expire) {
        this.expire = expire;
    }

    /**
     * Returns the same field as getIsBase, so the two readers can never disagree.
     */
    public boolean isBase() {
        return this.isBase;
    }

    /**
     * Writes the field that setIsBase writes, so a value set here is what getIsBase and isBase
     * return.
     */
    public void setBase(boolean isBase) {
        this.isBase = isBase;
    }

    /**
     * Returns the same field as getCertified. There is no is-form writer; setCertified is the only
     * one.
     */
    public boolean isCertified() {
        return this.certified;
    }

    /**
     * isHasAddress and isHasInterestTags return the same fields as getHasAddress and
     * getHasInterestTags, so either form reads the one stored value.
     */
    public boolean isHasAddress() {
        return this.hasAddress;
    }

    public boolean isHasInterestTags() {
        return this.hasInterestTags;
    }

    /**
     * Not filled by the full constructor, so a User built from the 48 column values reports 0 here
     * until setStatus is called.
     */
    public int getStatus() {
        return this.status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Like status, only setRegisterLimit fills this, so a User made by either constructor returns
     * 0.
     */
    public int getRegisterLimit() {
        return this.registerLimit;
    }

    public void setRegisterLimit(int registerLimit) {
        this.registerLimit = registerLimit;
    }
}
