/*
 * Checks the app's start from the launcher. The watch's first screen must be the menu, and
 * settings made on MainActivity must reach the service and come back when the screen reopens.
 */
package com.calrotor.gearfitphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.provider.CallLog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

/** The start: the README's start command runs the first test and prints what the watch shows. */
public class StartTest extends AppTestBase {

	@Test
	public void launcherStartsTheServiceAndTheWatchShowsTheMenu() throws Exception {
		PhoneProvider.addContact("Adam", "5550101", true);
		PhoneProvider.addContact("Bob", "5550102", false);
		PhoneProvider.addCall("5550101", CallLog.Calls.INCOMING_TYPE, marchNinth());
		startApp();
		// Printed so the start command shows the watch's menu.
		System.out.println(screen());
		assertEquals("== FirstDialog ==\n[call_log]\n[favorites]\n[contact]", screen());
	}

	@Test
	public void settingsChosenOnTheLauncherAreWhatTheServiceReads() throws Exception {
		PreferenceActivity settings = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ListPreference) settings.findPreference("PREF_LIST")).setValue("2");
		EditTextPreference messages = (EditTextPreference) settings
				.findPreference("PREF_REJECT_MESSAGES");
		// What the text dialog does with what the user typed.
		if (messages.getOnPreferenceChangeListener().onPreferenceChange(messages,
				"Busy\n\nCall you later\n")) {
			// The raw text is saved only once the listener accepts it. By then the listener has
			// already stored Busy and Call you later as Status_0 and Status_1, dropping the blank
			// line.
			messages.setText("Busy\n\nCall you later\n");
		}
		PhoneProvider.addCall("5550199", CallLog.Calls.MISSED_TYPE, marchNinth());

		GearFitPhoneService service = startApp();
		assertEquals(Arrays.asList("Busy", "Call you later"), service.getListRejectMessages());
		mWatch.tapButton(0);
		idle();
		// With PREF_LIST at "2" the date reads 3/9/24, month first, unlike the 9/3/24 of the
		// default in DialogsTest.
		assertTrue(screen(), screen().contains("5550199 | 2:07 PM 3/9/24 | Missed"));

		settings = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The reopened screen rebuilds its text from the Status_ keys, so the blank line and the
		// trailing newline are gone.
		assertEquals("Busy\nCall you later",
				((EditTextPreference) settings.findPreference("PREF_REJECT_MESSAGES")).getText());
	}
}
