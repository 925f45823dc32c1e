package com.calrotor.gearfitphone;

import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTelephonyManager;

/** The phone's telephony (the host's part): a line whose endCall() the app's reflection finds. */
@Implements(TelephonyManager.class)
public class ShadowPhoneLine extends ShadowTelephonyManager {
	static int sEndCallCount;

	@Implementation
	protected static ITelephony getITelephony() {
		return new Line();
	}

	public static class Line extends ITelephony.Default {
		public void endCall() {
			sEndCallCount++;
		}
	}
}
