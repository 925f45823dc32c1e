/*
 * Tests the service's lifetime: refusing to start on an unsupported phone, rescheduling itself
 * after its task is removed, dropping its listeners when destroyed, and reloading the call log
 * when the log reports a change.
 */
package com.calrotor.gearfitphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.os.SystemClock;
import android.provider.CallLog;
import android.telephony.TelephonyManager;

import com.samsung.android.sdk.cup.Scup;
import com.samsung.android.sdk.cup.ScupDevice;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowToast;

public class ServiceTest extends AppTestBase {

	@Test
	public void serviceStopsWithAToastOnAnotherMakersPhoneOrWithoutTheManagerApp() {
		// Each refusal shows its own toast and stops the service before any dialog reaches the
		// watch.
		ShadowBuild.setManufacturer("Google");
		GearFitPhoneService service = startService();
		assertEquals("Your device is not Samsung device.", ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(mWatch.getTopDialog());

		ShadowBuild.setManufacturer("samsung");
		// The manufacturer is set back to samsung, so only the missing manager app is left to fail
		// on.
		shadowOf(mApp.getPackageManager()).removePackage(Scup.MANAGER_PACKAGE);
		service = startService();
		assertEquals("You should install Gear Fit Manager application first.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(shadowOf(service).isStoppedBySelf());
		assertNull(mWatch.getTopDialog());
	}

	@Test
	public void restartAfterTheTaskIsRemovedOpensNoMenuOnce() throws Exception {
		startApp().onTaskRemoved(null);
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(
				mApp.getSystemService(AlarmManager.class)).peekNextScheduledAlarm();
		// The clock does not move between the call and this read, so the alarm is exactly one
		// second ahead, and its intent targets the service.
		assertEquals(SystemClock.elapsedRealtime() + 1000, alarm.triggerAtTime);
		assertEquals(GearFitPhoneService.class.getName(),
				shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

		// A fresh watch, then two creations: the first after the task removal shows no menu, and
		// the next one does.
		ScupDevice.reset();
		Robolectric.buildService(GearFitPhoneService.class).create();
		idle();
		assertNull(ScupDevice.get().getTopDialog());
		Robolectric.buildService(GearFitPhoneService.class).create();
		idle();
		assertTrue(ScupDevice.get().getTopDialog() instanceof FirstDialog);
	}

	@Test
	public void stoppedServiceNoLongerObservesTheCallLogNorRings() throws Exception {
		startApp().onDestroy();
		// Once destroyed, the service leaves no observer on the call log, and a ringing call no
		// longer opens the incoming call dialog.
		assertTrue(shadowOf(mApp.getContentResolver())
				.getContentObservers(CallLog.Calls.CONTENT_URI).isEmpty());
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		assertTrue(mWatch.getTopDialog() instanceof FirstDialog);
	}

	@Test
	public void aChangeInTheCallLogReloadsTheList() throws Exception {
		PhoneProvider.addCall("5550199", CallLog.Calls.MISSED_TYPE, marchNinth());
		startApp();
		PhoneProvider.addCall("5550155", CallLog.Calls.INCOMING_TYPE, marchNinth());
		// The notification alone, with no restart, makes the list include the call added after
		// start.
		mApp.getContentResolver().notifyChange(CallLog.Calls.CONTENT_URI, null);
		idle();
		mWatch.tapButton(0);
		idle();
		assertTrue(screen(), screen().contains("5550155 | 2:07 PM 9/3/24 | Incoming"));
	}
}
