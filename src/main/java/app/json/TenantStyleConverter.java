/*
 * Serialises one TenantStyle object to a JSON string for a greenDAO column and maps that string
 * back to a TenantStyle on load.
 */
package app.json;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.model.bean.TenantStyle;

import org.greenrobot.greendao.converter.PropertyConverter;

public class TenantStyleConverter implements PropertyConverter<TenantStyle, String> {

    @Override
    public TenantStyle convertToEntityProperty(String json) {
        return JSON.parseObject(json, TenantStyle.class);
    }

    @Override
    public String convertToDatabaseValue(TenantStyle object) {
        return JSON.toJSONString(object);
    }
}
