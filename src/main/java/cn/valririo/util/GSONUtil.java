package cn.valririo.util;

import cn.valririo.response.JiaBaseResponse;

import com.alibaba.fastjson.JSONObject;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Despite the name, every method here goes through fastjson rather than Gson.
 */
public class GSONUtil {

    /**
     * json字符串转换为对象
     * @param resultJson
     * @param c
     * @return
     */
    public static Object getObject(String resultJson,Class c){
        return JSONObject.parseObject(resultJson,c);
    }



    /**
     * 对象转json字符串
     * @param obj
     * @return
     */
    public static String getJson(Object obj){
        return JSONObject.toJSONString(obj);
    }

    /**
     * 将json字符串转换为请求基类子类对象
     * @param resultJson
     * @return
     */
    public static JiaBaseResponse getResponseBean(String resultJson, Class<? extends JiaBaseResponse> cn){
        return JSONObject.parseObject(resultJson,cn);

    }

    /**
     * 将json数组字符串转换为对象列表
     * @param json
     * @param cls
     * @param <T>
     * @return
     */
    public static <T> List<T> getObjects(String json,Class<T> cls){
        return JSONObject.parseArray(json,cls);
    }


    /**
     * Accepts a Type, so generic targets such as List of a bean can be parsed.
     */
    public static <T> T fromJson(String json, Type type) {
        return JSONObject.parseObject(json,type);
    }
}
