/*
 * Stand-in for Samsung's Scup widget base: the kit is served by no registry. A widget belongs to
 * one dialog, keeps what it is given and is drawn by the watch stand-in (ScupDevice) while shown.
 */
package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.nio.ByteBuffer;

public class ScupWidgetBase {
    private final ScupDialog mDialog;
    private final int mClassId;
    private final int mId;
    private boolean mShown;
    private int mWidth;
    private int mHeight;
    private int[] mPadding;
    private int[] mMargin;
    private int[] mBackgroundColor;

    public ScupWidgetBase(ScupDialog dialog, int classId) {
        mDialog = dialog;
        mClassId = classId;
        mId = ScupDevice.get().nextWidgetId();
        dialog.mWidgets.add(this);
    }

    public int getId() {
        return mId;
    }

    public int getDialogId() {
        return mDialog.getId();
    }

    ScupDialog getDialog() {
        return mDialog;
    }

    ScupCommunicator getCommunicator() {
        return mDialog.getCommunicator();
    }

    Bitmap getBitmap(int resId) {
        return BitmapFactory.decodeResource(mDialog.getContext().getResources(), resId);
    }

    long getBitmapId(Bitmap bitmap) {
        return bitmap == null ? 0 : System.identityHashCode(bitmap);
    }

    /** A packet from the watch for this widget; returns the offset past what it read. */
    int onCommand(int ownerId, int classId, int funcId, ByteBuffer params, int dataOffset) {
        return dataOffset;
    }

    /** The watch reconnected: a widget sends its state again. */
    void onRecovery() {
    }

    int getClassId() {
        return mClassId;
    }

    /** The lines the watch shows for this widget, or null. */
    String describe() {
        return null;
    }

    public void destroy() {
        mDialog.mWidgets.remove(this);
    }

    public void show() {
        mShown = true;
    }

    public void hide() {
        mShown = false;
    }

    boolean isShown() {
        return mShown;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public void setHeight(int height) {
        mHeight = height;
    }

    public void setPadding(int left, int top, int right, int bottom) {
        mPadding = new int[] { left, top, right, bottom };
    }

    public void setMargin(int left, int top, int right, int bottom) {
        mMargin = new int[] { left, top, right, bottom };
    }

    public void setBackgroundColor(int[] colors) {
        mBackgroundColor = colors;
    }
}
