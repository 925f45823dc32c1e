package com.calrotor.gearfitphone;

import android.provider.CallLog;

/**
 * One call of the call log: number, contact name ("" when unknown), date text and call type.
 */
public class CallLogObject {
	private String mNumber;
	private String mName;
	private String mDateTime;
	private int mType;

	public void setNumber(String number) {
		mNumber = number;
	}

	public String getNumber() {
		return mNumber;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setDateTime(String dateTime) {
		mDateTime = dateTime;
	}

	public String getDateTime() {
		return mDateTime;
	}

	public void setType(int type) {
		mType = type;
	}

	/**
	 * The CallLog.Calls type as the word shown on the list item's button.
	 */
	public String getTypeInString() {
		switch (mType) {
		case CallLog.Calls.INCOMING_TYPE:
			return "Incoming";
		case CallLog.Calls.OUTGOING_TYPE:
			return "Outgoing";
		case CallLog.Calls.MISSED_TYPE:
			return "Missed";
		default:
			return "Other";
		}
	}
}
