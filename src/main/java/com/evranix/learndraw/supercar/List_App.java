/*
 * Holds a promoted app's title, package name, icon URL and download URL. It also stores and reads
 * that app's icon as a PNG named by the app's index in the app's external cache folder.
 */
package com.evranix.learndraw.supercar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;

import com.evranix.learndraw.supercar.activity.MainActivity;

import java.io.File;
import java.io.FileOutputStream;

public class List_App {
	private String downloadUrl, iconUrl, name, packageName;
	private Bitmap bitmap;
	String folderPath;

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getIconURL() {
		return iconUrl;
	}

	public String getTitle() {
		return name;
	}

	public String getPackage() {
		return packageName;
	}
	
	public void setPackage(String name) {
		this.packageName = name;
	}
	
	public void setTitle(String name) {
		this.name = name;
	}

	public void setIconUrl(String url) {
		this.iconUrl = url;
	}

	public void setDownloadUrl(String url) {
		this.downloadUrl = url;
	}

	/**
	 * Writes the bitmap at full quality to cache/moreAppIcon<index>.png, replacing any older file.
	 * Parent folders are created only when the file is absent. Any failure is printed and
	 * otherwise ignored.
	 */
	public void saveBitmap(MainActivity activity, int appIndex, Bitmap bm) {
		String dirPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/Android/data/" + activity.getPackageName() + "/cache";
		File file = new File(dirPath, "moreAppIcon" + appIndex + ".png");
		if (!file.exists()) {
			file.getParentFile().mkdirs();
		}
		try (FileOutputStream out = new FileOutputStream(file)) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The first bitmap decoded is kept in the field, and every later call returns it without
	 * reading disk, whatever index is passed. If the file is missing, decodeFile gives null, so
	 * the next call tries again.
	 */
	public Bitmap getBitmap(MainActivity activity, int appIndex) {
		if (bitmap == null) {
			try {
				String dirPath = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + "/Android/data/" + activity.getPackageName() + "/cache";
				bitmap = BitmapFactory.decodeFile(dirPath + "/" + "moreAppIcon" + appIndex
						+ ".png");
			} catch (Exception e) {
			}

		}
		return bitmap;
	}
}
