/*
 * Stores a List of String in one greenDAO text column as a JSON array and parses it back on load.
 */
package app.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class StringListConverter implements PropertyConverter<List<String>, String> {

    @Override
    public List<String> convertToEntityProperty(String json) {
        // Each array item is read back as a String.
        return JSON.parseArray(json, String.class);
    }

    @Override
    public String convertToDatabaseValue(List<String> object) {
        return JSON.toJSONString(object);
    }
}
