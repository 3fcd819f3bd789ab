/*
 * Describes one plugin: names, version bounds, entry class, package names, files with their MD5
 * values and a map of tagged entry points. It round-trips through JSON: toString writes a
 * JSONObject, and the String constructor reads it back, accepting the entry map in three shapes.
 * Java serialization holds the ArrayMap out of the default fields, writes it after them as a
 * HashMap, and turns it back into an ArrayMap on read. getEnter looks up an entry by tag and falls
 * back to mainClass.
 */
package app.plugin;

import android.text.TextUtils;

import androidx.collection.ArrayMap;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OptionalDataException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PluginInfo implements Serializable {
    public String name = "";
    public String cfgName = "";
    public String minVersion = "";
    public String maxVersion = "";
    public String version = "";
    public String mainClass = "";
    public String otherInfo = "";
    public ArrayList<String> packageNames = new ArrayList<String>();
    public ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
    /**
     * Neither toString nor the String constructor touches this map; only default Java
     * serialization carries it.
     */
    public HashMap<String, Double> doubleParams = null;
    /**
     * Tag-to-entry map read by getEnter; stays null when no entry list was parsed, and writeObject
     * handles it apart from the default fields.
     */
    public ArrayMap<String, String> enterList;

    /**
     * Parses version as a double, so "2.5" gives 2.5, while null, empty or unparsable text such as
     * "2.5.1" gives 0.
     */
    public Double getVersionNumber() {
        if (!TextUtils.isEmpty(this.version)) {
            try {
                return Double.valueOf(this.version);
            } catch (Throwable e) {
            }
        }
        return 0d;
    }

    @Override
    public String toString() {
        // The scalar fields are always written; each collection is written only when it is
        // non-empty, so a reader sees a missing key instead of an empty one.
        JSONObject json = new JSONObject();
        try {
            json.put("name", this.name);
            json.put("cfgName", this.cfgName);
            json.put("minVersion", this.minVersion);
            json.put("maxVersion", this.maxVersion);
            json.put("version", this.version);
            json.put("mainClass", this.mainClass);
            json.put("otherInfo", this.otherInfo);
            if (packageNames != null && packageNames.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (String item : this.packageNames) {
                    jsonArray.put(item);
                }
                json.put("packageNames", jsonArray);
            }
            if (fileList != null && fileList.size() > 0) {
                JSONArray jsonArray = new JSONArray();
                for (FileInfo item : this.fileList) {
                    JSONObject info = new JSONObject();
                    info.put("fileName", item.fileName);
                    info.put("fileMD5", item.fileMD5);
                    jsonArray.put(info);
                }
                json.put("fileList", jsonArray);
            }
            if (enterList != null && enterList.size() > 0) {
                JSONObject item = new JSONObject();
                for (String key : this.enterList.keySet()) {
                    item.put(key, this.enterList.get(key));
                }
                // Written as an object under "enterlist", which is the first shape the String
                // constructor tries.
                json.put("enterlist", item);
            }

        } catch (JSONException e) {
            // If a put fails, the JSON built so far is still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    public PluginInfo() {
    }

    /**
     * Malformed source is caught and printed by the outer handler, leaving every field at its
     * default.
     */
    public PluginInfo(String source) {
        JSONObject json;
        try {
            json = new JSONObject(source);
            // optString gives "" for a missing key, so these fields keep non-null values.
            this.name = json.optString("name");
            this.cfgName = json.optString("cfgName");
            this.minVersion = json.optString("minVersion");
            this.maxVersion = json.optString("maxVersion");
            this.version = json.optString("version");
            this.mainClass = json.optString("mainClass");
            this.otherInfo = json.optString("otherInfo");
            JSONArray jsonArray = json.optJSONArray("packageNames");
            if (jsonArray != null) {
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    String item = jsonArray.optString(i);
                    // Empty package names are dropped.
                    if (!TextUtils.isEmpty(item)) {
                        this.packageNames.add(item);
                    }
                }
            }
            jsonArray = json.optJSONArray("fileList");
            if (jsonArray != null) {
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    FileInfo fileInfo = new FileInfo();
                    // An element that is not an object makes getJSONObject throw; the outer catch
                    // takes it, and no entry map is read.
                    if (jsonArray.getJSONObject(i) != null) {
                        fileInfo.fileName = jsonArray.getJSONObject(i).optString("fileName", "");
                        fileInfo.fileMD5 = jsonArray.getJSONObject(i).optString("fileMD5", "");
                        this.fileList.add(fileInfo);
                    }
                }
            }
            // Shape one is an object under "enterlist" whose keys map to values. A failure here is
            // swallowed, so the array shapes below still get a try.
            try {
                JSONObject item = json.optJSONObject("enterlist");
                if (item != null) {
                    this.enterList = new ArrayMap<String, String>();
                    Iterator<String> it = item.keys();
                    while (it.hasNext()) {
                        String key = it.next();
                        this.enterList.put(key, item.optString(key));

                    }
                }
            } catch (Exception ex) {
            }

            // The fallbacks run only while the map is still null or empty. First comes an array of
            // {"key","value"} objects under "enterlist", then the same form under "mEnterList".
            // For example, {"enterlist":[{"key":"a","value":"B"}]} is not an object, so shape one
            // leaves enterList null and this step builds {a=B}. A missing key or value throws,
            // ends both fallbacks and keeps whatever was put so far.
            try {
                if (this.enterList == null || this.enterList.size() == 0) {
                    jsonArray = json.optJSONArray("enterlist");
                    if (jsonArray != null) {
                        int count = jsonArray.length();
                        this.enterList = new ArrayMap<String, String>();
                        for (int i = 0; i < count; i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String key = item.getString("key");
                            String value = item.getString("value");
                            this.enterList.put(key, value);

                        }
                    }
                }
                if (this.enterList == null || this.enterList.size() == 0) {
                    jsonArray = json.optJSONArray("mEnterList");
                    if (jsonArray != null) {
                        int count = jsonArray.length();
                        this.enterList = new ArrayMap<String, String>();
                        for (int i = 0; i < count; i++) {
                            JSONObject item = jsonArray.getJSONObject(i);
                            String key = item.getString("key");
                            String value = item.getString("value");
                            this.enterList.put(key, value);

                        }
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Nulls enterList so that defaultWriteObject skips the ArrayMap. The finally block restores it
     * even if writing throws. A HashMap copy, or null, is then appended as one extra object, and
     * readObject must read it in this same order.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        ArrayMap<String, String> map = this.enterList;
        this.enterList = null;
        try {
            out.defaultWriteObject();
        } finally {
            this.enterList = map;
        }
        out.writeObject(map == null ? null : new HashMap<String, String>(map));
    }

    @SuppressWarnings("unchecked")
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads the default fields first, then the extra map object that writeObject appended.
        in.defaultReadObject();
        try {
            // A stream written without that extra object raises OptionalDataException, which is
            // ignored and leaves enterList null.
            Map<String, String> map = (Map<String, String>) in.readObject();
            if (map != null) {
                this.enterList = new ArrayMap<String, String>();
                this.enterList.putAll(map);
            }
        } catch (OptionalDataException e) {
        }
    }

    /**
     * Returns the field itself, so a caller that changes the list changes this PluginInfo.
     */
    public ArrayList<String> getPackageNames() {
        return this.packageNames;
    }

    /**
     * With a non-empty tag and a map present, this returns that tag's value, which is null for an
     * unknown tag. Otherwise it returns mainClass. With {a=B}, getEnter("a") gives "B",
     * getEnter("x") gives null and getEnter("") gives mainClass.
     */
    public String getEnter(String tag) {
        if (!TextUtils.isEmpty(tag) && this.enterList != null) {
            return this.enterList.get(tag);
        }
        return this.mainClass;
    }

    /**
     * One file entry; the String constructor reads a missing fileName or fileMD5 as "".
     */
    public static class FileInfo implements Serializable {
        public String fileName = "";
        public String fileMD5 = "";
    }
}
