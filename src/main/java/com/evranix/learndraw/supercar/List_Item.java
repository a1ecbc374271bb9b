/*
 * Holds one drawing row in the list: a title, description, drawable resource id for the icon, a
 * list position and a settable bitmap.
 */
package com.evranix.learndraw.supercar;

import android.graphics.Bitmap;

public class List_Item {

	private int pixel = 30, icon, position;
	private String description, name;
	private Bitmap bitmap, adBitmap;

	public List_Item() {
	}

	public List_Item(String desc, String title, int Icon, int position) {
		this.name = title;
		this.description = desc;
		this.icon = Icon;
		this.position = position;
	}

	public String getDescription() {
		return description;
	}

	public int getIcon() {
		return icon;
	}

	public String getName() {
		return name;
	}

	public void setTitle(String name) {
		this.name = name;
	}

	/**
	 * setBitmap and getBitmap both use adBitmap. The bitmap and pixel fields are not read by any
	 * shown method.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.adBitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return adBitmap;
	}
	public void setPosition(int position) {
		this.position = position;
	}

	public int getPosition() {
		return position;
	}
}
