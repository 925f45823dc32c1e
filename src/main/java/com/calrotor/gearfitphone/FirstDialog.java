/*
 * Builds the top menu of three icon buttons that open the call log, favorites and contacts
 * dialogs, all backed by the same phone service. Each button keeps at most one child dialog of its
 * kind: a click finishes the previous one if its id is still positive, then creates a new one.
 * updateLayout gives the three buttons the same size for the current orientation, and onDestroy
 * notifies the listener given through setListener.
 */
package com.calrotor.gearfitphone;

import android.content.Context;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;

public class FirstDialog extends ScupDialog {

    private final GearFitPhoneService mService;
    
    private CallLogDialog mCallLogDialog;
    private FavoriteContactDialog mFavoriteContactDialog;
    private ContactDialog mContactDialog;
    
    private ScupButton mCallLogButton;
    private ScupButton mFavoritesButton;
    private ScupButton mContactButton;
    
    /**
     * Stays null until setListener is called; onDestroy skips the notification in that case.
     */
    private GearFitPhoneService.OnGearFitListener mGearFitListener;

    public FirstDialog(Context context, GearFitPhoneService service) {
        super(context);
        mService = service;
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        setWidgetAlignment(3);
        
		mCallLogButton = new ScupButton(this);
		mCallLogButton.setIcon(R.drawable.call_log);
		mCallLogButton.show();
		mCallLogButton.setClickListener(new ScupButton.ClickListener() {
			
			@Override
			public void onClick(ScupButton button) {
				// Finishing the old dialog before creating a new one means each tap builds a fresh
				// dialog. The new dialog reads the service's current list in its constructor.
				if (mCallLogDialog != null && mCallLogDialog.getId() > 0) {
					mCallLogDialog.finish();
					mCallLogDialog = null;
				}
				mCallLogDialog = new CallLogDialog(getContext(), mService);
			}
		});
		
		mFavoritesButton = new ScupButton(this);
		mFavoritesButton.setIcon(R.drawable.favorites);
		mFavoritesButton.show();
		mFavoritesButton.setClickListener(new ScupButton.ClickListener() {
			
			@Override
			public void onClick(ScupButton button) {
				if (mFavoriteContactDialog != null && mFavoriteContactDialog.getId() > 0) {
					mFavoriteContactDialog.finish();
					mFavoriteContactDialog = null;
				}
				mFavoriteContactDialog = new FavoriteContactDialog(getContext(), mService);
			}
		});
		
		mContactButton = new ScupButton(this);
		mContactButton.setIcon(R.drawable.contact);
		mContactButton.show();
		mContactButton.setClickListener(new ScupButton.ClickListener() {
			
			@Override
			public void onClick(ScupButton button) {
				if (mContactDialog != null && mContactDialog.getId() > 0) {
					mContactDialog.finish();
					mContactDialog = null;
				}
				mContactDialog = new ContactDialog(getContext(), mService);
			}
		});

        // Apply the layout for the current screen size.
        updateLayout(getScreenWidth(), getScreenHeight());
    }

    @Override
    protected void onScreenChanged(float widthDp, float heightDp, int widthPx, int heightPx) {
        updateLayout(widthDp, heightDp);
        super.onScreenChanged(widthDp, heightDp, widthPx, heightPx);
    }

    private void updateLayout(float widthDp, float heightDp) {
        final int width;
        final int height;
        // In landscape each button gets width 33, 99 across all three. In portrait they take the
        // full width, and the middle favorites button gets 10 of padding above and below.
        if (widthDp > heightDp) {
            // Landscape
            width = 33;
            height = -1;
            mFavoritesButton.setPadding(0, 0, 0, 0);
        } else {
            width = -1;
            height = -2;
            mFavoritesButton.setPadding(0, 10, 0, 10);
        }
        
        mCallLogButton.setWidth(width);
		mCallLogButton.setHeight(height);
		mFavoritesButton.setWidth(width);
		mFavoritesButton.setHeight(height);
		mContactButton.setWidth(width);
		mContactButton.setHeight(height);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Destruction is forwarded to the listener after the base class's onDestroy has run.
        if (mGearFitListener != null) {
            mGearFitListener.onDestroy();
        }
    }

    public void setListener(GearFitPhoneService.OnGearFitListener listener) {
        mGearFitListener = listener;
    }

}
