/*
 * Checks a runtime permission and reports the outcome through a Listener held in a static field.
 * When the permission is already granted, the listener is told at once. Otherwise the system is
 * asked, and the answer later arrives through onRequestPermissionsResult, which calls the same
 * stored listener. checkPermission first treats devices below Marshmallow as granted and may show
 * a toast and report false without asking. checkPermissionAlways skips both of those cases and
 * asks whenever the permission is missing.
 */
package com.evranix.learndraw.supercar.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

public class PermissionHandler implements ActivityCompat.OnRequestPermissionsResultCallback {


    /**
     * Both check methods use this code for every request, and the callback ignores results that
     * carry any other code.
     */
    private static int PERMISSION_WRITE_EXTERNAL_STORAGE = 1;
    /**
     * Static, so each new check replaces the previous listener, and a pending result goes to
     * whichever listener was set last.
     */
    private static Listener listener;

    public static void checkPermission(Activity activity, final String permission, Listener listener) {
        PermissionHandler.listener = listener;
        // Below API 23 permissions are granted at install, so the listener is told true right
        // away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(activity,
                    permission) != PackageManager.PERMISSION_GRANTED) {
                // In this branch the user sees a toast, and the listener is told the permission is
                // missing.
                if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                    Utils.toast(activity.getApplicationContext(), "External Storage permission needed. Please allow in App Settings for additional functionality.");
                    listener.onFalse();
                } else {
                    // The listener is not called here but later, from onRequestPermissionsResult.
                    ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_WRITE_EXTERNAL_STORAGE);
                }
            } else {
                listener.onTrue();
            }
        } else {
            listener.onTrue();
        }
    }

    /**
     * Has no SDK branch and shows no rationale; any missing permission leads straight to a system
     * request.
     */
    public static void checkPermissionAlways(Activity activity, final String permission, Listener listener) {
        PermissionHandler.listener = listener;
        if (ContextCompat.checkSelfPermission(activity,
                permission) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, PERMISSION_WRITE_EXTERNAL_STORAGE);
        } else {
            listener.onTrue();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        if (requestCode == PERMISSION_WRITE_EXTERNAL_STORAGE) {
            // An empty result array, as when a request is interrupted, counts as denied; only the
            // first entry is read because one permission is requested at a time.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listener.onTrue();
            } else {
                listener.onFalse();
            }
        }
    }

    public interface Listener {
        void onTrue();
        void onFalse();
    }
}
