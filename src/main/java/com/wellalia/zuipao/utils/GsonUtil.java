/*
 * Deserializes JSON text or a Gson JsonObject into a caller-given Type using one shared Gson
 * instance that reads dates as yyyy-MM-dd HH:mm:ss. Both methods return null for null input or for
 * JSON that throws JsonSyntaxException; only the JsonObject variant prints the stack trace.
 */
package com.wellalia.zuipao.utils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

import java.lang.reflect.Type;

/**
 *JSON 工具
 */
public class GsonUtil {
    private static final String TAG = "GsonParsing";
    private static final Gson gson = new GsonBuilder().setDateFormat("yyyy-MM-dd HH:mm:ss").create();

    private GsonUtil() {
    }

    public static <T> T fromJson(String json, Type typeOfT) {
        if (json != null && typeOfT != null){
            try {
                return gson.fromJson(json, typeOfT);
            } catch (JsonSyntaxException ignore) {
            }
        }
        return null;
    }

    public static <T> T fromJson(JsonObject jObject, Type typeOfT) {
        if (jObject != null) {
            try {
                return gson.fromJson(jObject, typeOfT);
            } catch (JsonSyntaxException e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
