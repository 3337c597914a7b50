/*
 * Wraps one private SharedPreferences file, chosen by name, with fixed defaults on read: false,
 * null and 0 when a key is missing.
 */
package com.belvebex.library.basis.gadget;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 读写，每次写入立即提交
 */
public class SharedHandler {

    private final SharedPreferences mShared;

    public SharedHandler(Context context, String name) {
        mShared = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public boolean getBoolean(String key) {
        return mShared.getBoolean(key, false);
    }

    public String getString(String key) {
        return mShared.getString(key, null);
    }

    public int getInt(String key) {
        return mShared.getInt(key, 0);
    }

    public void put(String key, boolean value) {
        // Each put opens its own editor and commits at once, writing to disk on the calling
        // thread; the success result is ignored.
        mShared.edit().putBoolean(key, value).commit();
    }

    public void put(String key, String value) {
        mShared.edit().putString(key, value).commit();
    }

    public void put(String key, int value) {
        mShared.edit().putInt(key, value).commit();
    }

    public void clear() {
        mShared.edit().clear().commit();
    }
}
