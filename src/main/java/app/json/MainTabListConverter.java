package app.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.MainTabBean;

import java.util.List;

public class MainTabListConverter {

    public List<MainTabBean> fromJson(String json) {
        // The anonymous TypeReference keeps the generic element type, so elements become
        // MainTabBean objects, not untyped maps.
        return JSON.parseObject(json, new TypeReference<List<MainTabBean>>() {
        });
    }

    public String toJson(List<MainTabBean> object) {
        return JSON.toJSONString(object);
    }
}
