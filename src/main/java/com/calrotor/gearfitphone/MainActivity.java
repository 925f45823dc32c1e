/*
 * Opening the launcher starts GearFitPhoneService, then shows the preferences screen. The reject
 * messages field is filled from the numbered Status_ keys, and each edit is written back into
 * them, so the screen's text and the list the service reads stay in step.
 */
package com.calrotor.gearfitphone;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;

/**
 * The launcher: starts GearFitPhoneService and is the settings screen whose preferences the
 * service reads.
 */
public class MainActivity extends PreferenceActivity {
	private static final String PREF_REJECT_MESSAGES_KEY = "PREF_REJECT_MESSAGES";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		startService(new Intent(this, GearFitPhoneService.class));
		addPreferencesFromResource(R.xml.preferences);

		// The reject messages are edited one a line and stored as
		// GearFitPhoneService.getListRejectMessages() reads them: "Status_size" and "Status_i".
		final SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());
		StringBuilder messages = new StringBuilder();
		int size = sharedPreferences.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			// Each message gets a trailing newline, and the trim below drops the last one, so Busy
			// and Call you later become "Busy\nCall you later". With Status_size absent the loop
			// runs zero times and the field is empty.
			messages.append(sharedPreferences.getString("Status_" + i, "")).append('\n');
		}
		EditTextPreference rejectMessages = (EditTextPreference) findPreference(PREF_REJECT_MESSAGES_KEY);
		rejectMessages.setText(messages.toString().trim());
		rejectMessages.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
			@Override
			public boolean onPreferenceChange(Preference preference, Object newValue) {
				SharedPreferences.Editor editor = sharedPreferences.edit();
				int count = 0;
				for (String line : newValue.toString().split("\n")) {
					if (line.trim().length() > 0) {
						// count grows only for kept lines, so blank lines leave no gaps:
						// "Busy\n\nCall you later\n" stores Status_0 Busy, Status_1 Call you later
						// and a size of 2.
						editor.putString("Status_" + count++, line.trim());
					}
				}
				editor.putInt("Status_size", count).commit();
				// Returning true lets the preference save the typed text as well.
				return true;
			}
		});
	}
}
