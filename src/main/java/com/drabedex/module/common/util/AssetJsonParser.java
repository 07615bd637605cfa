/*
 * Loads JSON text from the app's assets and turns JSON arrays into lists of string maps, one map
 * per array element. readAssetText supplies the text that the two parsers take, and each parser
 * copies a fixed set of keys from every object into its map. The parsers differ on failure:
 * parseLoginRecords returns null, while parseImageItems returns whatever it built before the
 * error.
 */
package com.drabedex.module.common.util;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePalApplication;

/**
 * 资源目录下的json读取工具类
 */

public class AssetJsonParser {
    /**
     * 读取assets文件夹下的文件
     *
     * @param context  context
     * @param filename 文件名
     * @return 字符串
     */
    public static String readAssetText(Context context, String filename) {
        StringBuilder builder = new StringBuilder();
        try {
            // The AssetManager comes from LitePalApplication's application context rather than
            // from the context argument; a missing asset ends in the IOException branch and
            // returns an empty string.
            AssetManager manager = LitePalApplication.getContext().getAssets();
            BufferedReader reader = new BufferedReader(new InputStreamReader(manager.open(filename), "UTF-8"));
            String line;
            // readLine strips line terminators and lines are appended with no separator, so a file
            // holding "[1," and "2]" on two lines yields "[1,2]"; JSON parsing does not need those
            // breaks.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return builder.toString();
    }

    /**
     * 解析登录记录json
     *
     * @param json json字符串
     * @return list，解析失败返回null
     */
    public static List<Map<String, String>> parseLoginRecords(String json) {
        List<Map<String, String>> loginRecords;
        try {
            loginRecords = new ArrayList<>();
            // A malformed string, a non-object element or an object missing any of the three keys
            // throws JSONException, which drops every record already built and returns null.
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> record = new HashMap<>();
                record.put("operator", jsonObject.getString("operator"));
                record.put("loginDate", jsonObject.getString("loginDate"));
                record.put("logoutDate", jsonObject.getString("logoutDate"));
                loginRecords.add(record);
            }
            return loginRecords;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 返回List<Map<String, String>> 结构
     *
     * @param json json字符串
     * @return list集合
     */
    public static List<Map<String, String>> parseImageItems(String json) {
        List<Map<String, String>> imageItemList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(json);
            int length = jsonArray.length();
            for (int i = 0; i < length; i++) {
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                Map<String, String> imageItem = new HashMap<>();
                imageItem.put("imageId", jsonObject.getString("imageId"));
                imageItem.put("title", jsonObject.getString("title"));
                imageItem.put("subTitle", jsonObject.getString("subTitle"));
                imageItem.put("type", jsonObject.getString("type"));
                imageItemList.add(imageItem);
            }
        } catch (JSONException e) {
            // Items added before the error stay in the list, so callers get a partial or empty
            // list, never null.
            e.printStackTrace();
        }
        return imageItemList;
    }
}
