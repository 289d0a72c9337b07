package com.baidu.android.pay.util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Array;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Iterator;

/**
 * Reads JSON into the model classes: each key fills the public field of the same name. Numbers,
 * text, booleans (also from 0/1), nested objects and arrays of them are read; other keys are
 * skipped.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    /**
     * Gives null for null or empty text.
     */
    public static <T> T fromJson(String json, Class<T> type) throws JSONException {
        if (json == null || json.trim().length() == 0) {
            return null;
        }
        return toObject(new JSONObject(json), type);
    }

    private static <T> T toObject(JSONObject json, Class<T> type) throws JSONException {
        T obj;
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            obj = constructor.newInstance();
        } catch (Exception e) {
            throw new JSONException("cannot create " + type.getName());
        }
        for (Iterator<String> keys = json.keys(); keys.hasNext();) {
            String key = keys.next();
            Field field = findField(type, key);
            if (field == null || json.isNull(key)) {
                continue;
            }
            try {
                field.set(obj, toValue(json.get(key), field.getType()));
            } catch (IllegalAccessException e) {
                throw new JSONException(e.getMessage());
            }
        }
        return obj;
    }

    private static Field findField(Class<?> type, String name) {
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                int mod = field.getModifiers();
                if (Modifier.isPublic(mod) && !Modifier.isStatic(mod) && !Modifier.isFinal(mod)) {
                    return field;
                }
                return null;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        return null;
    }

    private static Object toValue(Object value, Class<?> type) throws JSONException {
        if (type == String.class) {
            return String.valueOf(value);
        }
        if (type == int.class || type == Integer.class) {
            return value instanceof Number ? ((Number) value).intValue() : Integer.parseInt(value.toString().trim());
        }
        if (type == long.class || type == Long.class) {
            return value instanceof Number ? ((Number) value).longValue() : Long.parseLong(value.toString().trim());
        }
        if (type == double.class || type == Double.class) {
            return value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(value.toString().trim());
        }
        if (type == float.class || type == Float.class) {
            return value instanceof Number ? ((Number) value).floatValue() : Float.parseFloat(value.toString().trim());
        }
        if (type == boolean.class || type == Boolean.class) {
            if (value instanceof Boolean) {
                return value;
            }
            String s = value.toString().trim();
            return "1".equals(s) || "true".equalsIgnoreCase(s);
        }
        if (type.isArray()) {
            JSONArray array = (JSONArray) value;
            Object result = Array.newInstance(type.getComponentType(), array.length());
            for (int i = 0; i < array.length(); i++) {
                if (!array.isNull(i)) {
                    Array.set(result, i, toValue(array.get(i), type.getComponentType()));
                }
            }
            return result;
        }
        if (value instanceof JSONObject) {
            return toObject((JSONObject) value, type);
        }
        throw new JSONException("cannot read " + value + " as " + type.getName());
    }
}
