package com.lorririx.emulator.cloudgaming.steam.nvidia.pcgames.ps4.HttpUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static Gson helpers that share one Gson instance. Within this class the field is set once at
 * class load and never reassigned.
 */
public class GsonJsonUtil {
    private static Gson gson = new Gson();

    /**
     * 将json字符串转成Map
     *
     * @param jsonString 要转为map的json字符串
     */
    public static Map stringToMap(String jsonString) {
        Map  map = new HashMap();
        if (gson != null) {
            // With the raw Map type, nested objects come back as maps and every JSON number as a
            // Double, e.g. {"a":1} gives a = 1.0. An empty string makes fromJson return null,
            // which replaces the empty HashMap.
            map = gson.fromJson(jsonString, new TypeToken<Map>() {
            }.getType());
        }

        return map;
    }

    /**
     * 将json字符串转成对象
     *
     * @param <T>   指定对应的类型
     * @param json  要转为对象的json字符串
     * @param cls   对应类型的Class对象
     * @return 所求对象
     */
    public static <T> T stringToObject(String json, Class cls) {

        // This cast is unchecked. A T that does not match cls fails with ClassCastException at the
        // caller's assignment.
        return (T) gson.fromJson(json, cls);
    }

    /**
     * 将json字符串转为List
     *
     * @param <T>      指定对应的类型
     * @param jsonString       要转为List的json字符串
     * @return 所求对象
     */
    public static <T> List<T> stringToList(String jsonString, Class<T> cls) {
        List<T> ts = null;
        if (gson != null) {
            ts = gson.fromJson(jsonString, TypeToken.getParameterized(List.class, cls).getType());
        }
        return ts ;
    }

    /**
     * @param object 通过object 类型转换为 json字符串
     */
    public static String stringToJsonString(Object object) {
        if (gson != null) {
            // A null object yields the string "null".
            return gson.toJson(object);
        }
        return null;
    }

}
