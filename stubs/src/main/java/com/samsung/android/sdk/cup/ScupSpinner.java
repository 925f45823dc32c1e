/*
 * Stand-in for Samsung's Scup spinner: the kit is served by no registry. It shows one of its text
 * items; a wearer's turn (ScupDevice.turnSpinner) selects another and reaches the listener.
 */
package com.samsung.android.sdk.cup;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScupSpinner extends ScupWidgetBase {
    private static final int CLASS_ID = 4;

    public interface ChangeListener {
        void onChanged(ScupSpinner spinnerWidget, int currentItemId);
    }

    private final int mStyle;
    private final Map<Integer, String> mItems = new LinkedHashMap<Integer, String>();
    private ChangeListener mChangeListener;
    private Integer mCurrentItemId;
    private float mTextSize;

    public ScupSpinner(ScupDialog dialog, int style) {
        super(dialog, CLASS_ID);
        mStyle = style;
    }

    public void addTextItem(int itemId, String text) {
        mItems.put(itemId, text);
        if (mCurrentItemId == null) {
            mCurrentItemId = itemId;
        }
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setChangeListener(ChangeListener listener) {
        mChangeListener = listener;
    }

    public void setCurrentItem(int itemId) {
        mCurrentItemId = itemId;
    }

    public int getCurrentItemId() {
        return mCurrentItemId;
    }

    void change(int itemId) {
        setCurrentItem(itemId);
        if (mChangeListener != null) {
            mChangeListener.onChanged(this, itemId);
        }
    }

    @Override
    String describe() {
        return "< " + mItems.get(mCurrentItemId) + " >";
    }
}
