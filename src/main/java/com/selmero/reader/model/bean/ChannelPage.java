/*
 * Describes one channel tab with its name, channel id, type and child tabs, and carries a
 * FragmentWrapper for the tab's page. Two pages are equal when name and channelId match, and
 * hashCode uses the same pair, so pages behave consistently as set members or map keys.
 */
package com.selmero.reader.model.bean;

import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.annotation.JSONField;
import com.selmero.reader.mvp.FragmentWrapper;

import java.io.Serializable;
import java.util.List;
import java.util.Objects;

public class ChannelPage implements Serializable {
    public String id;
    @JSONField(name = "name")
    public String name;
    @JSONField(name = "channelId")
    public String channelId;
    public int type2;
    /**
     * Left out when fastjson writes JSON, so the wrapper does not appear in the serialized output.
     */
    @JSONField(serialize = false)
    public FragmentWrapper mFragmentClient;
    public String tab;
    public String type;
    public List<JSONObject> childTabs;

    public ChannelPage() {
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ChannelPage channel = (ChannelPage) o;
        return Objects.equals(name, channel.name) &&
                Objects.equals(channelId, channel.channelId);
    }

    /**
     * Falls back to type when channelId is null or empty. equals and hashCode use the raw
     * channelId, not this fallback.
     */
    public String getChannelId() {
        return TextUtils.isEmpty(channelId) ? type : channelId;
    }

    /**
     * Also sets type to the same id, so getChannelId still yields that id if channelId is later
     * set to an empty value.
     */
    public ChannelPage(String name, String channelId) {
        this.name = name;
        this.channelId = channelId;
        this.type = channelId;
    }

    /**
     * Leaves type null, so an empty channelId makes getChannelId return null.
     */
    public ChannelPage(String name, String channelId, int type2) {
        this.name = name;
        this.channelId = channelId;
        this.type2 = type2;
    }

    public List<JSONObject> getChildTabs() {
        return childTabs;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getTab() {
        return tab;
    }

    public String getType() {
        return type;
    }

    public FragmentWrapper getFragmentClient() {
        return mFragmentClient;
    }

    public void setFragmentClient(FragmentWrapper fragmentClient) {
        mFragmentClient = fragmentClient;
    }

    @Override
    public int hashCode() {
        return Objects.hash(name, channelId);
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setChildTabs(List<JSONObject> childTabs) {
        this.childTabs = childTabs;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setTab(String tab) {
        this.tab = tab;
    }

    public void setType(String type) {
        this.type = type;
    }
}
