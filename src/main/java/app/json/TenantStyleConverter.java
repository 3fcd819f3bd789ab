package app.json;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.model.bean.TenantStyle;

public class TenantStyleConverter {

    public TenantStyle fromJson(String json) {
        // Binds the JSON object's fields onto a TenantStyle bean.
        return JSON.parseObject(json, TenantStyle.class);
    }

    public String toJson(TenantStyle object) {
        return JSON.toJSONString(object);
    }
}
