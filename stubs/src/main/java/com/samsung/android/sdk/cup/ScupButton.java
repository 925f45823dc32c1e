/*
 * Stand-in for Samsung's Scup button: the kit is served by no registry. The watch shows its icon;
 * a wearer's tap (ScupDevice.tapButton) reaches its listener.
 */
package com.samsung.android.sdk.cup;

public class ScupButton extends ScupWidgetBase {
    private static final int CLASS_ID = 1;

    public interface ClickListener {
        void onClick(ScupButton button);
    }

    private int mIcon;
    private ClickListener mClickListener;

    public ScupButton(ScupDialog dialog) {
        super(dialog, CLASS_ID);
    }

    public void setIcon(int resId) {
        mIcon = resId;
    }

    public void setClickListener(ClickListener listener) {
        mClickListener = listener;
    }

    void click() {
        if (mClickListener != null) {
            mClickListener.onClick(this);
        }
    }

    @Override
    String describe() {
        return "[" + (mIcon != 0 ? getDialog().resourceName(mIcon) : "button") + "]";
    }
}
