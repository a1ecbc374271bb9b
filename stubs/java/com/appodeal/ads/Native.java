/*
 * Stand-in for the Appodeal ad SDK (see Appodeal.java): the native ad type setting.
 */
package com.appodeal.ads;

public class Native {
    public enum NativeAdType {
        Auto
    }
}
