/*
 * Holds one tenant's configuration as a plain bean, filled from JSON by fastjson, by the full
 * constructor or by setters, and passed between Android components as a Parcelable. Several fields
 * take their values from JSON keys with different names, so the JSON key and the Java property do
 * not always match. writeToParcel and the Parcel constructor must read and write the same fields
 * in the same order. They carry only the scalar fields and the resources list, so a Tenant rebuilt
 * from a parcel has null style and null menu, channel, category and meta-group lists.
 */
package com.selmero.reader.dao.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.model.bean.ChannelPage;
import com.selmero.reader.model.bean.MainTabBean;
import com.selmero.reader.model.bean.TenantStyle;

import java.util.List;

public class Tenant implements Parcelable {

    private Long tenantId; // 客户id
    private String name; // 客户名称
    private String abbreviation; // 客户简称
    private String logo; // 客户应用logo图片
    /**
     * Filled from the JSON key startImageUrl, while the getter and setter keep the startUrl name.
     */
    @JSONField(name = "startImageUrl")
    private String startUrl; // 启动页图片
    private String themeColor; // 主题色
    private String cipher; // 密钥
    /**
     * Read from the JSON key appVersion, so a JSON payload with a menuVersion key leaves this at
     * 0.
     */
    @JSONField(name = "appVersion")
    private int menuVersion;
    /**
     * Read from the JSON key configVersion.
     */
    @JSONField(name = "configVersion")
    private int themeVersion;
    /**
     * Read from the JSON key registerLimit, even though the field, getter and setter are called
     * channelVersion.
     */
    @JSONField(name = "registerLimit")
    private int channelVersion;
    private String appId;
    private String appName; // 子站描述
    @JSONField(name = "qrcode")
    private String qrCode; // 二维码图片
    @JSONField(name = "qrcodeTitle")
    private String qrCodeTitle; // 二维码图片标题
    private List<String> resources; // 客户系统资源列表
    private boolean fatigueEnabled; // 防刷页面是否开启
    private int fatigueMinute; // 防刷页面时长（分钟）
    /**
     * Filled from the JSON key menus; this list is not written to the parcel.
     */
    @JSONField(name = "menus")
    private List<MainTabBean> menuJson;
    /**
     * isUnBind, userGroupEnabled, groupName and isJoinTenant are not assigned by the full
     * constructor. They get values only from setters, JSON or a parcel.
     */
    private boolean isUnBind; //允许解绑客户端，0：否；1：是
    private int userGroupEnabled; // 是否开启用户身份 0:否，1:是
    private String groupName; // 用户身份名
    private boolean expired;//是否过期
    /**
     * Not written to the parcel, so it is null after a round trip through Parcel.
     */
    private TenantStyle style;
    private boolean isJoinTenant;//是否加入过某地区
    private boolean ipFreeLogin; // 是否开启ip免登陆，0 不开启 1 开启
    /**
     * Filled from the JSON key channels; channelsJson, categoryJson and metaGroupJson all hold
     * ChannelPage lists and none of them is parceled.
     */
    @JSONField(name = "channels")
    private List<ChannelPage> channelsJson;
    @JSONField(name = "category")
    private List<ChannelPage> categoryJson;
    @JSONField(name = "metaGroup")
    private List<ChannelPage> metaGroupJson;

    /**
     * Leaves every field at its Java default: null references, 0 ints and false booleans.
     */
    public Tenant() {
    }

    /**
     * Assigns 24 of the 28 fields; the rest keep their defaults. List arguments are stored by
     * reference, so later changes to the caller's list show through this object.
     */
    public Tenant(Long tenantId, String name, String abbreviation, String logo,
                  String startUrl, String themeColor, List<MainTabBean> menuJson, String cipher,
                  int menuVersion,int themeVersion,TenantStyle style, int channelVersion,
                  List<ChannelPage> channelsJson,String appId,String appName,
                  String qrCode,String qrCodeTitle,List<ChannelPage> categoryJson,
                  List<ChannelPage> metaGroupJson,List<String> resources, boolean fatigueEnabled, int fatigueMinute,
                  boolean expired, boolean ipFreeLogin) {
        this.tenantId = tenantId;
        this.name = name;
        this.abbreviation = abbreviation;
        this.logo = logo;
        this.startUrl = startUrl;
        this.themeColor = themeColor;
        this.menuJson = menuJson;
        this.cipher = cipher;
        this.menuVersion = menuVersion;
        this.themeVersion = themeVersion;
        this.style=style;
        this.channelVersion = channelVersion;
        this.channelsJson = channelsJson;
        this.appId=appId;
        this.appName=appName;
        this.qrCode = qrCode;
        this.qrCodeTitle = qrCodeTitle;
        this.categoryJson = categoryJson;
        this.metaGroupJson = metaGroupJson;
        this.resources = resources;
        this.fatigueEnabled = fatigueEnabled;
        this.fatigueMinute = fatigueMinute;
        this.expired = expired;
        this.ipFreeLogin = ipFreeLogin;
    }

    /**
     * Android uses this to rebuild Tenant objects and arrays from a Parcel; the CREATOR name is
     * required by the Parcelable contract.
     */
    public static final Creator<Tenant> CREATOR = new Creator<Tenant>() {
        @Override
        public Tenant[] newArray(int i) {
            // The new array's slots are all null until filled.
            return new Tenant[i];
        }

        @Override
        public Tenant createFromParcel(Parcel parcel) {
            return new Tenant(parcel);
        }
    };

    @Override
    public int describeContents() {
        // 0 says the parcel holds no file descriptors.
        return 0;
    }

    /**
     * The write order here must match the read order in Tenant(Parcel) field by field. Adding,
     * removing or reordering a write without the same change there shifts every later read.
     */
    @Override
    public void writeToParcel(Parcel parcel, int i) {

        // A presence byte comes before the id so that a null Long can round-trip. For example, a
        // null id writes only 0x00, and a present id 42 writes 0x01 followed by the long 42.
        if (tenantId == null) {
            parcel.writeByte((byte) 0x00);
        } else {
            parcel.writeByte((byte) 0x01);
            parcel.writeLong(tenantId);
        }
        parcel.writeString(this.name);
        parcel.writeString(this.abbreviation);
        parcel.writeString(this.logo);
        parcel.writeString(this.startUrl);
        parcel.writeString(this.themeColor);
        parcel.writeString(this.cipher);
        parcel.writeInt(this.menuVersion);
        parcel.writeInt(this.themeVersion);
        parcel.writeInt(this.channelVersion);
        parcel.writeString(this.appId);
        parcel.writeString(this.appName);
        parcel.writeString(this.qrCode);
        parcel.writeString(this.qrCodeTitle);
        // If resources is null, the parcel records a null list and the reader gets null back, not
        // an empty list.
        parcel.writeStringList(resources);
        // Booleans travel as single bytes, 0x01 for true and 0x00 for false, because they are
        // written with writeByte.
        parcel.writeByte((byte) (fatigueEnabled ? 0x01 : 0x00));
        parcel.writeInt(fatigueMinute);
        parcel.writeByte((byte) (isUnBind ? 0x01 : 0x00));
        parcel.writeInt(userGroupEnabled);
        parcel.writeString(groupName);
        parcel.writeByte((byte) (expired ? 0x01 : 0x00));
        parcel.writeByte((byte) (isJoinTenant ? 0x01 : 0x00));
        // menuJson, style, channelsJson, categoryJson and metaGroupJson are never written, so the
        // receiving side sees them as null.
        parcel.writeByte((byte) (ipFreeLogin ? 0x01 : 0x00));
    }

    /**
     * Reads fields back in exactly the order writeToParcel wrote them; a mismatch would misread
     * every later value without throwing an error.
     */
    public Tenant(Parcel parcel) {

        // Matches the presence byte: 0x00 means the id was null, and anything else means a long
        // follows.
        if (parcel.readByte() == 0x00) {
            tenantId = null;
        } else {
            tenantId = parcel.readLong();
        }
        this.name = parcel.readString();
        this.abbreviation = parcel.readString();
        this.logo = parcel.readString();
        this.startUrl = parcel.readString();
        this.themeColor = parcel.readString();
        this.cipher = parcel.readString();
        this.menuVersion = parcel.readInt();
        this.themeVersion = parcel.readInt();
        this.channelVersion = parcel.readInt();
        this.appId = parcel.readString();
        this.appName = parcel.readString();
        this.qrCode = parcel.readString();
        this.qrCodeTitle = parcel.readString();
        // Returns null when the writer recorded a null list.
        resources = parcel.createStringArrayList();
        // Any nonzero byte reads as true, which mirrors the writer's 0x01 for true.
        fatigueEnabled = parcel.readByte() != 0x00;
        fatigueMinute = parcel.readInt();
        isUnBind = parcel.readByte() != 0x00;
        userGroupEnabled = parcel.readInt();
        groupName = parcel.readString();
        expired = parcel.readByte() != 0x00;
        isJoinTenant = parcel.readByte() != 0x00;
        ipFreeLogin = parcel.readByte() != 0x00;
    }

    public String getAbbreviation() {
        return abbreviation;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    /**
     * Returns the same list object as getCategoryJson.
     */
    public List<ChannelPage> getCategory() {
        return categoryJson;
    }

    public List<ChannelPage> getCategoryJson() {
        return categoryJson;
    }

    public int getChannelVersion() {
        return channelVersion;
    }

    /**
     * Returns the same list object as getChannelsJson.
     */
    public List<ChannelPage> getChannels() {
        return channelsJson;
    }

    public List<ChannelPage> getChannelsJson() {
        return channelsJson;
    }

    public String getCipher() {
        return cipher;
    }

    /**
     * Returns the same field as isExpired.
     */
    public boolean getExpired() {
        return expired;
    }

    public boolean getFatigueEnabled() {
        return fatigueEnabled;
    }

    public int getFatigueMinute() {
        return fatigueMinute;
    }

    public String getGroupName() {
        return groupName;
    }

    /**
     * Returns the same field as isIpFreeLogin.
     */
    public boolean getIpFreeLogin() {
        return ipFreeLogin;
    }

    public String getLogo() {
        return logo;
    }

    /**
     * Not carried through Parcel, so this is null on an instance created by CREATOR.
     */
    public List<MainTabBean> getMenuJson() {
        return menuJson;
    }

    public int getMenuVersion() {
        return menuVersion;
    }

    public List<ChannelPage> getMetaGroupJson() {
        return metaGroupJson;
    }

    public String getName() {
        return name;
    }

    public String getQrCode() {
        return qrCode;
    }

    public String getQrCodeTitle() {
        return qrCodeTitle;
    }

    /**
     * May be null, either after a parcel round trip of a null list or when it was never set.
     */
    public List<String> getResources() {
        return resources;
    }

    public String getStartUrl() {
        return startUrl;
    }

    public TenantStyle getStyle() {
        return style;
    }

    public Long getTenantId() {
        return tenantId;
    }

    public String getThemeColor() {
        return themeColor;
    }

    public int getThemeVersion() {
        return themeVersion;
    }

    /**
     * Held as an int rather than a boolean; the value is returned exactly as stored, with no check
     * on its range.
     */
    public int getUserGroupEnabled() {
        return userGroupEnabled;
    }

    public boolean isExpired() {
        return expired;
    }

    public boolean isIpFreeLogin() {
        return ipFreeLogin;
    }

    public boolean isJoinTenant() {
        return isJoinTenant;
    }

    public boolean isUnBind() {
        return isUnBind;
    }

    public void setAbbreviation(String abbreviation) {
        this.abbreviation = abbreviation;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setCategoryJson(List<ChannelPage> categoryJson) {
        this.categoryJson = categoryJson;
    }

    public void setChannelVersion(int channelVersion) {
        this.channelVersion = channelVersion;
    }

    public void setChannelsJson(List<ChannelPage> channelsJson) {
        this.channelsJson = channelsJson;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public void setExpired(boolean expired) {
        this.expired = expired;
    }

    public void setFatigueEnabled(boolean fatigueEnabled) {
        this.fatigueEnabled = fatigueEnabled;
    }

    public void setFatigueMinute(int fatigueMinute) {
        this.fatigueMinute = fatigueMinute;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setIpFreeLogin(boolean ipFreeLogin) {
        this.ipFreeLogin = ipFreeLogin;
    }

    /**
     * Writes the isJoinTenant field; the setter name drops the is prefix.
     */
    public void setJoinTenant(boolean joinTenant) {
        isJoinTenant = joinTenant;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public void setMenuJson(List<MainTabBean> menuJson) {
        this.menuJson = menuJson;
    }

    public void setMenuVersion(int menuVersion) {
        this.menuVersion = menuVersion;
    }

    public void setMetaGroupJson(List<ChannelPage> metaGroupJson) {
        this.metaGroupJson = metaGroupJson;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setQrCode(String qrCode) {
        this.qrCode = qrCode;
    }

    public void setQrCodeTitle(String qrCodeTitle) {
        this.qrCodeTitle = qrCodeTitle;
    }

    public void setResources(List<String> resources) {
        this.resources = resources;
    }

    public void setStartUrl(String startUrl) {
        this.startUrl = startUrl;
    }

    public void setStyle(TenantStyle style) {
        this.style = style;
    }

    public void setTenantId(Long tenantId) {
        this.tenantId = tenantId;
    }

    public void setThemeColor(String themeColor) {
        this.themeColor = themeColor;
    }

    public void setThemeVersion(int themeVersion) {
        this.themeVersion = themeVersion;
    }

    /**
     * Writes the isUnBind field; the setter name drops the is prefix.
     */
    public void setUnBind(boolean unBind) {
        isUnBind = unBind;
    }

    public void setUserGroupEnabled(int userGroupEnabled) {
        this.userGroupEnabled = userGroupEnabled;
    }

    /**
     * Prints only a subset of fields. cipher, resources, style, categoryJson, metaGroupJson,
     * appName and the fatigue, expiry, group, bind and IP flags do not appear. The lists are
     * printed through their own toString, wrapped in quotes.
     */
    @Override
    public String toString() {
        return "Tenant{" +
                "tenantId=" + tenantId +
                ", name='" + name + '\'' +
                ", abbreviation='" + abbreviation + '\'' +
                ", logo='" + logo + '\'' +
                ", startUrl='" + startUrl + '\'' +
                ", themeColor='" + themeColor + '\'' +
                ", menuJson='" + menuJson + '\'' +
                ", menuVersion=" + menuVersion +
                ", themeVersion=" + themeVersion +
                ", channelVersion=" + channelVersion +
                ", channelsJson='" + channelsJson + '\'' +
                ", appId='" + appId + '\'' +
                ", qrCode='" + qrCode + '\'' +
                ", qrCodeTitle='" + qrCodeTitle + '\'' +
                '}';
    }

}
