/*
 * Wraps one shared Gson instance that turns objects into JSON and JSON text back into a given
 * class. Empty or malformed input gives null instead of an exception.
 */
package com.obteria.sdk.tools;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Gson 转换工具
 */
public class GsonUtil {

    /**
     * Gson instances are thread-safe, so this single static one serves every caller.
     */
    private static final Gson gson = new Gson();

    private GsonUtil() {
    }

    /**
     * 对象转成 json 字符串
     */
    public static String GsonString(Object object) {
        return gson.toJson(object);
    }

    /**
     * json 字符串转成对象；空串、null 或无法解析时返回 null
     */
    public static <T> T GsonToBean(String gsonString, Class<T> cls) {
        if (TextUtils.isEmpty(gsonString)) {
            return null;
        }
        try {
            return gson.fromJson(gsonString, cls);
        } catch (JsonParseException e) {
            LogUtils.d("GsonToBean error:" + e.getMessage());
            return null;
        }
    }
}
