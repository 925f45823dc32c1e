package com.calrotor.gearfitphone;

/**
 * One phone number of a contact, as the dialogs list and call it.
 */
public class ContactInfo {
	private long mId;
	private String mName;
	private String mNumber;
	private boolean mIsFavorite = false;

	public void setId(long id) {
		mId = id;
	}

	public void setName(String name) {
		mName = name;
	}

	public String getName() {
		return mName;
	}

	public void setNumber(String number) {
		mNumber = number;
	}

	public String getNumber() {
		return mNumber;
	}

	public void setFavorite() {
		mIsFavorite = true;
	}
}
