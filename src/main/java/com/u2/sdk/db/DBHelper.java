/*
 * Opens a SQLite database holding a userlogin table with an autoincrement _id and username,
 * logintime and password text columns. onCreate builds the table on a fresh database. onUpgrade
 * adds logintime to an older table that lacks it, using checkColumnExists to test the stored
 * schema.
 */
package com.u2.sdk.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBHelper extends SQLiteOpenHelper {

    /**
     * The factory argument is ignored and null is passed, so the default cursor factory is used.
     */
    public DBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        String createTblSql = "create table if not exists userlogin" +
                "(_id integer primary key autoincrement," +
                "username TEXT," +
                "logintime TEXT," +
                "password TEXT)";
        db.execSQL(createTblSql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs on every version increase; a table still without logintime gets it, with 0 for
        // existing rows.
        String sql = "ALTER TABLE userlogin ADD COLUMN logintime TEXT DEFAULT 0";
        if (!checkColumnExists(db, "userlogin", "logintime")) db.execSQL(sql);
    }

    private boolean checkColumnExists(SQLiteDatabase db, String tableName, String columnName) {
        boolean result = false;
        Cursor cursor = null;
        try {
            // Finds the table's row in sqlite_master when its CREATE text contains the column name
            // as a substring, for example '%logintime%'; any text containing that word counts as a
            // hit.
            String sql = "select * from sqlite_master where name = ? and sql like ?";
            String[] selectionArgs = {tableName, "%" + columnName + "%"};
            cursor = db.rawQuery(sql, selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                result = true;
            }
        } catch (Exception e) {
            Log.e("TAG", "checkColumnExists..." + e.getMessage());
        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
        }
        return result;
    }
}
