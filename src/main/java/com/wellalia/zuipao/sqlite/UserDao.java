/*
 * Wraps the user_login_info table behind one lazily created shared instance. getInstances builds a
 * DBHelper and opens its read and write handles once; saveUser inserts a row through the write
 * handle, and getuserLogininfo returns a cursor over all rows from the read handle.
 */
package com.wellalia.zuipao.sqlite;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class UserDao {
	DBHelper dbHelper;
	SQLiteDatabase writeDb,readDb;
	
	private UserDao(Context context){
		dbHelper = new DBHelper(context);
		
		readDb = dbHelper.getReadableDatabase();
		writeDb = dbHelper.getWritableDatabase();
	}
	
	private static UserDao userDao;
	
	/**
	 * The Context passed on the first call is the one kept, and later arguments are ignored.
	 */
	public static UserDao getInstances(Context context){
		if(null == userDao){
			userDao = new UserDao(context);
		}		
		return userDao;		
	}
	
	public void saveUser(String userName, String pwd, long phone){
		ContentValues values = new ContentValues();
		values.put("userName", userName);
		values.put("pwd", pwd);
		values.put("phone", phone);
		
		writeDb.insert("user_login_info", null, values);
		
	}
	
	public Cursor getuserLogininfo(){
		// Passing null for columns, selection and ordering returns every column of every row, and
		// the caller is left to close the cursor.
		Cursor cursor = readDb.query("user_login_info", null, null, null, null, null,null);
		return cursor;
		
	}

}
