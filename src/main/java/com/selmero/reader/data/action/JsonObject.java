/*
 * JSONObject subclass whose put overloads return JsonObject so calls can be chained, as in new
 * JsonObject().put(a, x).put(b, y). Each overload catches JSONException, prints it and returns
 * this unchanged. The Object overload also skips null values and empty strings.
 */
package com.selmero.reader.data.action;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject extends JSONObject{
    @Override
    public JsonObject put(String key, boolean value) {
        try {
            // The cast holds because JSONObject.put returns the same object it was called on.
            return (JsonObject) super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return  this;
        }
    }

    @Override
    public JsonObject put(String key, double value) {
        // A NaN or infinite double makes super.put throw; the exception is printed and the key is
        // not added.
        try {
            return (JsonObject) super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return  this;
        }
    }

    @Override
    public JsonObject put(String key, int value) {
        try {
            return (JsonObject) super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return  this;
        }
    }

    @Override
    public JsonObject put(String key, long value) {
        try {
            return (JsonObject) super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return  this;
        }
    }

    @Override
    public JsonObject put(String key, Object value) {
        // Plain JSONObject.put with null removes the key, whereas here any existing mapping is
        // kept.
        if (value == null) {
            return this;
        }
        // An empty string is skipped as well, so put("tid", "") leaves the key absent.
        if (value instanceof String && TextUtils.isEmpty((String) value)) {
            return this;
        }
        try {
            return (JsonObject) super.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return  this;
        }
    }
}
