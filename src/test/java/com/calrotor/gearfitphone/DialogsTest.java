/*
 * Checks what the watch's menu and its three lists show, built from contacts and calls put into
 * PhoneProvider before the app starts. Each test also checks that a tapped entry opens the call
 * dialog for its number.
 */
package com.calrotor.gearfitphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.provider.CallLog;

import org.junit.Test;

/** The watch menu and the three lists it opens, each tap leading to the call dialog. */
public class DialogsTest extends AppTestBase {

	/**
	 * *Voicemail starts with no letter, alice is lower case and only Adam is starred, which gives
	 * the lists' grouping and filtering a case each.
	 */
	private void contacts() {
		PhoneProvider.addContact("*Voicemail", "5550100", false);
		PhoneProvider.addContact("Adam", "5550101", true);
		PhoneProvider.addContact("alice", "5550102", false);
		PhoneProvider.addContact("Bob", "5550103", false);
	}

	@Test
	public void menuButtonsOpenTheirListsWhichSayWhenEmptyAndBackReturnsToTheMenu()
			throws Exception {
		startApp();
		String[] opened = { "CallLogDialog ==\nNo call logs",
				"FavoriteContactDialog ==\nNo favorites", "ContactDialog ==\nNo contacts" };
		// Buttons 0, 1 and 2 open the call log, favorites and contacts. With nothing stored, each
		// list shows its empty text.
		for (int i = 0; i < opened.length; i++) {
			mWatch.tapButton(i);
			idle();
			assertEquals("== " + opened[i], screen());
			mWatch.pressBack();
			assertTrue(mWatch.getTopDialog() instanceof FirstDialog);
		}
	}

	@Test
	public void callLogShowsNameOrNumberDateAndTypeAndATapOffersTheCall() throws Exception {
		contacts();
		PhoneProvider.addCall("5550101", CallLog.Calls.INCOMING_TYPE, marchNinth());
		PhoneProvider.addCall("5550199", CallLog.Calls.OUTGOING_TYPE, marchNinth());
		startApp();
		mWatch.tapButton(0);
		idle();
		// A known number shows its contact's name and an unknown one its number; both calls share
		// the date from marchNinth.
		assertEquals("== CallLogDialog ==\nAdam | 2:07 PM 9/3/24 | Incoming\n"
				+ "5550199 | 2:07 PM 9/3/24 | Outgoing", screen());
		mWatch.tapItem(1);
		idle();
		// The unknown caller has no name, so the call dialog shows "Call " followed by the number
		// alone.
		assertEquals("== CallDialog ==\nCall \n(5550199) ?\n(action)", screen());
	}

	@Test
	public void favoritesListOnlyStarredContacts() throws Exception {
		contacts();
		startApp();
		mWatch.tapButton(1);
		idle();
		assertEquals("== FavoriteContactDialog ==\nAdam | 5550101", screen());
		mWatch.tapItem(0);
		idle();
		assertTrue(screen(), screen().contains("Call Adam\n(5550101) ?"));
	}

	@Test
	public void contactsFilterByFirstLetterAndFollowTheWatchsOrientation() throws Exception {
		contacts();
		// A contact without a name is added too, and it appears on none of the #, A or B pages.
		PhoneProvider.addContact(null, "5550104", false);
		startApp();
		mWatch.tapButton(2);
		idle();
		assertEquals("== ContactDialog ==\n< # >\n*Voicemail | 5550100", screen());
		mWatch.turnSpinner(1);
		assertEquals("== ContactDialog ==\n< A >\nAdam | 5550101\nalice | 5550102", screen());
		// Turned, the other spinner shows, on the same letter.
		mWatch.rotate();
		assertEquals("== ContactDialog ==\n< A >\nAdam | 5550101\nalice | 5550102", screen());
		mWatch.turnSpinner(2);
		assertEquals("== ContactDialog ==\n< B >\nBob | 5550103", screen());
		// Item id 3 is Bob, the fourth of *Voicemail, Adam, alice and Bob, though he stands alone
		// on the B page.
		mWatch.tapItem(3);
		idle();
		assertTrue(screen(), screen().contains("Call Bob\n(5550103) ?"));
	}
}
