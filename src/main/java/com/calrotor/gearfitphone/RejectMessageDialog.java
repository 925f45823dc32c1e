package com.calrotor.gearfitphone;

import android.content.Context;

import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupListBox;

import java.util.List;

/**
 * Lists the stored reject messages. A tap sends the tapped one by SMS to the rejected caller and
 * closes the dialog.
 */
public class RejectMessageDialog extends ScupDialog {

	private final GearFitPhoneService mService;
	private final String mNumber;
	private final List<String> mListMessage;

	private ScupListBox mListBox;

	public RejectMessageDialog(Context context, GearFitPhoneService service, String number) {
		super(context);
		mService = service;
		mNumber = number;
		mListMessage = mService.getListRejectMessages();
	}

	@Override
	protected void onCreate() {
		super.onCreate();

		mListBox = new ScupListBox(this);
		mListBox.setWidth(-1);
		mListBox.setHeight(-1);
		mListBox.setItemMainTextSize(8);
		mListBox.show();
		// Item ids are list indexes, so itemId indexes mListMessage directly.
		for (int i = 0; i < mListMessage.size(); i++) {
			mListBox.addItem(i, mListMessage.get(i));
		}
		mListBox.setItemClickListener(new ScupListBox.ItemClickListener() {

			@Override
			public void onClick(ScupListBox listBox, int itemId, int itemGroup, boolean isButtonTouched) {
				mService.sendSMS(mNumber, mListMessage.get(itemId));
				finish();
			}
		});
	}
}
