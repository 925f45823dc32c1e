/*
 * Lists the phone's call log and opens a CallDialog for the entry the user taps. It reads the
 * service's mListCallLog once, in the constructor, and shows a "No call logs" label when that list
 * is null or empty. Otherwise each entry becomes a list item whose id is its index in the list,
 * and the click handler uses that id to look the entry up again.
 */
package com.calrotor.gearfitphone;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;
import com.samsung.android.sdk.cup.ScupListBox;

import java.util.List;

public class CallLogDialog extends ScupDialog {

	private final GearFitPhoneService mService;
	private final List<CallLogObject> mCallLogs;
	/**
	 * One ContactInfo is reused for every tap. Its name and number are overwritten, and the same
	 * object is passed to each new CallDialog.
	 */
	private final ContactInfo mContactInfo;
	
	
    private ScupListBox mCallLogListBox;
    
    private CallDialog mCallDialog;

	public CallLogDialog(Context context, GearFitPhoneService service) {
		super(context);
		mService = service;
		mCallLogs = mService.mListCallLog;
		mContactInfo = new ContactInfo();
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		if (mCallLogs == null || mCallLogs.size() == 0) {
			ScupLabel noCallLogsLabel = new ScupLabel(this);
			noCallLogsLabel.setWidth(-1);
			noCallLogsLabel.setHeight(-1);
			noCallLogsLabel.setText("No call logs");
			noCallLogsLabel.show();
		} else {
			mCallLogListBox = new ScupListBox(this);
			mCallLogListBox.setWidth(-1);
			mCallLogListBox.setHeight(-2);
			mCallLogListBox.setItemMainTextSize(7);
			mCallLogListBox.setItemSubTextSize(6);
			mCallLogListBox.show();

			if (mCallLogs != null) {
				for (int i = 0; i < mCallLogs.size(); i++) {
					CallLogObject obj = mCallLogs.get(i);
					// An entry with a null or empty name shows its number as the main text
					// instead.
					if (obj.getName() != null && !obj.getName().equals("")) {
						mCallLogListBox.addItem(i, obj.getName());
					} else {
						mCallLogListBox.addItem(i, obj.getNumber());
					}
					mCallLogListBox.setItemSubText(i, obj.getDateTime());
					mCallLogListBox.setItemButtonTextColor(Color.CYAN);
					// The text from getTypeInString appears as the item's button text, coloured
					// cyan.
					mCallLogListBox.setItemButtonText(i,obj.getTypeInString());
				}
			}
			mCallLogListBox.setItemClickListener(new ScupListBox.ItemClickListener() {
				
				@Override
				public void onClick(ScupListBox listBox, int itemId, int itemGroup, boolean isButtonTouched) {
					// A CallDialog still open from an earlier tap (positive id) is finished first,
					// so mCallDialog only ever refers to the latest one.
					if (mCallDialog != null && mCallDialog.getId() > 0) {
						mCallDialog.finish();
						mCallDialog = null;
					}
					mContactInfo.setName(mCallLogs.get(itemId).getName());
					mContactInfo.setNumber(mCallLogs.get(itemId).getNumber());
					mCallDialog = new CallDialog(getContext(), mService, mContactInfo);
				}
			});
		}

	}

}
