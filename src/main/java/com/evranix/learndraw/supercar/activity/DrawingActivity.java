/*
 * Runs one drawing tutorial. A ViewPager shows the step images for the chosen drawing, the user
 * draws on a CanvasView, and a bottom toolbar opens the brush, paint, utility and more menus. Any
 * canvas change marks the work unsaved. Saving goes from a preview dialog to a name prompt, then a
 * storage permission check, a JPEG write and an image viewer. Back asks through an exit dialog
 * while work is unsaved, and otherwise shows an interstitial ad before leaving.
 */
package com.evranix.learndraw.supercar.activity;

import android.Manifest;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.evranix.learndraw.supercar.Image_Arrays;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.ads.AdsManager;
import com.evranix.learndraw.supercar.utils.CanvasToolHelper;
import com.evranix.learndraw.supercar.utils.CanvasView;
import com.evranix.learndraw.supercar.utils.PermissionHandler;
import com.evranix.learndraw.supercar.utils.ToolbarHelper;
import com.evranix.learndraw.supercar.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;

public class DrawingActivity extends AppCompatActivity implements
		View.OnClickListener {

	Image_Arrays array;
	/**
	 * Step count of the current drawing. It is set in onCreate and read by the page listener and
	 * slideTutorial. Being static, it is shared by every instance of this activity.
	 */
	private static int TOTAL_IMAGES;
	LayoutInflater inflater;
	ImageView imageView;
	ViewPager viewpager;
	ImageView btnback, btnnext;
	protected View layout;
	TextView txtstep;
	/**
	 * Zero-based drawing index from the "Num" extra. It indexes picturesNum directly, and plus one
	 * it forms the step resource names.
	 */
	int picNum;

	public LinearLayout layoutDraw;
	CanvasView canvas;
	BottomNavigationView toolbar;
	
	/**
	 * Set by the canvas listener on every change and cleared only after a successful save. Back
	 * reads it to choose between the exit dialog and leaving.
	 */
	boolean unsave = false;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, so this runs first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.drawing_activity);
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		array = new Image_Arrays();
		btnback = findViewById(R.id.button_prev); 
		btnnext = findViewById(R.id.button_next);
		viewpager = findViewById(R.id.view_pagercake);
		txtstep = findViewById(R.id.textView_stepsize);
		// The caller must pass extras holding "Num" within the range of picturesNum, or this line
		// or the array lookup below throws.
		picNum = getIntent().getExtras().getInt("Num");
		
		layoutDraw = findViewById(R.id.layout_canvas);
		canvas = findViewById(R.id.canvas);
		canvas.setBaseColor(Color.TRANSPARENT);
		canvas.setMode(CanvasView.Mode.DRAW);
		canvas.setDrawer(CanvasView.Drawer.PEN);
		canvas.setAlpha(0.99F);
		canvas.setPaintStrokeWidth(10F);
		canvas.setPaintFillColor(Color.BLUE);
		canvas.setPaintStrokeColor(Color.BLUE);
		canvas.setLineCap(Paint.Cap.ROUND);
		canvas.setListener(new CanvasView.Listener() {
			@Override
			public void onChange() {
				unsave = true;
			}
		});

		btnback.setOnClickListener(this);
		btnnext.setOnClickListener(this);

		toolbar = findViewById(R.id.button_section);
		// A null tint list makes the toolbar draw its icons in their own colours instead of one
		// tint.
		Utils.BottomNavigationViewHelper.disableShiftMode(toolbar);
		toolbar.setItemIconTintList(null);
		toolbar.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

		viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageSelected(int position) {
				// The page index is shown as the step number. Page 0 exists in the adapter, but
				// the buttons never go there.
				txtstep.setText("Step " + position + " of "
						+ TOTAL_IMAGES);
			}

		});

		ImagePagerAdapter adapter = new ImagePagerAdapter();
		viewpager.setAdapter(adapter);
		// The adapter has steps + 1 pages, numbered 0 to steps. With 16 steps there are 17 pages,
		// and starting at page 1 shows step 1.
		viewpager.setCurrentItem(1);

		TOTAL_IMAGES = array.picturesNum[picNum];

		// The first label is set directly once TOTAL_IMAGES is known, instead of relying on the
		// page listener.
		txtstep.setText("Step 1 of " + TOTAL_IMAGES);

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button_next:
			slideTutorial(true);
			break;

		case R.id.button_prev:
			slideTutorial(false);
			break;

		}
	}

	// Moves one step forward or back, wrapping around between the first and last step
	private void slideTutorial(boolean forward) {
		int pos = viewpager.getCurrentItem();
		pos += (forward ? 1 : -1);
		// With 16 steps, going back from 1 gives 0, which becomes 16. Going forward from 16 gives
		// 17, which becomes 1. The jump below is not animated.
		if (pos < 1)
			pos = TOTAL_IMAGES;
		else if (pos > TOTAL_IMAGES)
			pos = 1;
		viewpager.setCurrentItem(pos, false);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	// MODE
	BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
			= new BottomNavigationView.OnNavigationItemSelectedListener() {
		@Override
		public boolean onNavigationItemSelected(@NonNull MenuItem item) {
			// Each item opens a ToolbarHelper menu. Only the more menu receives the drawing layout
			// rather than the canvas. Returning true marks the item as selected.
			switch (item.getItemId()) {
				case R.id.bottom_nav_mode:
					ToolbarHelper.menuBrush(DrawingActivity.this, canvas);
					return true;
				case R.id.bottom_nav_option:
					ToolbarHelper.menuPaint(DrawingActivity.this, canvas);
					return true;
				case R.id.bottom_nav_utils:
					ToolbarHelper.menuUtils(DrawingActivity.this, canvas);
					return true;
				case R.id.bottom_nav_more:
					ToolbarHelper.menuMore(DrawingActivity.this, layoutDraw);
					return true;
			}
			return false;
		}
	};

	/**
	 * The drawing layout is rendered on white into a bitmap for the dialog. Save leads to the name
	 * prompt, Share passes the live layout to Utils, and Back only closes the dialog.
	 */
	public void showPreview() {
		Bitmap bitmap = Utils.getBitmapFromView(layoutDraw, Color.WHITE);
		MaterialDialog dialogshow = new MaterialDialog.Builder(this)
				.customView(R.layout.preview, false)
				.positiveText("Save").
						positiveColor(Color.BLUE)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						inputName();
					}
				})
				.neutralText("Share")
				.onNeutral(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						Utils.ShareCacheBitmap(DrawingActivity.this, layoutDraw);
					}
				})
				.negativeText("Back")
				.onNegative(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						dialog.dismiss();
					}
				}).build();
		ImageView img = dialogshow.getCustomView().findViewById(R.id.art);
		img.setImageBitmap(bitmap);
		dialogshow.show();
	}

	/**
	 * Nothing happens unless storage permission is granted, because onFalse is empty. The layout
	 * is rendered on white and written as a full-quality JPEG to DCIM/<app name>/<filename>.jpg on
	 * external storage. A file of the same name is overwritten.
	 */
	public void save(final String filename) {
		PermissionHandler.checkPermissionAlways(this, Manifest.permission.WRITE_EXTERNAL_STORAGE,
				new PermissionHandler.Listener() {
					// Giving permission
					@Override
					public void onTrue() {
						Bitmap bm = Utils.getBitmapFromView(layoutDraw, Color.WHITE);
						File f = new File(
								Environment.getExternalStorageDirectory(),
								Environment.DIRECTORY_DCIM + "/" + getString(R.string.app_name)
										+ "/" + filename + ".jpg");
						// The folder is created on the first save. A mkdirs failure is not checked
						// here and shows up when the stream fails to open.
						f.getParentFile().mkdirs();
						boolean written;
						try (FileOutputStream fos = new FileOutputStream(f)) {
							written = bm.compress(Bitmap.CompressFormat.JPEG, 100, fos);
							fos.flush();
						} catch (Exception e) {
							e.printStackTrace();
							written = false;
						}
						// A drawing that was not written stays unsaved, and no viewer is opened.
						if (!written) {
							Utils.toast(DrawingActivity.this, "Could not save " + filename);
							return;
						}
						unsave = false;
						Intent intent = new Intent();
						intent.setAction(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.parse("file://"+f.getAbsolutePath()), "image/*");
						startActivity(intent);
					}

					@Override
					public void onFalse() {
					}
				});
	}

	public void inputName() {
		new MaterialDialog.Builder(this)
				.content("Type image name")
				.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES)
				.positiveText("Save")
				.input("my drawing", "", false,
						new MaterialDialog.InputCallback() {
							@Override
							public void onInput(@NonNull MaterialDialog dialog,
									CharSequence input) {
								save(input.toString());
							}
						}).show();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// The framework's handling runs first, then the same results are passed to
		// PermissionHandler.
		new PermissionHandler().onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	@Override
	public void onBackPressed() {
		// With work saved, the activity leaves whether the interstitial closes or fails, so back
		// always exits.
		if(unsave){
			CanvasToolHelper.dialogExitDraw(this);
		}else{
			AdsManager.showInterstitial(this, new AdsManager.InterstitialListener() {
				@Override
				public void onClose() {
					DrawingActivity.super.onBackPressed();
				}

				@Override
				public void onFailed() {
					DrawingActivity.super.onBackPressed();
				}
			});
		}
	}
	
	/**
	 * Each page is a new ImageView whose raw resource is found by the name
	 * step<picNum+1>_<position>. For example, drawing index 0 on page 3 loads step1_3. Pages the
	 * pager drops are removed from the container.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return array.picturesNum[picNum] + 1;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The field holds only the most recently created page, not the visible one.
			imageView = new ImageView(DrawingActivity.this);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			
			imageView.setImageResource(getResources().getIdentifier(
					"step" + (picNum + 1) +"_" + position,"raw", Utils.getPackage(DrawingActivity.this)));
			
			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((ImageView) object);
		}

	}
}
