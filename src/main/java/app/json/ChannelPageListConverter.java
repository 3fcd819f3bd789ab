package app.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.ChannelPage;

import java.util.List;

public class ChannelPageListConverter {

    public List<ChannelPage> fromJson(String json) {
        // The anonymous TypeReference keeps the generic element type, so elements become
        // ChannelPage objects, not untyped maps.
        return JSON.parseObject(json, new TypeReference<List<ChannelPage>>() {
        });
    }

    public String toJson(List<ChannelPage> object) {
        return JSON.toJSONString(object);
    }
}
