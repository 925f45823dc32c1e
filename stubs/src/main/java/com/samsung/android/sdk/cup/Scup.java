/*
 * Stand-in for Samsung's Scup kit entry point: the kit is served by no registry. initialize()
 * checks the phone as the kit does: a Samsung phone with the watch manager app installed.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import com.samsung.android.sdk.SsdkUnsupportedException;

public class Scup {
    /** The package of the watch manager app that the kit talks to the watch through. */
    public static final String MANAGER_PACKAGE = "com.samsung.android.wms";

    public void initialize(Context context) throws SsdkUnsupportedException {
        if (!"samsung".equalsIgnoreCase(Build.MANUFACTURER)) {
            throw new SsdkUnsupportedException(Build.MANUFACTURER + " is not supported",
                    SsdkUnsupportedException.VENDOR_NOT_SUPPORTED);
        }
        try {
            context.getPackageManager().getPackageInfo(MANAGER_PACKAGE, 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new SsdkUnsupportedException(MANAGER_PACKAGE + " is not installed",
                    SsdkUnsupportedException.LIBRARY_NOT_INSTALLED);
        }
    }
}
