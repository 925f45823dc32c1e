/*
 * Stand-in for Samsung's Scup dialog: the kit is served by no registry. A dialog is one screen on
 * the watch (ScupDevice); it opens there at once and gets onCreate() from the main looper, after
 * the subclass's constructor has set its fields.
 */
package com.samsung.android.sdk.cup;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class ScupDialog {

    public interface ActionButtonClickListener {
        void onClick(ScupDialog dialog);
    }

    private final Context mContext;
    private final ScupDevice mDevice;
    private int mId;
    private int mWidgetAlignment;
    final List<ScupWidgetBase> mWidgets = new ArrayList<ScupWidgetBase>();
    int mActionButton;
    ActionButtonClickListener mActionButtonClickListener;
    boolean mBackEnabled = true;

    public ScupDialog(Context context) {
        mContext = context;
        mDevice = ScupDevice.get();
        mId = mDevice.open(this);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // A dialog finished before its turn came is not created any more.
                if (mId > 0) {
                    onCreate();
                }
            }
        });
    }

    protected void onCreate() {
    }

    protected void onPause() {
    }

    protected void onDestroy() {
    }

    protected void onScreenChanged(float widthDp, float heightDp, int widthPx, int heightPx) {
    }

    public void finish() {
        if (mId <= 0) {
            return;
        }
        mDevice.close(this);
        mId = -1;
        onDestroy();
    }

    public int getId() {
        return mId;
    }

    public Context getContext() {
        return mContext;
    }

    public void update() {
        mDevice.countUpdate();
    }

    public void setWidgetAlignment(int alignment) {
        mWidgetAlignment = alignment;
    }

    public float getScreenWidth() {
        return mDevice.getScreenWidthDp();
    }

    public float getScreenHeight() {
        return mDevice.getScreenHeightDp();
    }

    public void setActionButton(int resId) {
        mActionButton = resId;
    }

    public void setActionButtonClickListener(ActionButtonClickListener listener) {
        mActionButtonClickListener = listener;
    }

    public void setBackEnabled(boolean enabled) {
        mBackEnabled = enabled;
    }

    public void vibrate(int count) {
        mDevice.countVibration();
    }

    /** A drawable's name, as the watch stand-in prints an icon. */
    String resourceName(int resId) {
        return mContext.getResources().getResourceEntryName(resId);
    }

    ScupCommunicator getCommunicator() {
        return mId > 0 ? mDevice.getCommunicator() : null;
    }
}
