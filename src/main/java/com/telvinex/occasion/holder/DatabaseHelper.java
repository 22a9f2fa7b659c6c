/*
 * Opens the SQLite database "occasion" at schema version 1, with a keyvalue table of unique text
 * keys and a chat table of message rows. onCreate and onUpgrade both call createTables, which runs
 * CREATE TABLE IF NOT EXISTS per table. An upgrade therefore only adds missing tables and never
 * alters existing ones or their columns. Each table has its own try block, so a failed statement
 * is logged and the other table is still attempted.
 */
package com.telvinex.occasion.holder;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.telvinex.occasion.util.DebugLog;

public final class DatabaseHelper extends SQLiteOpenHelper
{
    public DatabaseHelper(Context context) {
        // onUpgrade runs only when this version number is higher than the one stored in the
        // database file.
        super(context, "occasion", null, 1);
    }

    private void createTables(SQLiteDatabase db) {
        // KeyValue
        try {
            // key must be present and unique, and id is assigned by AUTOINCREMENT.
            String columns =
                    // Primary Key
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                            + "key TEXT NOT NULL UNIQUE, "
                            + "value TEXT";

            createTable(db, "keyvalue", columns);
        } catch (SQLException ex) {
            Log.e("occasion", "DBHelper : createTabKeyValue : occasion : " + 1 + " : " + ex.getMessage());
        }

        // Chat
        try {
            // SQLite does not enforce the VARCHAR(10) and CHAR(1) lengths, so longer values are
            // stored as given.
            String columns = 
                    // Primary Key
                    "id INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + "senduserid VARCHAR(10) NOT NULL, "
                    + "recvuserid VARCHAR(10) NOT NULL, "
                    + "sendtime INTEGER NOT NULL, "
                    + "recvtime INTEGER NOT NULL, "
                    + "type INTEGER, "
                    + "text TEXT, "
                    + "remotepath TEXT, "
                    + "localpath TEXT, "
                    + "note1 TEXT, "
                    + "note2 TEXT, "
                    + "readmark CHAR(1), "
                    + "sendmark CHAR(1), "
                    + "notemark CHAR(1)";

            createTable(db, "chat", columns);
        } catch (SQLException ex) {
            Log.e("occasion", "DBHelper : createTabChat : occasion : " + 1 + " : " + ex.getMessage());
        }
    }

    private static void createTable(SQLiteDatabase db, String tableName, String columns)
    {
        StringBuilder sql = new StringBuilder(256);
        // A template with two %s slots, so ("keyvalue", columns) yields "CREATE TABLE IF NOT
        // EXISTS keyvalue (id INTEGER PRIMARY KEY ...);".
        sql.append("CREATE TABLE IF NOT EXISTS ").append("%s").append(" (")
                .append("%s").append(");");

        db.execSQL(String.format(sql.toString(), tableName, columns));
    }

    @Override
    public final void onCreate(SQLiteDatabase db) {
        // 创建表
        createTables(db);
        DebugLog.debug("occasion", "DBHelper : onCreate : occasion: vername = 1");
    }

    @Override
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
    {
        // There is no migration step, and existing chat rows and schema stay untouched.
        createTables(db);
        DebugLog.debug("occasion", "DBHelper : onUpgrade : old = " + oldVersion + ": new = " + newVersion);
    }
}
