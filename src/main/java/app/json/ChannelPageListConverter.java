/*
 * Lets greenDAO keep a List of ChannelPage in one text column by writing it as fastjson JSON and
 * parsing it back on load.
 */
package app.json;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.ChannelPage;

import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class ChannelPageListConverter implements PropertyConverter<List<ChannelPage>, String> {

    @Override
    public List<ChannelPage> convertToEntityProperty(String json) {
        // The anonymous TypeReference keeps the generic element type, so array items come back as
        // ChannelPage objects, not untyped JSON objects.
        return JSON.parseObject(json, new TypeReference<List<ChannelPage>>() {
        });
    }

    @Override
    public String convertToDatabaseValue(List<ChannelPage> object) {
        return JSON.toJSONString(object);
    }
}
