/*
 * Defines the schema of the local database appdata.db: three tables for users, per-screen overview
 * results and treatment records. The column names are constants shared with the query code. The
 * platform helper calls onCreate for a new database file and onUpgrade when the stored version is
 * below DATABASE_VERSION.
 */
package com.Pelretor.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class SQLiteHelper extends SQLiteOpenHelper {
	
	/**
	 * Raising this makes existing installs run onUpgrade the next time they open the database.
	 */
	static int DATABASE_VERSION = 2;
	static String DATABASE_NAME =  "appdata.db";
	public static final String TABLE_USER = "user_table";
	public static final String USER_ID = "user_id";
	public static final String user_name= "user_name";
	public static final String user_dob = "user_dob";
	public static final String user_filepath = "user_filepath";
	public static final String user_notes = "user_notes";
	public static final String user_is_deleted = "user_is_deleted";
	public static final String client_added_by = "client_added_by";
	
	public static final String TABLE_OVERVIEW = "overview_table";
	/**
	 * overview_USER_ID and treat_USER_ID use the same column text, user_id, as USER_ID, each in
	 * its own table.
	 */
	public static final String overview_USER_ID = "user_id";
	public static final String JSON_OBJECT = "Json_Object";
	public static final String OVERVIEW_ID = "overview_id";
	public static final String result_notes = "result_notes";
	public static final String screen_id = "screen_id";
	public static final String screen_name = "screen_name";
	
	public static final String TABLE_TREAT_RECORDS = "treat_table";
	public static final String treat_USER_ID = "user_id";
	/**
	 * The Java names and column strings differ here: item_name is column USER_RECORD_RECORD_ID,
	 * item_is_played is USER_RECORD_IS_FROM_WEB_END and item_played_time is
	 * USER_RECORD_IS_DELETED, so queries go through these constants.
	 */
	public static final String item_name = "USER_RECORD_RECORD_ID";
	public static final String item_value =  "USER_RECORD_USER_VALUE";
	public static final String item_time = "USER_RECORD_DATA";  
	public static final String item_is_played = "USER_RECORD_IS_FROM_WEB_END";
	public static final String item_played_time= "USER_RECORD_IS_DELETED";
	public static final String item_description = "USER_RECORD_RECORD_DESCRIPTION";
	
	/**
	 * Only overview_table has a key; user_table and treat_table accept several rows with the same
	 * user_id.
	 */
	public static final String CREATE_TABLE_USER = "create table "
			+ TABLE_USER + "(" + USER_ID + " Text, "
			+ user_name + " Text, " + user_dob + " Text, "
			+ user_filepath + " Text, " + user_notes 
			+ " Text, "+ user_is_deleted + " TEXT,"+ client_added_by + " INTEGER );";
	/**
	 * OVERVIEW_ID as INTEGER PRIMARY KEY aliases SQLite's rowid, so an insert that leaves it out
	 * gets a new number.
	 */
	public static final String CREATE_TABLE_OVERVIEW = "create table "
			+ TABLE_OVERVIEW + "(" + OVERVIEW_ID + " INTEGER PRIMARY KEY, "
			+ overview_USER_ID + " Text , " + JSON_OBJECT + " Text, "
			+ result_notes+" Text, "+screen_id + " Text, "+screen_name+" Text);";
	
	public static final String CREATE_TABLE_TREAT_RECORDS = "create table "
			+ TABLE_TREAT_RECORDS + "(" + treat_USER_ID + " Text, "
			+ item_name + " Text, " + item_value + " Text, " + item_time
			+ " Text, " + item_is_played + " Text, " + item_played_time
			+ " Text, "+item_description+" TEXT);";


	public SQLiteHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		database.execSQL(CREATE_TABLE_USER);
		database.execSQL(CREATE_TABLE_OVERVIEW);
		database.execSQL(CREATE_TABLE_TREAT_RECORDS);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.e(SQLiteHelper.class.getName(),"Upgrading database from version " + oldVersion + " to "+ newVersion + ", which will destroy all old data");
		try {
			// Adds client_added_by and sets it to 0 on existing rows. If the column is already
			// there, SQLite raises an error, which the catch logs and passes over.
			db.execSQL("ALTER TABLE user_table "+ "ADD COLUMN client_added_by" + " INTEGER" + " DEFAULT 0");
		} catch (SQLException e) {
			Log.e("Error ADD COLUMN", "is_screen_capture already exists");
		}
		db.setLockingEnabled(false);
		db.execSQL("PRAGMA read_uncommitted = true;");
		db.execSQL("begin immediate transaction");
		db.execSQL("commit transaction");
	}
}
