package com.calrotor.gearfitphone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.telephony.TelephonyManager;

import com.samsung.android.sdk.cup.Scup;
import com.samsung.android.sdk.cup.ScupDevice;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.lang.reflect.Field;
import java.util.Calendar;

/**
 * The host's part: a Samsung phone with the watch manager app, its contacts and call log
 * (PhoneProvider), a new watch (ScupDevice), and the app started from its launcher.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected final Application mApp = RuntimeEnvironment.getApplication();
	protected ScupDevice mWatch;

	@Before
	public void setUpPhone() {
		ShadowBuild.setManufacturer("samsung");
		PackageInfo manager = new PackageInfo();
		manager.packageName = Scup.MANAGER_PACKAGE;
		shadowOf(mApp.getPackageManager()).installPackage(manager);
		PhoneProvider.install();
		ScupDevice.reset();
		mWatch = ScupDevice.get();
	}

	/** Opens the launcher and creates the service from the intent that it started. */
	protected GearFitPhoneService startService() {
		Robolectric.buildActivity(MainActivity.class).setup();
		Intent intent = shadowOf(mApp).getNextStartedService();
		GearFitPhoneService service = Robolectric.buildService(GearFitPhoneService.class, intent)
				.create().get();
		idle();
		return service;
	}

	/** startService, then waits until the service has loaded the contacts and the call log. */
	protected GearFitPhoneService startApp() throws Exception {
		GearFitPhoneService service = startService();
		Field loading = GearFitPhoneService.class.getDeclaredField("mIsGettingCallLogs");
		loading.setAccessible(true);
		long end = System.currentTimeMillis() + 5000;
		while ((service.mListCallLog == null || loading.getBoolean(service))
				&& System.currentTimeMillis() < end) {
			Thread.sleep(5);
		}
		idle();
		return service;
	}

	protected static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The phone's PHONE_STATE broadcast, delivered. */
	protected void phoneState(String state, String number) {
		mApp.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
		idle();
	}

	protected SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(mApp);
	}

	protected String screen() {
		return mWatch.getScreen();
	}

	/** 14:07 on 9 March 2024, local time. */
	protected static long marchNinth() {
		Calendar calendar = Calendar.getInstance();
		calendar.set(2024, Calendar.MARCH, 9, 14, 7);
		return calendar.getTimeInMillis();
	}
}
