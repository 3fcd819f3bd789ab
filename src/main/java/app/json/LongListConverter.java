package app.json;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class LongListConverter {

    public List<Long> fromJson(String json) {
        // Binds each array element to Long; the input must be a JSON array.
        return JSON.parseArray(json, Long.class);
    }

    public String toJson(List<Long> object) {
        return JSON.toJSONString(object);
    }
}
