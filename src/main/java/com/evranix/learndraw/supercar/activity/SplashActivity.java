/*
 * Starts the ad SDK, sets an interstitial frequency cap, then checks on a background thread that
 * every step image named in Image_Arrays exists as a raw resource. Each missing name is shown in a
 * toast, and the progress bar advances once per drawing. After the check, MainActivity is started
 * and the splash finishes.
 */
package com.evranix.learndraw.supercar.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Window;
import android.widget.ProgressBar;

import com.evranix.learndraw.supercar.Image_Arrays;
import com.evranix.learndraw.supercar.R;
import com.evranix.learndraw.supercar.ads.AdsManager;
import com.evranix.learndraw.supercar.utils.Utils;

public class SplashActivity extends Activity {
	ProgressBar progress;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.slpash_activity);

		progress = findViewById(R.id.progressBar);
		
		AdsManager.initialize(this);
		AdsManager.setInterstitialFrequencyCapping(60);
		
		// Check that every drawing step image exists
		Image_Arrays array = new Image_Arrays();
		Loading load = new Loading("raw", Utils.getPackage(this), array);
		load.execute();

	}
	
	private class Loading extends AsyncTask<String, Integer, Boolean> {
		int[] picturesNum;
		String packname;
		String type;

		Loading(String type, String packname, Image_Arrays array) {
			this.type = type;
			this.packname = packname;
			picturesNum = array.picturesNum;
			
			// The constructor runs on the UI thread, so the bar can be reset here before work
			// starts.
			progress.setProgress(0);
		}

		@Override
		protected Boolean doInBackground(String... arg0) {
			int count = 0;

			// Drawings and steps are counted from 1, matching the step<drawing>_<step> names
			// DrawingActivity loads for picNum + 1.
			for (int drawing = 1; drawing <= picturesNum.length; drawing++) {
				for (int step = 1; step <= picturesNum[drawing - 1]; step++) {
					String item = "step" + drawing + "_" + step;
					boolean hasItem = Utils.hasResource(SplashActivity.this, item, type);
					if (!hasItem) {
						Utils.toast(SplashActivity.this, "missing " + item);
					}
				}

				count++;
				try {
					// Multiplying before dividing keeps integer precision. With 15 drawings the
					// first update is 1*100/15 = 6 and the last is 100. The 100 ms pause per
					// drawing keeps the splash visible about 1.5 s.
					publishProgress(count * 100 / picturesNum.length);
					Thread.sleep(100);
				} catch (Exception e) {
				}


			}

			// The result is never read. onPostExecute opens MainActivity even when resources are
			// missing.
			return null;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			SplashActivity.this.progress.setProgress(progress[0]);
		}

		@Override
		protected void onPostExecute(Boolean result) {
			Intent intent = new Intent(SplashActivity.this, MainActivity.class);
			startActivity(intent);
			finish();

		}

	}
}
