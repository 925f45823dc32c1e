/*
 * Stand-in for Samsung's Scup label: the kit is served by no registry. The watch shows its text.
 */
package com.samsung.android.sdk.cup;

public class ScupLabel extends ScupWidgetBase {
    private static final int CLASS_ID = 2;

    private String mText = "";
    private float mTextSize;
    private boolean mSingleLineModeEnabled = true;
    private int mAlignment;

    public ScupLabel(ScupDialog dialog) {
        super(dialog, CLASS_ID);
    }

    public void setText(String text) {
        mText = text;
    }

    public void setTextSize(float size) {
        mTextSize = size;
    }

    public void setSingleLineModeEnabled(boolean enabled) {
        mSingleLineModeEnabled = enabled;
    }

    public void setAlignment(int alignment) {
        mAlignment = alignment;
    }

    @Override
    String describe() {
        return mText;
    }
}
