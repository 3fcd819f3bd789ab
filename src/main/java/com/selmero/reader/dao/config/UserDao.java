/*
 * Maps User objects to and from rows of the USER SQLite table for the greenDAO framework, which
 * calls these methods when it inserts, updates, loads and refreshes rows. Properties gives each of
 * the 48 columns an ordinal. The same ordinal fixes the column's place in createTable, its 1-based
 * bind position (ordinal + 1) in both bindValues overloads, and its cursor offset (offset +
 * ordinal) in readKey and both readEntity forms. Writes go from entity through bindValues to a
 * prepared statement, and reads go from cursor through readEntity to a new or existing User. After
 * an insert, updateKeyAfterInsert copies the database row id back into the entity.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import com.selmero.reader.dao.bean.User;

import org.greenrobot.greendao.AbstractDaoSession;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.Property;

import org.greenrobot.greendao.internal.DaoConfig;

import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

/**
 * Instance methods are callbacks that the AbstractDao base class invokes. The two static methods
 * manage the schema and are called on their own with an open Database, and the table must exist
 * before any statement or cursor method runs against it.
 */
public class UserDao extends AbstractDao<User, Long> {

    /**
     * Table name for the schema SQL. createTable and dropTable spell it inline as "USER", so
     * renaming the table means editing all three places.
     */
    public static final String TABLENAME = "USER";

    /**
     * Column metadata used to build queries. Each Property takes ordinal, Java type, field name,
     * primary-key flag and column name, in that order. Ordinals run from 0 to 47 with no gaps and
     * must equal the column's position in createTable and its cursor offset in readEntity, and
     * ordinal + 1 is its bind position. For example, Token is ordinal 5, so it is bound at
     * position 6 and read at offset + 5.
     */
    public static class Properties {
        /**
         * The only property with the primary-key flag set. It maps to _id, which createTable
         * declares INTEGER PRIMARY KEY, so in SQLite its value is the row's rowid.
         */
        public static final Property Id = new Property(0, long.class, "id", true, "_id");
        public static final Property TenantId = new Property(1, long.class, "tenantId", false, "TENANT_ID");
        public static final Property TenantName = new Property(2, String.class, "tenantName", false, "TENANT_NAME");
        public static final Property TenantLogo = new Property(3, String.class, "tenantLogo", false, "TENANT_LOGO");
        public static final Property AppId = new Property(4, String.class, "appId", false, "APP_ID");
        public static final Property Token = new Property(5, String.class, "token", false, "TOKEN");
        public static final Property Expiration = new Property(6, long.class, "expiration", false, "EXPIRATION");
        /**
         * Booleans such as Role are stored as INTEGER 1 or 0. bindValues writes 1L for true, and
         * readEntity treats any nonzero stored value as true.
         */
        public static final Property Role = new Property(7, boolean.class, "role", false, "ROLE");
        public static final Property ReaderAccount = new Property(8, String.class, "readerAccount", false, "READER_ACCOUNT");
        public static final Property BorrowAccount = new Property(9, String.class, "borrowAccount", false, "BORROW_ACCOUNT");
        public static final Property Phone = new Property(10, String.class, "phone", false, "PHONE");
        public static final Property Email = new Property(11, String.class, "email", false, "EMAIL");
        public static final Property NickName = new Property(12, String.class, "nickName", false, "NICK_NAME");
        public static final Property Avatar = new Property(13, String.class, "avatar", false, "AVATAR");
        public static final Property UserSex = new Property(14, String.class, "userSex", false, "USER_SEX");
        public static final Property UserRealName = new Property(15, String.class, "userRealName", false, "USER_REAL_NAME");
        public static final Property UserDesc = new Property(16, String.class, "userDesc", false, "USER_DESC");
        public static final Property ProvinceId = new Property(17, long.class, "provinceId", false, "PROVINCE_ID");
        public static final Property ProvinceName = new Property(18, String.class, "provinceName", false, "PROVINCE_NAME");
        public static final Property CityId = new Property(19, long.class, "cityId", false, "CITY_ID");
        public static final Property CityName = new Property(20, String.class, "cityName", false, "CITY_NAME");
        public static final Property DistrictId = new Property(21, long.class, "districtId", false, "DISTRICT_ID");
        public static final Property DistrictName = new Property(22, String.class, "districtName", false, "DISTRICT_NAME");
        public static final Property UserCompany = new Property(23, String.class, "userCompany", false, "USER_COMPANY");
        public static final Property UserBirthday = new Property(24, String.class, "userBirthday", false, "USER_BIRTHDAY");
        public static final Property UserIndustry = new Property(25, String.class, "userIndustry", false, "USER_INDUSTRY");
        public static final Property UserEdu = new Property(26, String.class, "userEdu", false, "USER_EDU");
        public static final Property UserAddress = new Property(27, String.class, "userAddress", false, "USER_ADDRESS");
        public static final Property UserDepartname = new Property(28, String.class, "userDepartname", false, "USER_DEPARTNAME");
        public static final Property IsEncrypted = new Property(29, boolean.class, "isEncrypted", false, "IS_ENCRYPTED");
        public static final Property Secret = new Property(30, String.class, "secret", false, "SECRET");
        public static final Property Cipher = new Property(31, String.class, "cipher", false, "CIPHER");
        public static final Property Apn = new Property(32, String.class, "apn", false, "APN");
        public static final Property Aipn = new Property(33, String.class, "aipn", false, "AIPN");
        public static final Property SyncKey = new Property(34, long.class, "syncKey", false, "SYNC_KEY");
        public static final Property Time = new Property(35, long.class, "time", false, "TIME");
        /**
         * The only int property. It is written with bindLong, where the int widens to long, and
         * read back with getInt.
         */
        public static final Property TenantNum = new Property(36, int.class, "tenantNum", false, "TENANT_NUM");
        public static final Property IsBase = new Property(37, boolean.class, "isBase", false, "IS_BASE");
        public static final Property AuthId = new Property(38, String.class, "authId", false, "AUTH_ID");
        public static final Property WxNickName = new Property(39, String.class, "wxNickName", false, "WX_NICK_NAME");
        public static final Property Certified = new Property(40, boolean.class, "certified", false, "CERTIFIED");
        public static final Property IdNumber = new Property(41, String.class, "idNumber", false, "ID_NUMBER");
        public static final Property RealName = new Property(42, String.class, "realName", false, "REAL_NAME");
        public static final Property RegisterTime = new Property(43, String.class, "registerTime", false, "REGISTER_TIME");
        public static final Property UserCareer = new Property(44, String.class, "userCareer", false, "USER_CAREER");
        public static final Property SchoolName = new Property(45, String.class, "schoolName", false, "SCHOOL_NAME");
        public static final Property HasAddress = new Property(46, boolean.class, "hasAddress", false, "HAS_ADDRESS");
        /**
         * Final ordinal is 47, so the table has 48 columns. A new property would take ordinal 48,
         * come 49th in the CREATE TABLE column list, bind at position 49 and be read at offset +
         * 48.
         */
        public static final Property HasInterestTags = new Property(47, boolean.class, "hasInterestTags", false, "HAS_INTEREST_TAGS");
    }


    /**
     * The config carries the table and property metadata and the database, and the session links
     * this DAO to the others in the same session. Both are handed straight to AbstractDao.
     */
    public UserDao(DaoConfig config, AbstractDaoSession daoSession) {
        super(config, daoSession);
    }
    
    /**
     * Issues one CREATE TABLE statement whose columns follow ordinal order. Columns for primitive
     * Java fields are NOT NULL, and String columns allow NULL, which matches the null checks in
     * bindValues and readEntity. With ifNotExists true, running it against an existing table does
     * nothing instead of failing.
     */
    public static void createTable(Database db, boolean ifNotExists) {
        // The trailing space keeps the clause apart from the quoted table name when the string is
        // joined.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Table and column names are double-quoted so SQLite reads them as identifiers. The
        // comment after each column gives its ordinal and field, and these must stay aligned with
        // Properties.
        db.execSQL("CREATE TABLE " + constraint + "\"USER\" (" +
                "\"_id\" INTEGER PRIMARY KEY NOT NULL UNIQUE ," + // 0: id
                "\"TENANT_ID\" INTEGER NOT NULL ," + // 1: tenantId
                "\"TENANT_NAME\" TEXT," + // 2: tenantName
                "\"TENANT_LOGO\" TEXT," + // 3: tenantLogo
                "\"APP_ID\" TEXT," + // 4: appId
                "\"TOKEN\" TEXT," + // 5: token
                "\"EXPIRATION\" INTEGER NOT NULL ," + // 6: expiration
                "\"ROLE\" INTEGER NOT NULL ," + // 7: role
                "\"READER_ACCOUNT\" TEXT," + // 8: readerAccount
                "\"BORROW_ACCOUNT\" TEXT," + // 9: borrowAccount
                "\"PHONE\" TEXT," + // 10: phone
                "\"EMAIL\" TEXT," + // 11: email
                "\"NICK_NAME\" TEXT," + // 12: nickName
                "\"AVATAR\" TEXT," + // 13: avatar
                "\"USER_SEX\" TEXT," + // 14: userSex
                "\"USER_REAL_NAME\" TEXT," + // 15: userRealName
                "\"USER_DESC\" TEXT," + // 16: userDesc
                "\"PROVINCE_ID\" INTEGER NOT NULL ," + // 17: provinceId
                "\"PROVINCE_NAME\" TEXT," + // 18: provinceName
                "\"CITY_ID\" INTEGER NOT NULL ," + // 19: cityId
                "\"CITY_NAME\" TEXT," + // 20: cityName
                "\"DISTRICT_ID\" INTEGER NOT NULL ," + // 21: districtId
                "\"DISTRICT_NAME\" TEXT," + // 22: districtName
                "\"USER_COMPANY\" TEXT," + // 23: userCompany
                "\"USER_BIRTHDAY\" TEXT," + // 24: userBirthday
                "\"USER_INDUSTRY\" TEXT," + // 25: userIndustry
                "\"USER_EDU\" TEXT," + // 26: userEdu
                "\"USER_ADDRESS\" TEXT," + // 27: userAddress
                "\"USER_DEPARTNAME\" TEXT," + // 28: userDepartname
                "\"IS_ENCRYPTED\" INTEGER NOT NULL ," + // 29: isEncrypted
                "\"SECRET\" TEXT," + // 30: secret
                "\"CIPHER\" TEXT," + // 31: cipher
                "\"APN\" TEXT," + // 32: apn
                "\"AIPN\" TEXT," + // 33: aipn
                "\"SYNC_KEY\" INTEGER NOT NULL ," + // 34: syncKey
                "\"TIME\" INTEGER NOT NULL ," + // 35: time
                "\"TENANT_NUM\" INTEGER NOT NULL ," + // 36: tenantNum
                "\"IS_BASE\" INTEGER NOT NULL ," + // 37: isBase
                "\"AUTH_ID\" TEXT," + // 38: authId
                "\"WX_NICK_NAME\" TEXT," + // 39: wxNickName
                "\"CERTIFIED\" INTEGER NOT NULL ," + // 40: certified
                "\"ID_NUMBER\" TEXT," + // 41: idNumber
                "\"REAL_NAME\" TEXT," + // 42: realName
                "\"REGISTER_TIME\" TEXT," + // 43: registerTime
                "\"USER_CAREER\" TEXT," + // 44: userCareer
                "\"SCHOOL_NAME\" TEXT," + // 45: schoolName
                "\"HAS_ADDRESS\" INTEGER NOT NULL ," + // 46: hasAddress
                "\"HAS_INTEREST_TAGS\" INTEGER NOT NULL );"); // 47: hasInterestTags
    }

    /**
     * Counterpart to createTable. With ifExists false, dropping a missing table makes execSQL fail
     * with an SQL error; with true it does nothing.
     */
    public static void dropTable(Database db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"USER\"";
        db.execSQL(sql);
    }

    /**
     * Fills a prepared INSERT or UPDATE statement whose placeholders follow column order, so each
     * field goes to position ordinal + 1. The entity must be non-null, because its getters are
     * called without a check.
     */
    @Override
    public final void bindValues(SQLiteStatement stmt, User entity) {
        // Needed because the framework reuses statement objects across entities. Without it, a
        // null string field would keep the previous entity's value instead of becoming NULL.
        stmt.clearBindings();
        // The primitive id is bound unconditionally, so the row is written with whatever id value
        // the entity currently holds.
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTenantId());
        
        // A String field is bound only when non-null. A skipped position stays unbound after
        // clearBindings, and SQLite writes NULL into that TEXT column.
        String tenantName = entity.getTenantName();
        if (tenantName != null) {
            stmt.bindString(3, tenantName);
        }
        
        String tenantLogo = entity.getTenantLogo();
        if (tenantLogo != null) {
            stmt.bindString(4, tenantLogo);
        }
        
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(5, appId);
        }
        
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }
        // Primitive long fields can't be null, so they are bound without checks, matching their
        // NOT NULL columns.
        stmt.bindLong(7, entity.getExpiration());
        // Booleans become 1L or 0L here; readEntity reverses this with getShort != 0.
        stmt.bindLong(8, entity.getRole() ? 1L: 0L);
        
        String readerAccount = entity.getReaderAccount();
        if (readerAccount != null) {
            stmt.bindString(9, readerAccount);
        }
        
        String borrowAccount = entity.getBorrowAccount();
        if (borrowAccount != null) {
            stmt.bindString(10, borrowAccount);
        }
        
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }
        
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(12, email);
        }
        
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(13, nickName);
        }
        
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }
        
        String userSex = entity.getUserSex();
        if (userSex != null) {
            stmt.bindString(15, userSex);
        }
        
        String userRealName = entity.getUserRealName();
        if (userRealName != null) {
            stmt.bindString(16, userRealName);
        }
        
        String userDesc = entity.getUserDesc();
        if (userDesc != null) {
            stmt.bindString(17, userDesc);
        }
        // provinceId, cityId and districtId are primitive longs bound unconditionally at 18, 20
        // and 22, each just before its matching name string.
        stmt.bindLong(18, entity.getProvinceId());
        
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(19, provinceName);
        }
        stmt.bindLong(20, entity.getCityId());
        
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(21, cityName);
        }
        stmt.bindLong(22, entity.getDistrictId());
        
        String districtName = entity.getDistrictName();
        if (districtName != null) {
            stmt.bindString(23, districtName);
        }
        
        String userCompany = entity.getUserCompany();
        if (userCompany != null) {
            stmt.bindString(24, userCompany);
        }
        
        String userBirthday = entity.getUserBirthday();
        if (userBirthday != null) {
            stmt.bindString(25, userBirthday);
        }
        
        String userIndustry = entity.getUserIndustry();
        if (userIndustry != null) {
            stmt.bindString(26, userIndustry);
        }
        
        String userEdu = entity.getUserEdu();
        if (userEdu != null) {
            stmt.bindString(27, userEdu);
        }
        
        String userAddress = entity.getUserAddress();
        if (userAddress != null) {
            stmt.bindString(28, userAddress);
        }
        
        String userDepartname = entity.getUserDepartname();
        if (userDepartname != null) {
            stmt.bindString(29, userDepartname);
        }
        // isEncrypted at position 30 uses the same 1L/0L encoding as role.
        stmt.bindLong(30, entity.getIsEncrypted() ? 1L: 0L);
        
        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(31, secret);
        }
        
        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(32, cipher);
        }
        
        String apn = entity.getApn();
        if (apn != null) {
            stmt.bindString(33, apn);
        }
        
        String aipn = entity.getAipn();
        if (aipn != null) {
            stmt.bindString(34, aipn);
        }
        // syncKey and time are primitive longs bound at 35 and 36 into NOT NULL columns.
        stmt.bindLong(35, entity.getSyncKey());
        stmt.bindLong(36, entity.getTime());
        // tenantNum is an int widened by bindLong, so a value of 7 is stored as 7.
        stmt.bindLong(37, entity.getTenantNum());
        stmt.bindLong(38, entity.getIsBase() ? 1L: 0L);
        
        String authId = entity.getAuthId();
        if (authId != null) {
            stmt.bindString(39, authId);
        }
        
        String wxNickName = entity.getWxNickName();
        if (wxNickName != null) {
            stmt.bindString(40, wxNickName);
        }
        // certified at position 41 follows the 1L/0L boolean encoding.
        stmt.bindLong(41, entity.getCertified() ? 1L: 0L);
        
        String idNumber = entity.getIdNumber();
        if (idNumber != null) {
            stmt.bindString(42, idNumber);
        }
        
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(43, realName);
        }
        
        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(44, registerTime);
        }
        
        String userCareer = entity.getUserCareer();
        if (userCareer != null) {
            stmt.bindString(45, userCareer);
        }
        
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(46, schoolName);
        }
        stmt.bindLong(47, entity.getHasAddress() ? 1L: 0L);
        // Position 48 is ordinal 47 plus one, so the statement must have exactly 48 placeholders,
        // one per column.
        stmt.bindLong(48, entity.getHasInterestTags() ? 1L: 0L);
    }

    /**
     * Binds the same values to the same positions as the SQLiteStatement overload, but through the
     * framework's database-neutral statement type. Any change to one overload must be copied to
     * the other, or the two paths will write different rows.
     */
    @Override
    public final void bindValues(DatabaseStatement stmt, User entity) {
        // clears all previously bound values
        stmt.clearBindings();
        stmt.bindLong(1, entity.getId());
        stmt.bindLong(2, entity.getTenantId());
        
        String tenantName = entity.getTenantName();
        if (tenantName != null) {
            stmt.bindString(3, tenantName);
        }
        
        String tenantLogo = entity.getTenantLogo();
        if (tenantLogo != null) {
            stmt.bindString(4, tenantLogo);
        }
        
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(5, appId);
        }
        
        String token = entity.getToken();
        if (token != null) {
            stmt.bindString(6, token);
        }
        stmt.bindLong(7, entity.getExpiration());
        stmt.bindLong(8, entity.getRole() ? 1L: 0L);
        
        String readerAccount = entity.getReaderAccount();
        if (readerAccount != null) {
            stmt.bindString(9, readerAccount);
        }
        
        String borrowAccount = entity.getBorrowAccount();
        if (borrowAccount != null) {
            stmt.bindString(10, borrowAccount);
        }
        
        String phone = entity.getPhone();
        if (phone != null) {
            stmt.bindString(11, phone);
        }
        
        String email = entity.getEmail();
        if (email != null) {
            stmt.bindString(12, email);
        }
        
        String nickName = entity.getNickName();
        if (nickName != null) {
            stmt.bindString(13, nickName);
        }
        
        String avatar = entity.getAvatar();
        if (avatar != null) {
            stmt.bindString(14, avatar);
        }
        
        String userSex = entity.getUserSex();
        if (userSex != null) {
            stmt.bindString(15, userSex);
        }
        
        String userRealName = entity.getUserRealName();
        if (userRealName != null) {
            stmt.bindString(16, userRealName);
        }
        
        String userDesc = entity.getUserDesc();
        if (userDesc != null) {
            stmt.bindString(17, userDesc);
        }
        stmt.bindLong(18, entity.getProvinceId());
        
        String provinceName = entity.getProvinceName();
        if (provinceName != null) {
            stmt.bindString(19, provinceName);
        }
        stmt.bindLong(20, entity.getCityId());
        
        String cityName = entity.getCityName();
        if (cityName != null) {
            stmt.bindString(21, cityName);
        }
        stmt.bindLong(22, entity.getDistrictId());
        
        String districtName = entity.getDistrictName();
        if (districtName != null) {
            stmt.bindString(23, districtName);
        }
        
        String userCompany = entity.getUserCompany();
        if (userCompany != null) {
            stmt.bindString(24, userCompany);
        }
        
        String userBirthday = entity.getUserBirthday();
        if (userBirthday != null) {
            stmt.bindString(25, userBirthday);
        }
        
        String userIndustry = entity.getUserIndustry();
        if (userIndustry != null) {
            stmt.bindString(26, userIndustry);
        }
        
        String userEdu = entity.getUserEdu();
        if (userEdu != null) {
            stmt.bindString(27, userEdu);
        }
        
        String userAddress = entity.getUserAddress();
        if (userAddress != null) {
            stmt.bindString(28, userAddress);
        }
        
        String userDepartname = entity.getUserDepartname();
        if (userDepartname != null) {
            stmt.bindString(29, userDepartname);
        }
        stmt.bindLong(30, entity.getIsEncrypted() ? 1L: 0L);
        
        String secret = entity.getSecret();
        if (secret != null) {
            stmt.bindString(31, secret);
        }
        
        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(32, cipher);
        }
        
        String apn = entity.getApn();
        if (apn != null) {
            stmt.bindString(33, apn);
        }
        
        String aipn = entity.getAipn();
        if (aipn != null) {
            stmt.bindString(34, aipn);
        }
        stmt.bindLong(35, entity.getSyncKey());
        stmt.bindLong(36, entity.getTime());
        // The same int-to-long widening for tenantNum as in the other overload.
        stmt.bindLong(37, entity.getTenantNum());
        stmt.bindLong(38, entity.getIsBase() ? 1L: 0L);
        
        String authId = entity.getAuthId();
        if (authId != null) {
            stmt.bindString(39, authId);
        }
        
        String wxNickName = entity.getWxNickName();
        if (wxNickName != null) {
            stmt.bindString(40, wxNickName);
        }
        stmt.bindLong(41, entity.getCertified() ? 1L: 0L);
        
        String idNumber = entity.getIdNumber();
        if (idNumber != null) {
            stmt.bindString(42, idNumber);
        }
        
        String realName = entity.getRealName();
        if (realName != null) {
            stmt.bindString(43, realName);
        }
        
        String registerTime = entity.getRegisterTime();
        if (registerTime != null) {
            stmt.bindString(44, registerTime);
        }
        
        String userCareer = entity.getUserCareer();
        if (userCareer != null) {
            stmt.bindString(45, userCareer);
        }
        
        String schoolName = entity.getSchoolName();
        if (schoolName != null) {
            stmt.bindString(46, schoolName);
        }
        stmt.bindLong(47, entity.getHasAddress() ? 1L: 0L);
        // Closes at position 48, the same as the overload above.
        stmt.bindLong(48, entity.getHasInterestTags() ? 1L: 0L);
    }

    /**
     * Reads only the key column, at the row's starting offset, and boxes the long as a Long. The
     * offset lets the same code read rows where USER's columns don't start at cursor index 0.
     */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.getLong(offset + 0);
    }    

    /**
     * Builds a new User from one cursor row by passing 48 values to the constructor in ordinal
     * order, so the constructor's parameter order must match this list. Each String column is
     * checked with isNull first so that SQL NULL becomes Java null; primitive columns are read
     * directly.
     */
    @Override
    public User readEntity(Cursor cursor, int offset) {
        // Worked example with offset 3: tenantName is read from cursor column 5, token from column
        // 8, and hasInterestTags from column 50.
        User entity = new User(
            cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // tenantId
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // tenantName
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // tenantLogo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // appId
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // token
            cursor.getLong(offset + 6), // expiration
            cursor.getShort(offset + 7) != 0, // role
            cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8), // readerAccount
            cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9), // borrowAccount
            cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10), // phone
            cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11), // email
            cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12), // nickName
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // avatar
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // userSex
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // userRealName
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // userDesc
            cursor.getLong(offset + 17), // provinceId
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // provinceName
            cursor.getLong(offset + 19), // cityId
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // cityName
            cursor.getLong(offset + 21), // districtId
            cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22), // districtName
            cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23), // userCompany
            cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24), // userBirthday
            cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25), // userIndustry
            cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26), // userEdu
            cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27), // userAddress
            cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28), // userDepartname
            cursor.getShort(offset + 29) != 0, // isEncrypted
            cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30), // secret
            cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31), // cipher
            cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32), // apn
            cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33), // aipn
            cursor.getLong(offset + 34), // syncKey
            cursor.getLong(offset + 35), // time
            cursor.getInt(offset + 36), // tenantNum
            cursor.getShort(offset + 37) != 0, // isBase
            cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38), // authId
            cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39), // wxNickName
            cursor.getShort(offset + 40) != 0, // certified
            cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41), // idNumber
            cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42), // realName
            cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43), // registerTime
            cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44), // userCareer
            cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45), // schoolName
            cursor.getShort(offset + 46) != 0, // hasAddress
            cursor.getShort(offset + 47) != 0 // hasInterestTags
        );
        // The result is a new instance; no existing object is touched, unlike the three-argument
        // readEntity.
        return entity;
    }
    
    /**
     * Called after an insert with the rowid SQLite reports. Because _id is INTEGER PRIMARY KEY,
     * that rowid is the row's _id, and copying it into the entity keeps object and row in step.
     * For example, an insert that reports rowId 42 sets the id to 42 and returns 42 boxed as a
     * Long.
     */
    @Override
    public final Long updateKeyAfterInsert(User entity, long rowId) {
        entity.setId(rowId);
        return rowId;
    }
    
    /**
     * Returns the id boxed as a Long, or null for a null entity. Since the id is a primitive long,
     * a non-null entity never yields a null key.
     */
    @Override
    public Long getKey(User entity) {
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /**
     * Returning true lets AbstractDao load row data into an existing User through the
     * three-argument readEntity, for example when refreshing, rather than only creating new
     * instances.
     */
    @Override    
    public final boolean isEntityUpdateable() {
        return true;
    }

    /**
     * Overwrites every field of an existing entity from one cursor row. It uses the same offsets,
     * null checks and boolean decoding as the constructor-based readEntity, and the two lists must
     * stay identical.
     */
    @Override
    public void readEntity(Cursor cursor, User entity, int offset) {
        // The id is overwritten too, so the instance takes on the identity of the row just read.
        entity.setId(cursor.getLong(offset + 0));
        entity.setTenantId(cursor.getLong(offset + 1));
        entity.setTenantName(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setTenantLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setAppId(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setToken(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        entity.setExpiration(cursor.getLong(offset + 6));
        // getShort != 0 turns a stored 1 into true and a 0 into false.
        entity.setRole(cursor.getShort(offset + 7) != 0);
        entity.setReaderAccount(cursor.isNull(offset + 8) ? null : cursor.getString(offset + 8));
        entity.setBorrowAccount(cursor.isNull(offset + 9) ? null : cursor.getString(offset + 9));
        entity.setPhone(cursor.isNull(offset + 10) ? null : cursor.getString(offset + 10));
        entity.setEmail(cursor.isNull(offset + 11) ? null : cursor.getString(offset + 11));
        entity.setNickName(cursor.isNull(offset + 12) ? null : cursor.getString(offset + 12));
        entity.setAvatar(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setUserSex(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUserRealName(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setUserDesc(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setProvinceId(cursor.getLong(offset + 17));
        entity.setProvinceName(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setCityId(cursor.getLong(offset + 19));
        entity.setCityName(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setDistrictId(cursor.getLong(offset + 21));
        entity.setDistrictName(cursor.isNull(offset + 22) ? null : cursor.getString(offset + 22));
        entity.setUserCompany(cursor.isNull(offset + 23) ? null : cursor.getString(offset + 23));
        entity.setUserBirthday(cursor.isNull(offset + 24) ? null : cursor.getString(offset + 24));
        entity.setUserIndustry(cursor.isNull(offset + 25) ? null : cursor.getString(offset + 25));
        entity.setUserEdu(cursor.isNull(offset + 26) ? null : cursor.getString(offset + 26));
        entity.setUserAddress(cursor.isNull(offset + 27) ? null : cursor.getString(offset + 27));
        entity.setUserDepartname(cursor.isNull(offset + 28) ? null : cursor.getString(offset + 28));
        entity.setIsEncrypted(cursor.getShort(offset + 29) != 0);
        entity.setSecret(cursor.isNull(offset + 30) ? null : cursor.getString(offset + 30));
        entity.setCipher(cursor.isNull(offset + 31) ? null : cursor.getString(offset + 31));
        entity.setApn(cursor.isNull(offset + 32) ? null : cursor.getString(offset + 32));
        entity.setAipn(cursor.isNull(offset + 33) ? null : cursor.getString(offset + 33));
        entity.setSyncKey(cursor.getLong(offset + 34));
        entity.setTime(cursor.getLong(offset + 35));
        // tenantNum is read with getInt, matching its int property type.
        entity.setTenantNum(cursor.getInt(offset + 36));
        entity.setIsBase(cursor.getShort(offset + 37) != 0);
        entity.setAuthId(cursor.isNull(offset + 38) ? null : cursor.getString(offset + 38));
        entity.setWxNickName(cursor.isNull(offset + 39) ? null : cursor.getString(offset + 39));
        entity.setCertified(cursor.getShort(offset + 40) != 0);
        entity.setIdNumber(cursor.isNull(offset + 41) ? null : cursor.getString(offset + 41));
        entity.setRealName(cursor.isNull(offset + 42) ? null : cursor.getString(offset + 42));
        entity.setRegisterTime(cursor.isNull(offset + 43) ? null : cursor.getString(offset + 43));
        entity.setUserCareer(cursor.isNull(offset + 44) ? null : cursor.getString(offset + 44));
        entity.setSchoolName(cursor.isNull(offset + 45) ? null : cursor.getString(offset + 45));
        entity.setHasAddress(cursor.getShort(offset + 46) != 0);
        // Offset + 47 reads ordinal 47, the last property, so all 48 columns are covered.
        entity.setHasInterestTags(cursor.getShort(offset + 47) != 0);
    }

    /**
     * Every call throws, whatever entity is passed. The message ties this to a non-null key, and
     * the id here is a primitive long, which has no null state to test.
     */
    @Override
    public boolean hasKey(User entity) {
        throw new UnsupportedOperationException("Unsupported for entities with a non-null key");
    }

}
