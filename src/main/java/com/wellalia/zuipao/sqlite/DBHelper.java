/*
 * Opens the SQLite database file user_login_info at version 1 through SQLiteOpenHelper. The
 * framework calls onCreate on the first open to build the user_login_info table, and calls
 * onUpgrade when VERSION is raised, which drops the table and creates it again.
 */
package com.wellalia.zuipao.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * 数据库
 */
public class DBHelper extends SQLiteOpenHelper {

    public DBHelper(Context context){
   //CursorFactory设置为null,使用默认值
        super(context, DB_NAME, null, VERSION);
    }

    //数据库文件的版本号
    public static final int VERSION = 1;

    //数据库文件的文件名
    public static final String DB_NAME="user_login_info";


    //数据库文件创建的时候被调用,在这里写创建表的语句
    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table user_login_info(_id integer primary key autoincrement, userName text, pwd text, phone int)");

    }

    //数据库文件发生变化的时候被调用
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table before recreating it discards every stored row on a version bump, so
        // this create statement must stay identical to the one in onCreate for both paths to give
        // the same schema.
        db.execSQL("drop table user_login_info");
        db.execSQL("create table user_login_info(_id integer primary key autoincrement, userName text, pwd text, phone int)");

    }

}
