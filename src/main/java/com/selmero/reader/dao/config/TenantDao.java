/*
 * Maps Tenant objects to rows of the SQLite table TENANT and back, as a greenDAO AbstractDao keyed
 * by the Long tenantId. Properties gives each field an ordinal, and that one ordinal numbering is
 * used three ways: the column order in createTable, the bind index (ordinal plus one) in both
 * bindValues overloads, and the cursor position (offset plus ordinal) in both readEntity forms.
 * Plain strings and primitives are stored directly. List and TenantStyle fields pass through
 * converter instances held by the DAO, which turn them into TEXT on write and parse that TEXT on
 * read. Inserts without a key get a row id from SQLite, which updateKeyAfterInsert copies back
 * into the entity.
 */
package com.selmero.reader.dao.config;

import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;

import app.json.ChannelPageListConverter;
import app.json.MainTabListConverter;
import app.json.StringListConverter;
import app.json.TenantStyleConverter;

import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.model.bean.MainTabBean;
import com.selmero.reader.model.bean.TenantStyle;


import org.greenrobot.greendao.internal.DaoConfig;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.database.DatabaseStatement;

import org.greenrobot.greendao.Property;
import org.greenrobot.greendao.AbstractDao;

import java.util.List;

/**
* DAO for table "TENANT".
*/
public class TenantDao extends AbstractDao<Tenant, Long> {

    /**
     * The SQL in createTable and dropTable writes "TENANT" as its own literal rather than using
     * this constant, so renaming the table means changing all three places.
     */
    public static final String TABLENAME = "TENANT";

    /**
     * Properties of entity Tenant, mapping each field to its column name.
     */
    public static class Properties {
        /**
         * The fifth argument is the column name; only this property passes true as the primary-key
         * flag, and it maps to the SQLite "_id" column rather than an upper-case field name.
         */
        public final static Property TenantId = new Property(0, Long.class, "tenantId", true, "_id");
        public final static Property Name = new Property(1, String.class, "name", false, "NAME");
        public final static Property Abbreviation = new Property(2, String.class, "abbreviation", false, "ABBREVIATION");
        public final static Property Logo = new Property(3, String.class, "logo", false, "LOGO");
        public final static Property StartUrl = new Property(4, String.class, "startUrl", false, "START_URL");
        public final static Property ThemeColor = new Property(5, String.class, "themeColor", false, "THEME_COLOR");
        public final static Property MenuJson = new Property(6, String.class, "menuJson", false, "MENU_JSON");
        public final static Property Cipher = new Property(7, String.class, "cipher", false, "CIPHER");
        /**
         * Primitive int and boolean properties (ordinals 8, 9, 11 and 20 to 23) have NOT NULL
         * columns, and the read methods fetch them without an isNull check.
         */
        public final static Property MenuVersion = new Property(8, int.class, "menuVersion", false, "MENU_VERSION");
        public final static Property ThemeVersion = new Property(9, int.class, "themeVersion", false, "THEME_VERSION");
        /**
         * Style holds a TenantStyle object on the entity but is declared String here because the
         * column stores its converted text form.
         */
        public final static Property Style = new Property(10, String.class, "style", false, "STYLE");
        public final static Property ChannelVersion = new Property(11, int.class, "channelVersion", false, "CHANNEL_VERSION");
        public final static Property ChannelsJson = new Property(12, String.class, "channelsJson", false, "CHANNELS_JSON");
        public final static Property AppId = new Property(13, String.class, "appId", false, "APP_ID");
        public final static Property AppName = new Property(14, String.class, "appName", false, "APP_NAME");
        public final static Property QrCode = new Property(15, String.class, "qrCode", false, "QR_CODE");
        public final static Property QrCodeTitle = new Property(16, String.class, "qrCodeTitle", false, "QR_CODE_TITLE");
        public final static Property CategoryJson = new Property(17, String.class, "categoryJson", false, "CATEGORY_JSON");
        public final static Property MetaGroupJson = new Property(18, String.class, "metaGroupJson", false, "META_GROUP_JSON");
        public final static Property Resources = new Property(19, String.class, "resources", false, "RESOURCES");
        /**
         * Booleans are stored as INTEGER 1 or 0; the read methods treat any non-zero value as
         * true.
         */
        public final static Property FatigueEnabled = new Property(20, boolean.class, "fatigueEnabled", false, "FATIGUE_ENABLED");
        public final static Property FatigueMinute = new Property(21, int.class, "fatigueMinute", false, "FATIGUE_MINUTE");
        public final static Property Expired = new Property(22, boolean.class, "expired", false, "EXPIRED");
        public final static Property IpFreeLogin = new Property(23, boolean.class, "ipFreeLogin", false, "IP_FREE_LOGIN");
    }

    /**
     * Each converter translates one non-primitive field between its object form and a TEXT column;
     * the same instance is used by bindValues when writing and by readEntity when reading.
     */
    public final MainTabListConverter menuJsonConverter = new MainTabListConverter();
    public final TenantStyleConverter styleConverter = new TenantStyleConverter();
    public final ChannelPageListConverter channelsJsonConverter = new ChannelPageListConverter();
    /**
     * Three separate instances of the same converter type serve CHANNELS_JSON, CATEGORY_JSON and
     * META_GROUP_JSON, each of which stores a List of ChannelPage.
     */
    public final ChannelPageListConverter categoryJsonConverter = new ChannelPageListConverter();
    public final ChannelPageListConverter metaGroupJsonConverter = new ChannelPageListConverter();
    public final StringListConverter resourcesConverter = new StringListConverter();

    /**
     * The config and session are handed straight to AbstractDao, which uses them for its
     * statements, identity scope and session access.
     */
    public TenantDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(Database db, boolean ifNotExists) {
        // For example, ifNotExists true yields "CREATE TABLE IF NOT EXISTS \"TENANT\" (...", so
        // repeating the call on an existing table does nothing instead of failing.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Columns must appear in ordinal order, because readEntity reads by position; the
        // primitive fields are declared NOT NULL, while every text and converted column may hold
        // NULL.
        db.execSQL("CREATE TABLE " + constraint + "\"TENANT\" (" + //
                "\"_id\" INTEGER PRIMARY KEY UNIQUE ," + // 0: tenantId
                "\"NAME\" TEXT," + // 1: name
                "\"ABBREVIATION\" TEXT," + // 2: abbreviation
                "\"LOGO\" TEXT," + // 3: logo
                "\"START_URL\" TEXT," + // 4: startUrl
                "\"THEME_COLOR\" TEXT," + // 5: themeColor
                "\"MENU_JSON\" TEXT," + // 6: menuJson
                "\"CIPHER\" TEXT," + // 7: cipher
                "\"MENU_VERSION\" INTEGER NOT NULL ," + // 8: menuVersion
                "\"THEME_VERSION\" INTEGER NOT NULL ," + // 9: themeVersion
                "\"STYLE\" TEXT," + // 10: style
                "\"CHANNEL_VERSION\" INTEGER NOT NULL ," + // 11: channelVersion
                "\"CHANNELS_JSON\" TEXT," + // 12: channelsJson
                "\"APP_ID\" TEXT," + // 13: appId
                "\"APP_NAME\" TEXT," + // 14: appName
                "\"QR_CODE\" TEXT," + // 15: qrCode
                "\"QR_CODE_TITLE\" TEXT," + // 16: qrCodeTitle
                "\"CATEGORY_JSON\" TEXT," + // 17: categoryJson
                "\"META_GROUP_JSON\" TEXT," + // 18: metaGroupJson
                "\"RESOURCES\" TEXT," + // 19: resources
                "\"FATIGUE_ENABLED\" INTEGER NOT NULL ," + // 20: fatigueEnabled
                "\"FATIGUE_MINUTE\" INTEGER NOT NULL ," + // 21: fatigueMinute
                "\"EXPIRED\" INTEGER NOT NULL ," + // 22: expired
                "\"IP_FREE_LOGIN\" INTEGER NOT NULL );"); // 23: ipFreeLogin
    }

    /** Drops the underlying database table. */
    public static void dropTable(Database db, boolean ifExists) {
        // With ifExists true this runs DROP TABLE IF EXISTS "TENANT", which does nothing when the
        // table is absent; with false SQLite raises an error in that case.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"TENANT\"";
        db.execSQL(sql);
    }

    /** Binds the entity's column values to an Android SQLite statement. */
    @Override
    public final void bindValues(SQLiteStatement stmt, Tenant entity) {
        // Statements are reused from one entity to the next, and a null field below leaves its
        // parameter unbound; clearing first ensures such a parameter is NULL and not the previous
        // entity's value.
        stmt.clearBindings();
 
        // SQLite parameters are 1-based, so each index is the property ordinal plus one. A null
        // tenantId leaves _id NULL, and SQLite then assigns a fresh row id to this INTEGER PRIMARY
        // KEY on insert.
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(1, tenantId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(3, abbreviation);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
 
        String startUrl = entity.getStartUrl();
        if (startUrl != null) {
            stmt.bindString(5, startUrl);
        }
 
        String themeColor = entity.getThemeColor();
        if (themeColor != null) {
            stmt.bindString(6, themeColor);
        }
 
        // The list is stored as the converter's string form in column 7; a null list leaves NULL
        // there, which readEntity turns back into null without calling the converter.
        java.util.List<MainTabBean> menuJson = entity.getMenuJson();
        if (menuJson != null) {
            stmt.bindString(7, menuJsonConverter.convertToDatabaseValue(menuJson));
        }
 
        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(8, cipher);
        }
        // Primitive fields are bound unconditionally because their columns are NOT NULL and the
        // entity cannot hold null for them.
        stmt.bindLong(9, entity.getMenuVersion());
        stmt.bindLong(10, entity.getThemeVersion());
 
        // The style object is stored in STYLE as its converted text; reading it back calls
        // styleConverter's inverse method.
        TenantStyle style = entity.getStyle();
        if (style != null) {
            stmt.bindString(11, styleConverter.convertToDatabaseValue(style));
        }
        stmt.bindLong(12, entity.getChannelVersion());
 
        java.util.List<ChannelPage> channelsJson = entity.getChannelsJson();
        if (channelsJson != null) {
            stmt.bindString(13, channelsJsonConverter.convertToDatabaseValue(channelsJson));
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(14, appId);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(15, appName);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(16, qrCode);
        }
 
        String qrCodeTitle = entity.getQrCodeTitle();
        if (qrCodeTitle != null) {
            stmt.bindString(17, qrCodeTitle);
        }
 
        java.util.List<ChannelPage> categoryJson = entity.getCategoryJson();
        if (categoryJson != null) {
            stmt.bindString(18, categoryJsonConverter.convertToDatabaseValue(categoryJson));
        }
 
        java.util.List<ChannelPage> metaGroupJson = entity.getMetaGroupJson();
        if (metaGroupJson != null) {
            stmt.bindString(19, metaGroupJsonConverter.convertToDatabaseValue(metaGroupJson));
        }
 
        java.util.List<String> resources = entity.getResources();
        if (resources != null) {
            stmt.bindString(20, resourcesConverter.convertToDatabaseValue(resources));
        }
        // Booleans become 1L or 0L, so fatigueEnabled true is written as 1, and readEntity maps it
        // back with getShort(...) != 0.
        stmt.bindLong(21, entity.getFatigueEnabled() ? 1L: 0L);
        stmt.bindLong(22, entity.getFatigueMinute());
        stmt.bindLong(23, entity.getExpired() ? 1L: 0L);
        stmt.bindLong(24, entity.getIpFreeLogin() ? 1L: 0L);
    }

    /** Binds the entity's column values to a greenDAO database statement. */
    @Override
    public final void bindValues(DatabaseStatement stmt, Tenant entity) {
        // Mirrors the SQLiteStatement overload step for step with the same indexes and converters,
        // so any change to the columns must be made in both overloads.
        stmt.clearBindings();
 
        Long tenantId = entity.getTenantId();
        if (tenantId != null) {
            stmt.bindLong(1, tenantId);
        }
 
        String name = entity.getName();
        if (name != null) {
            stmt.bindString(2, name);
        }
 
        String abbreviation = entity.getAbbreviation();
        if (abbreviation != null) {
            stmt.bindString(3, abbreviation);
        }
 
        String logo = entity.getLogo();
        if (logo != null) {
            stmt.bindString(4, logo);
        }
 
        String startUrl = entity.getStartUrl();
        if (startUrl != null) {
            stmt.bindString(5, startUrl);
        }
 
        String themeColor = entity.getThemeColor();
        if (themeColor != null) {
            stmt.bindString(6, themeColor);
        }
 
        java.util.List<MainTabBean> menuJson = entity.getMenuJson();
        if (menuJson != null) {
            stmt.bindString(7, menuJsonConverter.convertToDatabaseValue(menuJson));
        }
 
        String cipher = entity.getCipher();
        if (cipher != null) {
            stmt.bindString(8, cipher);
        }
        stmt.bindLong(9, entity.getMenuVersion());
        stmt.bindLong(10, entity.getThemeVersion());
 
        TenantStyle style = entity.getStyle();
        if (style != null) {
            stmt.bindString(11, styleConverter.convertToDatabaseValue(style));
        }
        stmt.bindLong(12, entity.getChannelVersion());
 
        java.util.List<ChannelPage> channelsJson = entity.getChannelsJson();
        if (channelsJson != null) {
            stmt.bindString(13, channelsJsonConverter.convertToDatabaseValue(channelsJson));
        }
 
        String appId = entity.getAppId();
        if (appId != null) {
            stmt.bindString(14, appId);
        }
 
        String appName = entity.getAppName();
        if (appName != null) {
            stmt.bindString(15, appName);
        }
 
        String qrCode = entity.getQrCode();
        if (qrCode != null) {
            stmt.bindString(16, qrCode);
        }
 
        String qrCodeTitle = entity.getQrCodeTitle();
        if (qrCodeTitle != null) {
            stmt.bindString(17, qrCodeTitle);
        }
 
        java.util.List<ChannelPage> categoryJson = entity.getCategoryJson();
        if (categoryJson != null) {
            stmt.bindString(18, categoryJsonConverter.convertToDatabaseValue(categoryJson));
        }
 
        java.util.List<ChannelPage> metaGroupJson = entity.getMetaGroupJson();
        if (metaGroupJson != null) {
            stmt.bindString(19, metaGroupJsonConverter.convertToDatabaseValue(metaGroupJson));
        }
 
        java.util.List<String> resources = entity.getResources();
        if (resources != null) {
            stmt.bindString(20, resourcesConverter.convertToDatabaseValue(resources));
        }
        stmt.bindLong(21, entity.getFatigueEnabled() ? 1L: 0L);
        stmt.bindLong(22, entity.getFatigueMinute());
        stmt.bindLong(23, entity.getExpired() ? 1L: 0L);
        stmt.bindLong(24, entity.getIpFreeLogin() ? 1L: 0L);
    }

    /** Reads the primary key from the cursor row. */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset is the column where this entity's data begins in the cursor row, so the key is at
        // offset + 0; with offset 0 it reads column 0, and a NULL there yields a null key.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** Reads a whole entity from the cursor row. */
    @Override
    public Tenant readEntity(Cursor cursor, int offset) {
        // Arguments follow ordinal order and must match the parameter order of the Tenant
        // constructor. A nullable column is tested with isNull before reading, so SQL NULL becomes
        // Java null rather than 0 or an empty value, and converters are never called with NULL.
        Tenant entity = new Tenant( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // tenantId
            cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1), // name
            cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2), // abbreviation
            cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3), // logo
            cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4), // startUrl
            cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5), // themeColor
            cursor.isNull(offset + 6) ? null : menuJsonConverter.convertToEntityProperty(cursor.getString(offset + 6)), // menuJson
            cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7), // cipher
            cursor.getInt(offset + 8), // menuVersion
            cursor.getInt(offset + 9), // themeVersion
            cursor.isNull(offset + 10) ? null : styleConverter.convertToEntityProperty(cursor.getString(offset + 10)), // style
            cursor.getInt(offset + 11), // channelVersion
            cursor.isNull(offset + 12) ? null : channelsJsonConverter.convertToEntityProperty(cursor.getString(offset + 12)), // channelsJson
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // appId
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // appName
            cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15), // qrCode
            cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16), // qrCodeTitle
            cursor.isNull(offset + 17) ? null : categoryJsonConverter.convertToEntityProperty(cursor.getString(offset + 17)), // categoryJson
            cursor.isNull(offset + 18) ? null : metaGroupJsonConverter.convertToEntityProperty(cursor.getString(offset + 18)), // metaGroupJson
            cursor.isNull(offset + 19) ? null : resourcesConverter.convertToEntityProperty(cursor.getString(offset + 19)), // resources
            cursor.getShort(offset + 20) != 0, // fatigueEnabled
            cursor.getInt(offset + 21), // fatigueMinute
            cursor.getShort(offset + 22) != 0, // expired
            cursor.getShort(offset + 23) != 0 // ipFreeLogin
        );
        return entity;
    }
    
    /** Stores the row id assigned on insert as the entity's key. */
    @Override
    public final Long updateKeyAfterInsert(Tenant entity, long rowId) {
        // The row id returned by the insert is written into the entity, so later update and delete
        // calls through this DAO can find the row; the same value is returned as the key.
        entity.setTenantId(rowId);
        return rowId;
    }
    
    /** Returns the entity's key, or null for a null entity. */
    @Override
    public Long getKey(Tenant entity) {
        // A null entity yields a null key instead of a dereference.
        if(entity != null) {
            return entity.getTenantId();
        } else {
            return null;
        }
    }

    /** Entities of this table can be updated. */
    @Override
    public final boolean isEntityUpdateable() {
        // Returning true allows update calls, which bind all columns and match the row by _id.
        return true;
    }

    /**
     * Refreshes an existing Tenant in place from the cursor row, reading the same columns at the
     * same offsets and applying the same NULL and converter rules as the constructing readEntity;
     * the two methods must be kept in step.
     */
    @Override
    public void readEntity(Cursor cursor, Tenant entity, int offset) {
        entity.setTenantId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setName(cursor.isNull(offset + 1) ? null : cursor.getString(offset + 1));
        entity.setAbbreviation(cursor.isNull(offset + 2) ? null : cursor.getString(offset + 2));
        entity.setLogo(cursor.isNull(offset + 3) ? null : cursor.getString(offset + 3));
        entity.setStartUrl(cursor.isNull(offset + 4) ? null : cursor.getString(offset + 4));
        entity.setThemeColor(cursor.isNull(offset + 5) ? null : cursor.getString(offset + 5));
        // For a non-NULL MENU_JSON value, the stored text is parsed back into a List of
        // MainTabBean by the same converter instance that produced it in bindValues.
        entity.setMenuJson(cursor.isNull(offset + 6) ? null : menuJsonConverter.convertToEntityProperty(cursor.getString(offset + 6)));
        entity.setCipher(cursor.isNull(offset + 7) ? null : cursor.getString(offset + 7));
        // getInt is used without an isNull check because MENU_VERSION is NOT NULL; the same holds
        // for THEME_VERSION and CHANNEL_VERSION.
        entity.setMenuVersion(cursor.getInt(offset + 8));
        entity.setThemeVersion(cursor.getInt(offset + 9));
        entity.setStyle(cursor.isNull(offset + 10) ? null : styleConverter.convertToEntityProperty(cursor.getString(offset + 10)));
        entity.setChannelVersion(cursor.getInt(offset + 11));
        entity.setChannelsJson(cursor.isNull(offset + 12) ? null : channelsJsonConverter.convertToEntityProperty(cursor.getString(offset + 12)));
        entity.setAppId(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setAppName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setQrCode(cursor.isNull(offset + 15) ? null : cursor.getString(offset + 15));
        entity.setQrCodeTitle(cursor.isNull(offset + 16) ? null : cursor.getString(offset + 16));
        entity.setCategoryJson(cursor.isNull(offset + 17) ? null : categoryJsonConverter.convertToEntityProperty(cursor.getString(offset + 17)));
        entity.setMetaGroupJson(cursor.isNull(offset + 18) ? null : metaGroupJsonConverter.convertToEntityProperty(cursor.getString(offset + 18)));
        // RESOURCES holds the string form of a List of String produced by resourcesConverter, and
        // NULL maps back to a null list.
        entity.setResources(cursor.isNull(offset + 19) ? null : resourcesConverter.convertToEntityProperty(cursor.getString(offset + 19)));
        // Any non-zero stored value reads as true, so 1 and 2 both give true, and only 0 gives
        // false.
        entity.setFatigueEnabled(cursor.getShort(offset + 20) != 0);
        // FATIGUE_MINUTE is NOT NULL, so the stored integer is copied as is, with 0 for a row
        // written with fatigueMinute 0.
        entity.setFatigueMinute(cursor.getInt(offset + 21));
        entity.setExpired(cursor.getShort(offset + 22) != 0);
        entity.setIpFreeLogin(cursor.getShort(offset + 23) != 0);
    }

    @Override
    public boolean hasKey(Tenant entity) {
        // Unlike getKey, this calls entity.getTenantId() without checking entity for null, so
        // callers must pass a non-null entity; it returns true exactly when a key has been set, by
        // hand or by updateKeyAfterInsert.
        return entity.getTenantId() != null;
    }

}
