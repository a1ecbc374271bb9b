package com.evranix.learndraw.supercar.database;

import android.os.Environment;

import com.evranix.learndraw.supercar.R;

public class Database {

	/**
	 * <external storage>/Android/data/<package>/moreapp/, the folder that holds quotes.db, ending
	 * with a separator.
	 */
	public static String getDatabaseFolder() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/data/"
				+ R.class.getPackage().getName() + "/moreapp/";
	}
}
