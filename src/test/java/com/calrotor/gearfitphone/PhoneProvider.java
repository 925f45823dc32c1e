/*
 * Answers the app's content queries for contacts and the call log from two static row lists. Call
 * log queries get every call, and contact queries get the rows their table's filter keeps.
 * install() must run before each test: it clears the rows and registers this one provider under
 * both authorities. Inserts, updates and deletes change nothing.
 */
package com.calrotor.gearfitphone;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The phone's contacts and call log (the host's part), answering the app's queries from the rows
 * that a test or the start example gives.
 */
public class PhoneProvider extends ContentProvider {
	/** display_name, _id, number, starred: the first column is what a contact lookup by _ID reads. */
	private static final List<Object[]> sContacts = new ArrayList<Object[]>();
	/** number, type, date. */
	private static final List<Object[]> sCalls = new ArrayList<Object[]>();

	public static void install() {
		// The lists are static and outlive a test, so they are emptied before each one.
		sContacts.clear();
		sCalls.clear();
		Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
	}

	public static void addContact(String name, String number, boolean starred) {
		// Ids count from 1 in the order contacts are added, so the second contact's _id is 2.
		// starred is stored as the text "1" or "0".
		sContacts.add(new Object[] { name, sContacts.size() + 1, number, starred ? "1" : "0" });
	}

	public static void addCall(String number, int type, long date) {
		sCalls.add(new Object[] { number, type, date });
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (CallLog.AUTHORITY.equals(uri.getAuthority())) {
			MatrixCursor calls = new MatrixCursor(new String[] { CallLog.Calls.NUMBER,
					CallLog.Calls.TYPE, CallLog.Calls.DATE });
			for (Object[] row : sCalls) {
				calls.addRow(row);
			}
			return calls;
		}
		// The first path segment names the table. Tables other than phone_lookup and contacts get
		// every contact row.
		String table = uri.getPathSegments().get(0);
		MatrixCursor contacts = new MatrixCursor(new String[] { "display_name", "_id", "data1",
				"starred" });
		for (Object[] row : sContacts) {
			// && binds before ||. So phone_lookup keeps rows whose number equals the URI's last
			// segment, and contacts keeps the row whose _id, as text, equals the first selection
			// argument.
			if (table.equals("phone_lookup") && !row[2].equals(uri.getLastPathSegment())
					|| table.equals("contacts") && !row[1].toString().equals(selectionArgs[0])) {
				continue;
			}
			contacts.addRow(row);
		}
		return contacts;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
