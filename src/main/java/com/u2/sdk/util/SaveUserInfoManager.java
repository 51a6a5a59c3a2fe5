/*
 * Stores user strings in one private SharedPreferences file through a lazily created singleton
 * whose getter is synchronized. Writes use apply, so the disk write happens in the background,
 * while a read made right after already sees the new value.
 */
package com.u2.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户信息. get returns "" for a key never saved.
 */
public class SaveUserInfoManager {

    private static SaveUserInfoManager instance;
    private final SharedPreferences sp;

    private SaveUserInfoManager(Context context) {
        // The application context is used so the process-wide instance holds no Activity.
        sp = context.getApplicationContext().getSharedPreferences("u2_user_info", Context.MODE_PRIVATE);
    }

    public static synchronized SaveUserInfoManager getInstance(Context context) {
        if (instance == null) {
            instance = new SaveUserInfoManager(context);
        }
        return instance;
    }

    public String get(String key) {
        // A key that was never saved, or was removed, reads as an empty string rather than null.
        return sp.getString(key, "");
    }

    public void save(String key, String value) {
        sp.edit().putString(key, value).apply();
    }

    public void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
