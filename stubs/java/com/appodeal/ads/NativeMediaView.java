/*
 * Stand-in for the Appodeal ad SDK (see Appodeal.java): the view a native ad's video would play in.
 * The stand-in's ads have no video, so it stays empty.
 */
package com.appodeal.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class NativeMediaView extends View {
    public NativeMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
