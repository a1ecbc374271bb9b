/*
 * Opens the downloaded database read-only from the folder that Database gives, and maps each row
 * of its apps table to a List_App. One shared instance is handed out. Callers must call open
 * before getArray, because getArray queries whatever connection open left, and close afterwards.
 */
package com.evranix.learndraw.supercar.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evranix.learndraw.supercar.List_App;

import java.util.ArrayList;

/**
 * Reads the more-apps list from the downloaded quotes.db (table apps; README gives its schema).
 */
public class DatabaseAccess {
	/**
	 * Created lazily on first use. The context passed to getInstance is not used.
	 */
	private static DatabaseAccess instance;
	private SQLiteDatabase database;

	public static DatabaseAccess getInstance(Context context) {
		if (instance == null) {
			instance = new DatabaseAccess();
		}
		return instance;
	}

	public void open() {
		// Throws if quotes.db is not in that folder yet. Nothing is ever written through this
		// connection.
		database = SQLiteDatabase.openDatabase(Database.getDatabaseFolder() + "quotes.db", null,
				SQLiteDatabase.OPEN_READONLY);
	}

	public void close() {
		if (database != null) {
			database.close();
		}
	}

	public ArrayList<List_App> getArray() {
		ArrayList<List_App> apps = new ArrayList<>();
		// The column order here fixes the indices read below: 0 is the title, 1 the package, 2 the
		// icon URL and 3 the store link.
		Cursor cursor = database.rawQuery("SELECT title, package, icon_url, store_link FROM apps", null);
		while (cursor.moveToNext()) {
			List_App app = new List_App();
			app.setTitle(cursor.getString(0));
			app.setPackage(cursor.getString(1));
			app.setIconUrl(cursor.getString(2));
			app.setDownloadUrl(cursor.getString(3));
			apps.add(app);
		}
		cursor.close();
		return apps;
	}
}
