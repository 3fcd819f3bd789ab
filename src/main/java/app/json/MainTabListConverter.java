/*
 * Lets greenDAO keep a List of MainTabBean in a single text column, written as fastjson JSON and
 * parsed back on load.
 */
package app.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.MainTabBean;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class MainTabListConverter implements PropertyConverter<List<MainTabBean>, String> {

    @Override
    public List<MainTabBean> convertToEntityProperty(String json) {
        // The TypeReference subclass carries the element type so items come back as MainTabBean
        // objects.
        return JSON.parseObject(json, new TypeReference<List<MainTabBean>>() {
        });
    }

    @Override
    public String convertToDatabaseValue(List<MainTabBean> object) {
        return JSON.toJSONString(object);
    }
}
