/*
 * Stand-in for the watch and its manager app: a device, not rebuilt. It holds the open dialogs and
 * their widgets, keeps every packet the phone sends, counts redraws and vibrations, lets a caller do
 * what a wearer does and prints what the watch shows.
 */
package com.samsung.android.sdk.cup;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class ScupDevice {
    public static final int LONG_SIDE_PX = 432;
    public static final int SHORT_SIDE_PX = 128;
    public static final float DENSITY = 2f;

    private static ScupDevice sDevice = new ScupDevice();

    private final List<ScupDialog> mDialogs = new ArrayList<ScupDialog>();
    private final List<byte[]> mPackets = new ArrayList<byte[]>();
    private final ScupCommunicator mCommunicator = new ScupCommunicator(this);
    private final AtomicInteger mUpdateCount = new AtomicInteger();
    private final AtomicInteger mVibrationCount = new AtomicInteger();
    private int mNextId = 1;
    private boolean mLandscape = true;

    public static ScupDevice get() {
        return sDevice;
    }

    /** A new watch, with nothing open. */
    public static void reset() {
        sDevice = new ScupDevice();
    }

    synchronized int open(ScupDialog dialog) {
        ScupDialog below = getTopDialog();
        mDialogs.add(dialog);
        if (below != null) {
            below.onPause();
        }
        return mNextId++;
    }

    synchronized void close(ScupDialog dialog) {
        mDialogs.remove(dialog);
    }

    synchronized int nextWidgetId() {
        return mNextId++;
    }

    ScupCommunicator getCommunicator() {
        return mCommunicator;
    }

    synchronized void accept(byte[] packet) {
        mPackets.add(packet);
    }

    void countUpdate() {
        mUpdateCount.incrementAndGet();
    }

    void countVibration() {
        mVibrationCount.incrementAndGet();
    }

    private int widthPx() {
        return mLandscape ? LONG_SIDE_PX : SHORT_SIDE_PX;
    }

    private int heightPx() {
        return mLandscape ? SHORT_SIDE_PX : LONG_SIDE_PX;
    }

    float getScreenWidthDp() {
        return widthPx() / DENSITY;
    }

    float getScreenHeightDp() {
        return heightPx() / DENSITY;
    }

    public synchronized ScupDialog getTopDialog() {
        return mDialogs.isEmpty() ? null : mDialogs.get(mDialogs.size() - 1);
    }

    public synchronized List<byte[]> getPackets() {
        return new ArrayList<byte[]>(mPackets);
    }

    public int getUpdateCount() {
        return mUpdateCount.get();
    }

    public int getVibrationCount() {
        return mVibrationCount.get();
    }

    private <T extends ScupWidgetBase> List<T> shown(Class<T> type) {
        List<T> widgets = new ArrayList<T>();
        for (ScupWidgetBase widget : getTopDialog().mWidgets) {
            if (widget.isShown() && type.isInstance(widget)) {
                widgets.add(type.cast(widget));
            }
        }
        return widgets;
    }

    /** Taps the index-th shown button of the top dialog. */
    public void tapButton(int index) {
        shown(ScupButton.class).get(index).click();
    }

    /** Taps the item with this id in the top dialog's shown list. */
    public void tapItem(int itemId) {
        shown(ScupListBox.class).get(0).click(itemId);
    }

    /** Turns the top dialog's shown spinner to the item with this id. */
    public void turnSpinner(int itemId) {
        shown(ScupSpinner.class).get(0).change(itemId);
    }

    public void pressActionButton() {
        ScupDialog top = getTopDialog();
        if (top.mActionButtonClickListener != null) {
            top.mActionButtonClickListener.onClick(top);
        }
    }

    public void pressBack() {
        ScupDialog top = getTopDialog();
        if (top.mBackEnabled) {
            top.finish();
        }
    }

    /** Turns the watch a quarter: every open dialog is told the new screen size. */
    public void rotate() {
        mLandscape = !mLandscape;
        for (ScupDialog dialog : new ArrayList<ScupDialog>(mDialogs)) {
            dialog.onScreenChanged(getScreenWidthDp(), getScreenHeightDp(), widthPx(), heightPx());
        }
    }

    /** The link came back: every widget of every open dialog sends its state again. */
    public void reconnect() {
        for (ScupDialog dialog : new ArrayList<ScupDialog>(mDialogs)) {
            for (ScupWidgetBase widget : new ArrayList<ScupWidgetBase>(dialog.mWidgets)) {
                widget.onRecovery();
            }
        }
    }

    /** A packet from the watch, routed by its header to that widget's onCommand. */
    public void sendToPhone(byte[] packet) {
        ByteBuffer buffer = ByteBuffer.wrap(packet);
        int dialogId = buffer.getInt(0);
        int widgetId = buffer.getInt(4);
        for (ScupDialog dialog : new ArrayList<ScupDialog>(mDialogs)) {
            for (ScupWidgetBase widget : new ArrayList<ScupWidgetBase>(dialog.mWidgets)) {
                if (dialog.getId() == dialogId && widget.getId() == widgetId) {
                    widget.onCommand(widgetId, buffer.getInt(8), buffer.get(12), buffer,
                            ScupCommunicator.HEADER_SIZE);
                }
            }
        }
    }

    /** What the watch shows: the top dialog's shown widgets, a line each, and its action button. */
    public String getScreen() {
        ScupDialog top = getTopDialog();
        if (top == null) {
            return "(nothing open)";
        }
        StringBuilder sb = new StringBuilder("== " + top.getClass().getSimpleName() + " ==");
        for (ScupWidgetBase widget : new ArrayList<ScupWidgetBase>(top.mWidgets)) {
            String text = widget.isShown() ? widget.describe() : null;
            if (text != null) {
                sb.append('\n').append(text);
            }
        }
        if (top.mActionButtonClickListener != null || top.mActionButton != 0) {
            sb.append("\n(action")
                    .append(top.mActionButton != 0 ? ": " + top.resourceName(top.mActionButton) : "")
                    .append(")");
        }
        return sb.toString();
    }
}
