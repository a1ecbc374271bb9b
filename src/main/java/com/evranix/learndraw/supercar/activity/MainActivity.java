/*
 * Sets up the bottom navigation and swaps one page fragment into the container for each selection,
 * with the drawing list shown first. After the superclass has handled a permission result, the
 * result is passed on to a new PermissionHandler. The activity also holds one bitmap cache in a
 * public field, so code outside it can reach the cached icons.
 */
package com.evranix.learndraw.supercar.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.fragment.GalleryFragment;
import com.evranix.learndraw.supercar.fragment.MoreAppFragment;
import com.evranix.learndraw.supercar.fragment.SelectFragment;
import com.evranix.learndraw.supercar.utils.BitmapCache;
import com.evranix.learndraw.supercar.utils.PermissionHandler;

/**
 * Hosts the drawing list, the gallery and the more-apps list, one at a time, switched by the
 * bottom navigation. Each page is created anew when it is opened.
 */
public class MainActivity extends AppCompatActivity {

	/**
	 * Held by the activity rather than by a page, so it outlives the fragments that each page
	 * switch replaces. The start test polls it for the first row's icon.
	 */
	public BitmapCache cache = new BitmapCache();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		BottomNavigationView navigation = findViewById(R.id.main_navigation);
		navigation.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
			@Override
			public boolean onNavigationItemSelected(@NonNull MenuItem item) {
				switch (item.getItemId()) {
				case R.id.nav_gallery:
					showPage(new GalleryFragment());
					return true;
				case R.id.nav_more:
					showPage(new MoreAppFragment());
					return true;
				}
				// Any other item id falls through to a new drawing list, including the drawing
				// list's own id. Returning true marks the item as selected.
				showPage(new SelectFragment());
				return true;
			}
		});
		// The listener only fires on later selections, so the first page is shown here.
		showPage(new SelectFragment());
	}

	private void showPage(Fragment page) {
		// replace removes whatever page is in the container, so only one page is attached at a
		// time. commit only schedules the change, which then runs on a later pass of the main
		// loop.
		getSupportFragmentManager().beginTransaction().replace(R.id.main_container, page).commit();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// A fresh handler is made for each result, so it keeps no state from the request that
		// asked for the permission.
		new PermissionHandler().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}
}
