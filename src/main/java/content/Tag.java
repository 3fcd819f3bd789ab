package content;

import java.util.ArrayList;
import java.util.List;

import l2.a_2;
import l2.e_2;

import v2.cihai_2;

/**
 * An element with an optional name, its properties and an ordered list of mixed children: nested
 * tags and two kinds of content objects.
 */
public class Tag {
    private final List<Object> contents;
    private final a_2 properties;
    private final String tag;

    public Tag(e_2 name, a_2 properties) {
        // A null name leaves the tag string null rather than failing.
        this.tag = name == null ? null : name.e0();
        this.properties = properties;
        this.contents = new ArrayList();
    }

    public static Tag create(e_2 name, a_2 properties) {
        // One specific name gets its own subclass; every other name, including null, builds a
        // plain Tag.
        return e_2.G.equals(name) ? new t2.search_2(properties) : new Tag(name, properties);
    }

    public String getTitle() {
        // Properties may be null; each getter then returns null, or -1 for the level.
        if (getProperties() == null) {
            return null;
        }
        return getProperties().H0(e_2.i);
    }

    public String getSubtitle() {
        if (getProperties() == null) {
            return null;
        }
        return getProperties().H0(e_2.u);
    }

    public String getSource() {
        if (getProperties() == null) {
            return null;
        }
        return getProperties().H0(e_2.t2);
    }

    public String getCaption() {
        if (getProperties() == null) {
            return null;
        }
        return getProperties().E0(e_2.r4);
    }

    /**
     * -1 only signals missing properties; the shown code sets no other range for the level.
     */
    public int getLevel() {
        if (getProperties() == null) {
            return -1;
        }
        return getProperties().y0(e_2.X4);
    }

    public void addContent(cihai_2 content) {
        getContents().add(content);
    }

    public List<Object> getContents() {
        return this.contents;
    }

    public a_2 getProperties() {
        return this.properties;
    }

    public String getTag() {
        return this.tag;
    }

    public void addContent(b3.search_2 content) {
        getContents().add(content);
    }

    public void addContent(Tag tag) {
        getContents().add(tag);
    }

    @Override
    public String toString() {
        return "tag=" + this.tag + ", properties=" + this.properties + ", contents=" + this.contents;
    }
}
