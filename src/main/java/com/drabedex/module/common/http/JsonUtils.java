/*
 * Static helpers that parse JSON with Gson and XML with Simple XML. The single-object and XML
 * parsers catch failures and return null. The list and array parsers let exceptions reach the
 * caller. A private constructor blocks instantiation.
 */
package com.drabedex.module.common.http;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.simpleframework.xml.Serializer;
import org.simpleframework.xml.core.Persister;

public class JsonUtils {

    /**
     * 解析json，失败时返回null
     */
    public static <T> T fromJson2(String json, Class<T> clz) {
        // Any exception, including malformed JSON, is printed and turned into a null result.
        try {
            return new Gson().fromJson(json, clz);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 解析json，失败时返回null（同 fromJson2）
     */
    public static <T> T fromJson(String json, Class<T> clz) {
        return fromJson2(json, clz);
    }

    /**
     * 处理泛型数据
     */
    public static <T> ArrayList<T> fromJsonList(String json, Class<T> clz) {
        // Each element is first parsed as a generic JsonObject and then converted with clz,
        // because the erased type T cannot be put into a TypeToken directly.
        Type listType = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjects = new Gson().fromJson(json, listType);
        ArrayList<T> arrayList = new ArrayList<>();
        // Unlike fromJson, a parse failure or a null result here surfaces as an exception.
        for (JsonObject jsonObject : jsonObjects) {
            arrayList.add(new Gson().fromJson(jsonObject, clz));
        }
        return arrayList;
    }

    /**
     * 处理数组数据
     */
    public static <T> List<T> fromJsonArray(String json, Class<T[]> clz) {
        // clz must be an array class, for example Foo[].class. Arrays.asList returns a fixed-size
        // list, so add or remove on it throws.
        T[] arr = new Gson().fromJson(json, clz);
        return Arrays.asList(arr);
    }

    /**
     * 解析xml
     */
    public static Object fromXml(String msg, Class<?> cls) {
        try {
            // Empty text or a null class skips parsing and returns null.
            if (!TextUtils.isEmpty(msg) && cls != null) {
                Serializer serializer = new Persister();
                return serializer.read(cls, new InputStreamReader(new ByteArrayInputStream(msg.getBytes("UTF-8")), "utf-8"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 不能被实例化
     */
    private JsonUtils() {
        // Throwing here also stops instantiation through reflection.
        throw new UnsupportedOperationException("u can't instantiate me...");
    }
}
