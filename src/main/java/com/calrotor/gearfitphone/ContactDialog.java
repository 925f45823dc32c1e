/*
 * Shows the phone's contacts grouped by initial letter and opens a CallDialog for the contact the
 * user taps. Two spinners hold the same 27 groups, "#" then A to Z. updateLayout shows one spinner
 * and hides the other according to orientation and copies the selection across, and a change on
 * either spinner refills the list through updateListBox. List item ids are indices into
 * mListContact, which the click handler passes straight to get(itemId). When the service has no
 * contacts, only a "No contacts" label is built, and the spinners and the list stay null.
 */
package com.calrotor.gearfitphone;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;
import com.samsung.android.sdk.cup.ScupSpinner;

import java.util.List;

public class ContactDialog extends ScupDialog {

	private final GearFitPhoneService mService;
	private final List<ContactInfo> mListContact;
	
	
	private ScupSpinner mGroupSpinnerH;
	private ScupSpinner mGroupSpinnerV;
	private ScupListBox mListBox;
	
	private CallDialog mCallDialog;
	
	public ContactDialog(Context context, GearFitPhoneService service) {
		super(context);
		mService = service;
		mListContact = mService.mListContact;
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		if (mListContact == null || mListContact.size() == 0) {
			ScupLabel noContactsLabel = new ScupLabel(this);
			noContactsLabel.setWidth(-1);
			noContactsLabel.setHeight(-1);
			noContactsLabel.setText("No contacts");
			noContactsLabel.show();
		} else {

			mGroupSpinnerH = new ScupSpinner(this, 1);
	        mGroupSpinnerH.setWidth(-2);
	        mGroupSpinnerH.setHeight(-1);
	        mGroupSpinnerH.addTextItem(0, "#");
	        // Item i gets the character i + 64, so ids 1 to 26 become 'A' to 'Z' and id 0 is the
	        // "#" group. updateListBox relies on the same numbering.
	        for (int i = 1; i <= 26; i++) {
	            mGroupSpinnerH.addTextItem(i, String.valueOf((char) (i + 64)));
	        }
	        mGroupSpinnerH.setTextSize(7f);
	        mGroupSpinnerH.show();
	        mGroupSpinnerH.setChangeListener(new ScupSpinner.ChangeListener() {
				
				@Override
				public void onChanged(ScupSpinner spinnerWidget, int currentItemId) {
					updateListBox(currentItemId);
				}
			});
	        
	        mGroupSpinnerV = new ScupSpinner(this, 2);
	        mGroupSpinnerV.setWidth(-1);
	        mGroupSpinnerV.setHeight(-2);
	        mGroupSpinnerV.addTextItem(0, "#");
	        for (int i = 1; i <= 26; i++) {
	            mGroupSpinnerV.addTextItem(i, String.valueOf((char) (i + 64)));
	        }
	        mGroupSpinnerV.setTextSize(7f);
	        mGroupSpinnerV.show();
	        mGroupSpinnerV.setChangeListener(new ScupSpinner.ChangeListener() {
				
				@Override
				public void onChanged(ScupSpinner spinnerWidget, int currentItemId) {
					updateListBox(currentItemId);
				}
			});

			mListBox = new ScupListBox(this);
			mListBox.setWidth(85);
			mListBox.setHeight(-1);
			mListBox.setMargin(2, 0, 0, 0);
			mListBox.setItemMainTextSize(8);
			mListBox.setItemSubTextSize(7);
			mListBox.show();

			mListBox.setItemClickListener(new ScupListBox.ItemClickListener() {
				
				@Override
				public void onClick(ScupListBox listBox, int itemId, int itemGroup, boolean isButtonTouched) {
					if (mCallDialog != null && mCallDialog.getId() > 0) {
						mCallDialog.finish();
						mCallDialog = null;
					}
					mCallDialog = new CallDialog(getContext(), mService, mListContact.get(itemId));
				}
			});
			
			// Fills the list with the "#" group first.
			updateListBox(0);

			// Apply the layout for the current screen size.
			updateLayout(getScreenWidth(), getScreenHeight());
		}
	}
	
    @Override
    protected void onScreenChanged(float widthDp, float heightDp, int widthPx, int heightPx) {
        updateLayout(widthDp, heightDp);
        super.onScreenChanged(widthDp, heightDp, widthPx, heightPx);
    }

    private void updateLayout(float widthDp, float heightDp) {
        // Spinners only exist when there are contacts
        if (mGroupSpinnerH == null || mGroupSpinnerV == null) {
            return;
        }
        if (widthDp > heightDp) {
            // Landscape
        	mGroupSpinnerH.setCurrentItem(mGroupSpinnerV.getCurrentItemId());
        	mGroupSpinnerH.show();
        	mGroupSpinnerV.hide();
        } else {
        	mGroupSpinnerV.setCurrentItem(mGroupSpinnerH.getCurrentItemId());
        	mGroupSpinnerH.hide();
        	mGroupSpinnerV.show();
        }
    }

	private void updateListBox(int currentItemId) {
		if (mListBox == null || mService == null || mListContact == null) {
			return;
		}
		// For currentItemId 3 these are 'C' (67) and 'c' (99). For 0 they are not used.
		String ID_upper = String.valueOf((char) (currentItemId + 64));
    	String ID_lower = String.valueOf((char) (currentItemId + 96));
    	
    	long t = System.currentTimeMillis();
    	// The list is cleared and rebuilt from scratch on every group change.
    	mListBox.removeItemAll();
    	int index = 0;
    	int count = 0;
    	if (currentItemId == 0) { // Contacts whose names don't start with an English letter
            for (index = 0; index < mListContact.size(); index++) {
                ContactInfo ci = mListContact.get(index);
                String name = ci.getName();
                boolean isAlphaEnglish = false;
                // A null or empty name counts as not starting with a letter, so it belongs to the
                // "#" group. Codes 65 to 90 are 'A' to 'Z' and 97 to 122 are 'a' to 'z'.
                if (name != null && name.length() > 0) {
                    int c = name.charAt(0);
                    isAlphaEnglish = ((c >= 65 && c <= 90) || (c >= 97 && c <= 122));
                }
                if (isAlphaEnglish) { // Stop at the first name starting with an English letter
                    break;
                }
                // Because the loop stops at the first letter-initial name, only the leading run of
                // entries before it is listed. A non-letter name that comes after that point is
                // not shown here.
                mListBox.addItem(index, ci.getName());
                mListBox.setItemSubText(index, ci.getNumber());
                // At most 128 items are added; the 128th add ends the loop.
                if (++count == 128) {
                    break;
                }
            }
            update();
    	} else {
    	    for (index = 0; index < mListContact.size(); index++) {
    	        ContactInfo ci = mListContact.get(index);
                // Testing both cases makes the match case-insensitive on the first character only.
                // Null names are skipped.
                if (ci.getName() != null && (ci.getName().startsWith(ID_upper) || ci.getName().startsWith(ID_lower))) {
                    mListBox.addItem(index, ci.getName());
                    mListBox.setItemSubText(index, ci.getNumber());
                    // Same cap of 128 as the "#" group; reaching it is logged.
                    if (++count >= 128) {
                        Log.d("a.tester", "No. of contacts start with " + ID_upper + ID_lower + " > 128.");
                        break;
                    }
                }
            }
    	    // Logs the elapsed milliseconds and the match count, such as "Cc : 12".
    	    Log.d("a.tester", "Query time : " + (System.currentTimeMillis() - t) + "\t " 
    	            + ID_upper + ID_lower + " : " + count);
            update();
        }
    }

}
