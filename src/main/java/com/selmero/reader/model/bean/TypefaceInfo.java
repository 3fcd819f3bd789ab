/*
 * Holds one font entry. Equality and the hash use only the name, so contains or a set matches a
 * local entry to a server entry whatever their url, version or state.
 */
package com.selmero.reader.model.bean;

/**
 * A reader font offered by the server: name, download url and version; state is local (0 not
 * downloaded, 1 downloaded). Two entries are the same font when their names match.
 */
public class TypefaceInfo {
    private String name;
    private String url;
    private int version;
    private int state;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getVersion() {
        return version;
    }

    public void setVersion(int version) {
        this.version = version;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof TypefaceInfo)) return false;
        String other = ((TypefaceInfo) o).name;
        // Two entries with null names are equal; a null name never equals a non-null one.
        return name == null ? other == null : name.equals(other);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: equal names give equal hashes, and a null name hashes to 0.
        return name == null ? 0 : name.hashCode();
    }
}
