/*
 * Stand-in for Samsung's SDK exception: the kit is served by no registry. It carries why the kit
 * can't run on this phone.
 */
package com.samsung.android.sdk;

public class SsdkUnsupportedException extends Exception {
    public static final int VENDOR_NOT_SUPPORTED = 0;
    public static final int LIBRARY_NOT_INSTALLED = 1;
    public static final int LIBRARY_UPDATE_IS_REQUIRED = 2;

    private final int mType;

    public SsdkUnsupportedException(String message, int type) {
        super(message);
        mType = type;
    }

    public int getType() {
        return mType;
    }
}
