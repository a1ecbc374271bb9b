/*
 * Stand-in for the Appodeal ad SDK (see Appodeal.java): a plain native ad with a solid-colour
 * icon, a title and description that say it is a stand-in, no rating, provider view, age
 * restriction or video. A click on the view it is registered for is reported as a native click.
 */
package com.appodeal.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class NativeAd {
    private final Bitmap icon = Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888);

    NativeAd() {
        icon.eraseColor(Color.rgb(255, 152, 0));
    }

    public Bitmap getIcon() {
        return icon;
    }

    public String getTitle() {
        return "Stand-in ad";
    }

    public String getDescription() {
        return "An ad of the ad SDK stand-in; no ad network is asked.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public float getRating() {
        return 0;
    }

    public View getProviderView(Context context) {
        return null;
    }

    public String getAgeRestrictions() {
        return null;
    }

    public boolean containsVideo() {
        return false;
    }

    public void setNativeMediaView(NativeMediaView view) {
    }

    public void registerViewForInteraction(ViewGroup view) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Appodeal.nativeClicked(NativeAd.this);
            }
        });
    }
}
