/*
 * Wraps Hawk storage so each key is hashed with MD5 before it reaches Hawk, keeping readable keys
 * with the callers. init must run once before any other call. The typed setters and getters all
 * route through putValue and getValue, and each getter supplies a zero, empty, false or null
 * default for missing keys.
 */
package com.prideren.leparent.common;

import android.content.Context;

import com.orhanobut.hawk.Hawk;
import com.prideren.base.utils.EncryptUtil;

/**
 * SP操作的包装类
 */
public class HawkUtils {

    public static void init(Context context) {
        Hawk.init(context).build();
    }

    public static void setLong(String key, long value) {
        putValue(key, value);
    }

    public static void setString(String key, String value) {
        putValue(key, value);
    }

    public static void setBoolean(String key, boolean value) {
        putValue(key, value);
    }

    public static void setInt(String key, int value) {
        putValue(key, value);
    }

    public static void setDouble(String key, double value) {
        putValue(key, value);
    }

    public static void setObject(String key, Object o) {
        putValue(key, o);
    }

    public static long getLong(String key) {
        return getValue(key, 0L);
    }

    public static String getString(String key) {
        return getValue(key, "");
    }

    public static double getDouble(String key) {
        return getValue(key, 0D);
    }

    public static boolean getBoolean(String key) {
        return getValue(key, false);
    }

    public static boolean getBoolean(String key, boolean def) {
        return getValue(key, def);
    }

    public static Object getObject(String key) {
        return getValue(key, null);
    }

    public static int getInt(String key) {
        return getValue(key, 0);
    }

    /**
     * 将 key 进行 MD5 处理后存值
     *
     * @param key
     * @param value
     * @param <T>
     */
    public static <T> void putValue(String key, T value) {
        // The same hashing is applied on put, get and delete, so a value stored here must also be
        // read and deleted through this class.
        Hawk.put(EncryptUtil.encryptMD5ToString(key), value);
    }

    /**
     * 将 key 进行 MD5 处理后取值，不存在时返回默认值
     *
     * @param key
     * @param defaultVal
     * @param <T>
     * @return
     */
    public static <T> T getValue(String key, T defaultVal) {
        return Hawk.get(EncryptUtil.encryptMD5ToString(key), defaultVal);
    }

    /**
     * 删除某个 key
     *
     * @param key
     */
    public static void delete(String key) {
        Hawk.delete(EncryptUtil.encryptMD5ToString(key));
    }

    /**
     * 清除
     */
    public static void clear() {
        // Unlike delete, this does not hash anything; Hawk.deleteAll removes every stored entry,
        // including those the account and push keys rely on.
        Hawk.deleteAll();
    }

}
