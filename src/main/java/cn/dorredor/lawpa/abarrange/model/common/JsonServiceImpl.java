/*
 * Registers an ARouter SerializationService at the "/service/json" route and passes each
 * conversion between JSON text and objects straight to fastjson's static JSON methods. It keeps no
 * state, so init has nothing to prepare.
 */
package cn.dorredor.lawpa.abarrange.model.common;

import android.content.Context;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.alibaba.android.arouter.facade.service.SerializationService;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Type;

@Route(path = "/service/json")
public class JsonServiceImpl implements SerializationService {
    @Override
    public <T> T json2Object(String input, Class<T> clazz) {
        return JSON.parseObject(input, clazz);
    }

    @Override
    public String object2Json(Object instance) {
        return JSON.toJSONString(instance);
    }

    /**
     * Takes a reflective Type rather than a Class, so generic targets such as a parameterized List
     * can be parsed, which json2Object cannot express.
     */
    @Override
    public <T> T parseObject(String input, Type clazz) {
        return JSON.parseObject(input, clazz);
    }

    @Override
    public void init(Context context) {

    }
}
