/*
 * Loads a list icon on a background thread and hands the result to a list row. The drawable
 * resource is decoded at a 200x200 target size and its corners are rounded. On the UI thread the
 * bitmap is cached by row position and shown either in the given ImageView or in the holder, if
 * that holder still shows the same position. SyncCounter is raised in the constructor and lowered
 * after each result.
 */
package com.evranix.learndraw.supercar.utils;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.evranix.learndraw.supercar.List_Adapter;
import com.evranix.learndraw.supercar.activity.MainActivity;

public class ImageLoaderTask extends AsyncTask<Integer,String, Bitmap  > {
    private int icon;
    MainActivity activity;
    ImageView m_photo;
    private List_Adapter.RecordHolder m_holder;
    private List_Adapter m_adapter;
    private Integer m_position;
    public ImageLoaderTask(MainActivity activity, ImageView m_photo, int icon, List_Adapter m_adapter, int position, List_Adapter.RecordHolder holder) {
        SyncCounter.inc();
        this.activity = activity;
        this.m_photo = m_photo;
        this.m_adapter = m_adapter;
        this.m_position = position;
        this.m_holder = holder;
        this.icon = icon;
    }

    @Override
    protected Bitmap doInBackground(Integer... integers) {
        // Runs off the UI thread; 30 is the corner radius applied to the sampled bitmap.
        return BitmapHandler.getRoundedCornerBitmap(BitmapHandler.decodeSampleBitmapFromResource(activity.getApplicationContext(), icon, 200, 200),
                30);
    }

    @Override
    protected void onPostExecute(Bitmap photo)
    {
        if (photo != null) {
            // The key depends only on the position, e.g. position 3 gives listItem3.
            activity.cache.put("listItem" + m_position, photo);
            if (m_holder == null) {
                m_photo.setImageBitmap(photo);
            } else if (m_holder.position == m_position) {
                // Only update the row if it still shows the same list position
                if (m_holder.imageItem != null) {
                    m_holder.imageItem.setImageBitmap(photo);
                }
            }
            m_adapter.notifyDataSetChanged();
        }
        // Reached whether or not decoding gave a bitmap, so each task that delivers a result
        // lowers the counter once.
        SyncCounter.dec();
    }
}
