/*
 * Stores a List of Long in one greenDAO text column as a JSON array and parses it back on load.
 */
package app.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class LongListConverter implements PropertyConverter<List<Long>, String> {

    @Override
    public List<Long> convertToEntityProperty(String json) {
        // parseArray converts each array item to Long.
        return JSON.parseArray(json, Long.class);
    }

    @Override
    public String convertToDatabaseValue(List<Long> object) {
        return JSON.toJSONString(object);
    }
}
