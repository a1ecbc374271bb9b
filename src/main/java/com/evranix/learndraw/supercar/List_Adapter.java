/*
 * Feeds a ListView from one mixed list in which List_Item entries become drawing rows and every
 * other entry is cast to AdItem and drawn with the native ad layout. getView inflates the layout
 * for an item's view type once, keeps the found child views in a RecordHolder stored as the view's
 * tag, and refills them each time the view is reused. Row images come from the activity's bitmap
 * cache, keyed by position. On a cache miss an ImageLoaderTask is started, and a shared
 * SyncCounter limits how many run at once.
 */
package com.evranix.learndraw.supercar;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.appodeal.ads.NativeAd;
import com.appodeal.ads.NativeMediaView;
import com.evranix.learndraw.supercar.activity.MainActivity;
import com.evranix.learndraw.supercar.utils.BitmapHandler;
import com.evranix.learndraw.supercar.utils.ImageLoaderTask;
import com.evranix.learndraw.supercar.utils.SyncCounter;

import java.util.ArrayList;

public class List_Adapter extends BaseAdapter {
	ArrayList<Object> data;
	private Context c;
	private MainActivity activity;
	/**
	 * NORMAL is the view type for drawing rows, and ads use type 1. TYPE_COUNT must equal the
	 * number of distinct types that getItemViewType returns. MAX_TASKS is the ceiling on running
	 * image loads.
	 */
	private static final int NORMAL = 0, TYPE_COUNT = 2, MAX_TASKS = 50;

	public List_Adapter(MainActivity activity, ArrayList<Object> data) {
		this.activity = activity;
		this.c = activity.getApplicationContext();
		this.data = data;
	}

	@Override
	public int getItemViewType(int i) {
		Object item = data.get(i);
		// Any entry that is not a List_Item, not only an AdItem, gets the ad view type.
		return item instanceof List_Item ? NORMAL : 1;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public int getViewTypeCount() {
		return TYPE_COUNT;
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = null;
		final Object item = getItem(position);
		final RecordHolder holder;
		// ListView passes back only views of the same view type, so a recycled view's holder
		// always has the fields its type needs.
		if (convertView == null) {
			holder = new RecordHolder();
			int type = getItemViewType(position);
			if (type == NORMAL) {
				view = LayoutInflater.from(c).inflate(R.layout.list_item, parent, false);
				holder.txttitle = view.findViewById(R.id.item_title);
				holder.txtdes = view.findViewById(R.id.item_description);
				holder.imageItem = view.findViewById(R.id.item_image);
			} else {
				view = LayoutInflater.from(activity).inflate(
						R.layout.native_item, parent, false);
				holder.nativeGroup = view.findViewById(R.id.native_item);
				holder.imageItem = view.findViewById(R.id.icon);
				holder.txttitle = view.findViewById(R.id.tv_title);
				holder.txtdes = view.findViewById(R.id.tv_description);
				holder.ratingBar = view.findViewById(R.id.rb_rating);
				holder.ctaButton = view.findViewById(R.id.b_cta);
				holder.tvAgeRestrictions = view
						.findViewById(R.id.tv_age_restriction);
				holder.nativeMediaView = view
						.findViewById(R.id.appodeal_media_view_content);
			}

			holder.position = position;
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (RecordHolder) convertView.getTag();
			// The position is refreshed on reuse because loadBitmap builds its cache key from it
			// and hands it to the loader task.
			holder.position = position;
		}
		if (getItemViewType(holder.position) == NORMAL) {
			List_Item row = (List_Item) item;
			holder.txttitle.setText(row.getName());
			holder.txtdes.setText(row.getDescription());
			loadBitmap(holder.imageItem, row, holder);

		} else {

			// Native Ads
			final AdItem nativeAdItem = (AdItem) item;
			NativeAd nativeAd = nativeAdItem.getNativeAd();
			// An ad that has not loaded hides its whole content group, so the row stays in the
			// list but shows nothing.
			if (!nativeAdItem.isLoaded()) {
				holder.nativeGroup.setVisibility(View.GONE);
			} else {
				// The icon is redrawn with rounded corners of a 30-pixel radius.
				int pixel = 30;
				holder.imageItem.setImageBitmap(BitmapHandler.getRoundedCornerBitmap(
						nativeAd.getIcon(), pixel));
				holder.txttitle.setText(nativeAd.getTitle());
				holder.txtdes.setText(nativeAd.getDescription());
				// A rating of 0 counts as no rating. INVISIBLE keeps the bar's space so the row
				// layout does not shift.
				if (nativeAd.getRating() == 0) {
					holder.ratingBar.setVisibility(View.INVISIBLE);
				} else {
					holder.ratingBar.setVisibility(View.VISIBLE);
					holder.ratingBar.setRating(nativeAd.getRating());
					holder.ratingBar.setStepSize(0.1f);
				}
				holder.ctaButton.setText(nativeAd.getCallToAction());
				// A View can have only one parent, so the provider view is detached from any
				// earlier row before being added here. The container is cleared so a reused row
				// does not keep another ad's view.
				View providerView = nativeAd.getProviderView(c);
				if (providerView != null) {
					if (providerView.getParent() != null
							&& providerView.getParent() instanceof ViewGroup) {
						ViewGroup viewGroup = (ViewGroup) providerView
								.getParent();
						viewGroup.removeView(providerView);
					}
					FrameLayout providerViewContainer = view
							.findViewById(R.id.provider_view);
					ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
							ViewGroup.LayoutParams.WRAP_CONTENT,
							ViewGroup.LayoutParams.WRAP_CONTENT);
					providerViewContainer.removeAllViews();
					providerViewContainer.addView(providerView, layoutParams);
				}
				if (nativeAd.getAgeRestrictions() != null) {
					holder.tvAgeRestrictions.setText(nativeAd
							.getAgeRestrictions());
					holder.tvAgeRestrictions.setVisibility(View.VISIBLE);
				} else {
					holder.tvAgeRestrictions.setVisibility(View.GONE);
				}
				// The media view is shown and attached only for video ads, and hidden otherwise.
				if (nativeAd.containsVideo()) {
					holder.nativeMediaView.setVisibility(View.VISIBLE);
					nativeAd.setNativeMediaView(holder.nativeMediaView);
				} else {
					holder.nativeMediaView.setVisibility(View.GONE);
				}
				// The whole row is registered for ad clicks and impressions, not just the button.
				nativeAd.registerViewForInteraction((ViewGroup) view);
				holder.nativeGroup.setVisibility(View.VISIBLE);
			}
		}
		return view;
	}

	/**
	 * For example, position 3 looks up "listItem3". On a hit the bitmap is set at once. On a miss
	 * a loader runs on the thread pool, unless SyncCounter already reports 50 or more. In that
	 * case nothing starts and the image view keeps whatever it showed before.
	 */
	private void loadBitmap(ImageView imageItem, List_Item row,
			RecordHolder holder) {
		final String imageKey = "listItem" + holder.position;
		final Bitmap bitmap = activity.cache.getAsBitmap(imageKey);
		if (bitmap != null) {
			imageItem.setImageBitmap(bitmap);
		} else {
			if (SyncCounter.current() < MAX_TASKS) {
				ImageLoaderTask task = new ImageLoaderTask(activity, imageItem,
						row.getIcon(), this, holder.position, holder);
				task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Integer[]) null);
			}
		}
	}

	/**
	 * Holds the child views of one row. The ad-only fields stay null in drawing rows, and position
	 * tracks the row the view currently shows.
	 */
	public static class RecordHolder {
		public ImageView imageItem;
		TextView txttitle, txtdes, tvAgeRestrictions;
		Button ctaButton;
		RatingBar ratingBar;
		View nativeGroup;
		NativeMediaView nativeMediaView;
		public int position;
	}

}
