package app.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class StringListConverter {

    public List<String> fromJson(String json) {
        // Binds each array element to String; the input must be a JSON array.
        return JSON.parseArray(json, String.class);
    }

    public String toJson(List<String> object) {
        return JSON.toJSONString(object);
    }
}
