/*
 * Wraps the app database in one object. open gets a writable handle through SQLiteHelper, the
 * insert, update, fetch and delete methods work on that handle, and close releases it. Several
 * writes are upserts: they run an update first and insert only when no row matched. Fetch methods
 * return the cursor already moved to its first row when there is one; the caller reads it and must
 * close it.
 */
package com.Pelretor.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class SqlController {

	/**
	 * Set by open; every query method uses it, so open must run before them.
	 */
	private SQLiteDatabase database;
	private SQLiteHelper sqLiteHelper;
	private Context mContext;

	public SqlController(Context ctx) {
		mContext = ctx;
	}

	public SqlController open() {
		sqLiteHelper = new SQLiteHelper(mContext);
		database = sqLiteHelper.getWritableDatabase();
		return this;
	}

	/**
	 * Removes every row from all three tables and keeps their definitions.
	 */
	public void clearDataBase() {
		deleteDataBase();
		deleteUserTable();
		deleteOverviewTable();
		deleteTreatTable();
	}

	public void close() {
		sqLiteHelper.close();
	}

	public void deleteDataBase() {
		database.execSQL("delete from " + SQLiteHelper.TABLE_USER);
		database.execSQL("delete from " + SQLiteHelper.TABLE_OVERVIEW);
		database.execSQL("delete from " + SQLiteHelper.TABLE_TREAT_RECORDS);
	}

	public void deleteUserTable() {
		database.execSQL("delete from " + SQLiteHelper.TABLE_USER);
	}
	
	/**
	 * Removes the table itself, not just its rows. onCreate runs only for a new database file, so
	 * user_table stays gone for later calls.
	 */
	public void dropUserTable() {
		database.execSQL("DROP TABLE " + SQLiteHelper.TABLE_USER);
	}

	public void deleteOverviewTable() {
		database.execSQL("delete from " + SQLiteHelper.TABLE_OVERVIEW);
	}

	public void deleteTreatTable() {
		database.execSQL("delete from " + SQLiteHelper.TABLE_TREAT_RECORDS);
	}

	/**
	 * Always adds a row, even when user_id is already present, because user_table has no key;
	 * updateOrInsertUser avoids the duplicate.
	 */
	public void insertUser(String user_id, String user_name, String user_dob,
			String user_filepath, String user_notes, String user_is_deleted, int client_id) {
		ContentValues newValues = new ContentValues();

		newValues.put(SQLiteHelper.USER_ID, user_id);
		newValues.put(SQLiteHelper.user_name, user_name);
		newValues.put(SQLiteHelper.user_dob, user_dob);
		newValues.put(SQLiteHelper.user_filepath, user_filepath);
		newValues.put(SQLiteHelper.user_notes, user_notes);
		newValues.put(SQLiteHelper.user_is_deleted, user_is_deleted);
		newValues.put(SQLiteHelper.client_added_by, client_id);

		database.insert(SQLiteHelper.TABLE_USER, null, newValues);
	}

	/**
	 * Runs the same query as fetchAllUsers: every user whose client_added_by equals userId. With
	 * no match, moveToFirst returns false and the cursor is empty.
	 */
	public Cursor getLastUserId(int userId) {
		Cursor cursor = database.rawQuery("Select * from " + SQLiteHelper.TABLE_USER + " where "+ SQLiteHelper.client_added_by + " = " + userId, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public void updateOrInsertUser(String user_id, String user_name,
			String user_dob, String user_filepath, String user_notes,
			String user_is_deleted, int client_id) {
		ContentValues newValues = new ContentValues();

		newValues.put(SQLiteHelper.user_name, user_name);
		newValues.put(SQLiteHelper.user_dob, user_dob);
		newValues.put(SQLiteHelper.user_filepath, user_filepath);
		newValues.put(SQLiteHelper.user_notes, user_notes);
		newValues.put(SQLiteHelper.user_is_deleted, user_is_deleted);
		newValues.put(SQLiteHelper.client_added_by, client_id);

		// Updates every row with this user_id; for example, if two rows share it, both change and
		// result is 2.
		int result = database.update(SQLiteHelper.TABLE_USER, newValues,
				SQLiteHelper.USER_ID + " = ?", new String[] { String.valueOf(user_id) });
		if (result <= 0) {
			// A new row needs its id as well
			newValues.put(SQLiteHelper.USER_ID, user_id);
			database.insert(SQLiteHelper.TABLE_USER, null, newValues);
		}
	}

	public Cursor fetchAllUsers(int userId) {
		Cursor cursor = database.rawQuery("Select * from " + SQLiteHelper.TABLE_USER + " where " + SQLiteHelper.client_added_by+ " = " + userId, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor fetchUsersWithPage(int page, int limit) {
		// page counts from 0, so page 2 with limit 20 gives offset 40, which is rows 41 to 60.
		// With no ORDER BY, the pages follow SQLite's row order.
		int start_index = page * limit;
		// SQLite "limit offset,count": the second value is the page size
		Cursor cursor = database.rawQuery("Select * from "+ SQLiteHelper.TABLE_USER + " limit " + start_index + "," + limit, null);
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor fetchSingleUser(String user_id) {
		// String.valueOf on a null id gives the text null, which is then matched literally.
		Cursor cursor = database.rawQuery("Select * from " + SQLiteHelper.TABLE_USER + " where " + SQLiteHelper.USER_ID + " = ?",
				new String[] { String.valueOf(user_id) });
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public void insertOverView(String user_id, String jsonObject,
			String screen_id, String screen_name) {
		ContentValues newValues = new ContentValues();

		newValues.put(SQLiteHelper.overview_USER_ID, user_id);
		newValues.put(SQLiteHelper.JSON_OBJECT, jsonObject);
		newValues.put(SQLiteHelper.screen_id, screen_id);
		newValues.put(SQLiteHelper.screen_name, screen_name);
		// Keyed on user_id plus screen_name. An existing row gets new JSON, screen_id and
		// screen_name and keeps its result_notes. Otherwise a new row is inserted with
		// result_notes null and an automatic overview_id.
		int result = database.update(SQLiteHelper.TABLE_OVERVIEW, newValues,
				SQLiteHelper.overview_USER_ID + " = ? AND "
						+ SQLiteHelper.screen_name + " = ?",
				new String[] { String.valueOf(user_id), String.valueOf(screen_name) });
		if (result <= 0)
			database.insert(SQLiteHelper.TABLE_OVERVIEW, null, newValues);
	}

	public Cursor fetchResultData(String user_id, String screen_name) {
		Cursor cursor = database.rawQuery("Select * from " + SQLiteHelper.TABLE_OVERVIEW + " where "+ SQLiteHelper.overview_USER_ID + " = ? AND "
				+ SQLiteHelper.screen_name+ " = ?", new String[] { String.valueOf(user_id), String.valueOf(screen_name) });
		// moveToFirst runs only on a non-empty cursor; an empty one is returned positioned before
		// its first row.
		if (cursor != null && (cursor.getCount() > 0))
			cursor.moveToFirst();
		return cursor;
	}

	public Cursor fetchResultAllData(String user_id) {
		Cursor cursor = database.rawQuery("Select * from " + SQLiteHelper.TABLE_OVERVIEW + " where "+ SQLiteHelper.overview_USER_ID + " = ?",
				new String[] { String.valueOf(user_id) });
		if (cursor != null && (cursor.getCount() > 0))
			cursor.moveToFirst();
		return cursor;
	}

	/**
	 * Only updates: if insertOverView has not yet stored a row for this user and screen, the notes
	 * are not saved.
	 */
	public void saveResultNotes(String user_id, String screen_name, String notes) {
		ContentValues newValues = new ContentValues();
		newValues.put(SQLiteHelper.result_notes, notes);
		database.update(SQLiteHelper.TABLE_OVERVIEW, newValues,
				SQLiteHelper.overview_USER_ID + " = ? AND "
						+ SQLiteHelper.screen_name + " = ?",
				new String[] { String.valueOf(user_id), String.valueOf(screen_name) });
	}

	/**
	 * Returns the same rows as fetchResultData; callers read result_notes from the first one.
	 */
	public Cursor fetchResultNotes(String user_id, String screen_name) {
		Cursor cursor = database.rawQuery("Select * from " + SQLiteHelper.TABLE_OVERVIEW + " where "+ SQLiteHelper.overview_USER_ID + " = ? AND "
				+ SQLiteHelper.screen_name+ " = ?", new String[] { String.valueOf(user_id), String.valueOf(screen_name) });
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Removes every overview screen for this user and returns how many rows were deleted.
	 */
	public int deleteResult(String user_id) {
		return database.delete(SQLiteHelper.TABLE_OVERVIEW, SQLiteHelper.overview_USER_ID+ "=?", new String[] { String.valueOf(user_id) });
	}

	/**
	 * The parameters map to columns as follows: is_from_backend goes to
	 * USER_RECORD_IS_FROM_WEB_END and is_played to USER_RECORD_IS_DELETED. The description column
	 * is left null.
	 */
	public void insertTreatTray(String user_id, String record_id, String value,
			String time, String is_from_backend, String is_played) {
		ContentValues newValues = new ContentValues();
		newValues.put(SQLiteHelper.treat_USER_ID, user_id);
		newValues.put(SQLiteHelper.item_name, record_id);
		newValues.put(SQLiteHelper.item_value, value);
		newValues.put(SQLiteHelper.item_time, time);
		newValues.put(SQLiteHelper.item_is_played, is_from_backend);
		newValues.put(SQLiteHelper.item_played_time, is_played);
		database.insert(SQLiteHelper.TABLE_TREAT_RECORDS, null, newValues);
	}

	public Cursor fetchUserReport(String user_id) {
		Cursor cursor = database.rawQuery("Select * from " + SQLiteHelper.TABLE_TREAT_RECORDS + " where "+ SQLiteHelper.treat_USER_ID + " = ?",
				new String[] { String.valueOf(user_id) });
		if (cursor != null) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	/**
	 * Matches item_name on the USER_RECORD_RECORD_ID column only, and every matching row is
	 * overwritten. On insert, values must hold every column wanted in
	 * the new row.
	 */
	public void Update_OR_InsertTreatTray(ContentValues values,
			String item_name) {
		int result = database.update(SQLiteHelper.TABLE_TREAT_RECORDS, values,
				SQLiteHelper.item_name + " = ?", new String[] { String.valueOf(item_name) });
		// update returns the number of matched rows; zero means no record has this id, so values
		// becomes a new row.
		if (result <= 0) {
			database.insert(SQLiteHelper.TABLE_TREAT_RECORDS, null, values);
		}
	}

	public Cursor fetchTreatmentAllData() {
		Cursor cursor = database.rawQuery("Select * from "+ SQLiteHelper.TABLE_TREAT_RECORDS , null);
		if (cursor != null && (cursor.getCount() > 0)) {
			cursor.moveToFirst();
		}
		return cursor;
	}

	public Cursor fetchBalancingData() {
		// Matches only rows whose USER_RECORD_IS_FROM_WEB_END text is exactly 1, for example a row
		// inserted by insertTreatTray with is_from_backend set to "1".
		Cursor cursor = database.rawQuery("Select * from " + SQLiteHelper.TABLE_TREAT_RECORDS+ " where " + SQLiteHelper.item_is_played + " = '1'", null);
		if (cursor != null ) {
			cursor.moveToFirst();
		}
		return cursor;
	}	

	public int deleteTreatmentTray() {
		// A null where clause deletes every row; the return value is the number of rows removed.
		return database.delete(SQLiteHelper.TABLE_TREAT_RECORDS, null, null);
	}
}
