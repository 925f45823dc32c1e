/*
 * Stand-in for Samsung's Scup list box: the kit is served by no registry. Each item has a main
 * text, a sub text and a button text under the id it was added with; a wearer's tap
 * (ScupDevice.tapItem) reaches the listener with that id.
 */
package com.samsung.android.sdk.cup;

import java.util.LinkedHashMap;
import java.util.Map;

public class ScupListBox extends ScupWidgetBase {
    private static final int CLASS_ID = 3;

    public interface ItemClickListener {
        void onClick(ScupListBox listBox, int itemId, int itemGroup, boolean isButtonTouched);
    }

    /** Item id to { main text, sub text, button text }, in the order added. */
    private final Map<Integer, String[]> mItems = new LinkedHashMap<Integer, String[]>();
    private ItemClickListener mItemClickListener;
    private float mItemMainTextSize;
    private float mItemSubTextSize;
    private int mItemButtonTextColor;

    public ScupListBox(ScupDialog dialog) {
        super(dialog, CLASS_ID);
    }

    public void addItem(int itemId, String text) {
        mItems.put(itemId, new String[] { text, null, null });
    }

    public void setItemSubText(int itemId, String text) {
        mItems.get(itemId)[1] = text;
    }

    public void setItemButtonText(int itemId, String text) {
        mItems.get(itemId)[2] = text;
    }

    public void setItemButtonTextColor(int color) {
        mItemButtonTextColor = color;
    }

    public void setItemMainTextSize(float size) {
        mItemMainTextSize = size;
    }

    public void setItemSubTextSize(float size) {
        mItemSubTextSize = size;
    }

    public void removeItemAll() {
        mItems.clear();
    }

    public void setItemClickListener(ItemClickListener listener) {
        mItemClickListener = listener;
    }

    void click(int itemId) {
        if (mItemClickListener != null && mItems.containsKey(itemId)) {
            mItemClickListener.onClick(this, itemId, 0, false);
        }
    }

    @Override
    String describe() {
        StringBuilder sb = new StringBuilder();
        for (String[] item : mItems.values()) {
            sb.append(sb.length() > 0 ? "\n" : "").append(item[0]);
            for (int i = 1; i < item.length; i++) {
                if (item[i] != null) {
                    sb.append(" | ").append(item[i]);
                }
            }
        }
        return sb.toString();
    }
}
