/*
 * Stores in SQLite the accounts that logged in on this device and reads them back, newest first by
 * _id. A single static instance wraps the DBHelper, and every public method is synchronized on it,
 * so reads and writes never interleave. Saving appends a row; lookup and deletion go by username.
 */
package com.u2.sdk.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.u2.sdk.domain.U2UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录过的账号, in table userlogin of DBHelper. The last row is the latest login.
 */
public class UserLoginInfoDao {

    private static UserLoginInfoDao instance;
    private final DBHelper helper;

    private UserLoginInfoDao(Context context) {
        // The application context keeps an Activity from being held by the singleton; the file is
        // u2_user.db, at schema version 1.
        helper = new DBHelper(context.getApplicationContext(), "u2_user.db", null, 1);
    }

    public static synchronized UserLoginInfoDao getInstance(Context context) {
        if (instance == null) {
            instance = new UserLoginInfoDao(context);
        }
        return instance;
    }

    public synchronized U2UserInfo getUserInfoLast() {
        // The highest _id is the newest insert, so limit 1 gives the latest login. The result is
        // null when the table is empty.
        List<U2UserInfo> list = query("select username, password, logintime from userlogin order by _id desc limit 1");
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * 最近登录的在前
     */
    public synchronized List<U2UserInfo> getUserLoginInfo() {
        return query("select username, password, logintime from userlogin order by _id desc");
    }

    public synchronized boolean findUserLoginInfoByName(String username) {
        // The name is passed as a bound argument; the result is true if at least one row matches.
        try (Cursor cursor = helper.getReadableDatabase().rawQuery("select _id from userlogin where username = ?", new String[]{username})) {
            return cursor.moveToFirst();
        }
    }

    /**
     * Inserts without checking the name, so one user can gain several rows. Deleting by name first
     * keeps a single row per user.
     */
    public synchronized void saveUserLoginInfo(String username, String password, String logintime) {
        ContentValues values = new ContentValues();
        values.put("username", username);
        values.put("password", password);
        values.put("logintime", logintime);
        helper.getWritableDatabase().insert("userlogin", null, values);
    }

    public synchronized void deleteUserLoginByName(String username) {
        // Removes every row with that name.
        helper.getWritableDatabase().delete("userlogin", "username = ?", new String[]{username});
    }

    private List<U2UserInfo> query(String sql) {
        List<U2UserInfo> list = new ArrayList<>();
        SQLiteDatabase db = helper.getReadableDatabase();
        try (Cursor cursor = db.rawQuery(sql, null)) {
            while (cursor.moveToNext()) {
                U2UserInfo info = new U2UserInfo();
                // Column indexes follow the select lists: username, password, logintime.
                info.username = cursor.getString(0);
                info.password = cursor.getString(1);
                info.logintime = cursor.getString(2);
                list.add(info);
            }
        }
        return list;
    }
}
