/*
 * Runs as an Android service that links the phone to the Samsung wearable SDK (Scup), keeps
 * in-memory lists of contacts, favorite contacts and recent call logs, and drives the
 * incoming-call dialog from phone-state broadcasts. onCreate initializes Scup and stops if that
 * fails; otherwise it registers a call-log observer and a phone-state receiver, loads both lists
 * on a background thread, and shows FirstDialog unless this start is a restart. onTaskRemoved
 * schedules a restart one second later and stores a flag so the restarted onCreate skips
 * FirstDialog. Clients reach the service through MyBinder and call answerCall, endCall,
 * callNumber, sendSMS and enableSpeaker, while the dialogs read the public lists.
 */
package com.calrotor.gearfitphone;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.ContentObserver;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.cup.Scup;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class GearFitPhoneService extends Service {
	private static final String TAG = "GEARFIT_PHONE_SERVICE";
	private static final String RESTART_SERVICE_TAG = "RESTART_SERVICE";
	private static final String PREF_ENABLE_CALL_REJECT_MSG = "PREF_ENABLE_CALL_REJECT_MSG";
	private static final String PREF_ENABLE_INCOMING_CALL_KEY = "PREF_CHECKBOX";
	private static final String PREF_ENABLE_SPEAKER_FIRST = "PREF_SPEAKER_ON";
	private static final String PREF_DATE_FORMAT_KEY = "PREF_LIST";
	/**
	 * Debug output goes to Log.d only while this equals 1; it is static and not final, so it is
	 * shared by all instances.
	 */
	private static int DEBUG_LOG_ENABLE = 1;
	private final MyBinder mBinder = new MyBinder();
	private ContentResolver mContentResolver;
	private SharedPreferences mSharedPreferences;
	/**
	 * At most one incoming-call dialog is held: it is replaced on each RINGING and dropped on
	 * IDLE.
	 */
	private IncomingCallDialog mIncomingCallDialog;
	/**
	 * Set through setCallbackListener and told when the phone goes off-hook or back to idle; it
	 * stays null until a client sets it.
	 */
	private CallDialog.CallBackListener mCallBackListener;
	private CallLogContentObserver mCallLogContentObserver;
	private FirstDialog mFirstDialog;
	private boolean mIsRestartService = false;
	/**
	 * True while getListCallLog runs, so the observer skips a reload that would overlap the
	 * current one.
	 */
	private boolean mIsGettingCallLogs = false;
	/**
	 * The three lists are filled by the loader thread and the observer, and are cleared and
	 * refilled in place, so a reference taken earlier sees the new content.
	 */
	public List<ContactInfo> mListContact;
	public List<ContactInfo> mListFavoriteContact;
	public List<CallLogObject> mListCallLog;

	@Override
	public void onCreate() {
		log("Service onCreate()");
		Scup scup = new Scup();

		try {
			scup.initialize(this);
		} catch (SsdkUnsupportedException e) {
			// Only the three listed failure types show a toast; any other type stops the service
			// without a message.
			if (e.getType() == SsdkUnsupportedException.VENDOR_NOT_SUPPORTED) {
				Toast.makeText(this, "Your device is not Samsung device.",
						Toast.LENGTH_LONG).show();
			} else if (e.getType() == SsdkUnsupportedException.LIBRARY_NOT_INSTALLED) {
				Toast.makeText(this,
						"You should install Gear Fit Manager application first.",
						Toast.LENGTH_LONG).show();
			} else if (e.getType() == SsdkUnsupportedException.LIBRARY_UPDATE_IS_REQUIRED) {
				Toast.makeText(this,
						"Gear Fit Manager need to be updated.",
						Toast.LENGTH_LONG).show();
			}
			stopSelf();
			// Returning here skips registering the observer and receiver, which onDestroy then
			// copes with through its null check and caught exception.
			return;
		}
		mContentResolver = getContentResolver();
		// Register Call Logs observer
		mCallLogContentObserver = new CallLogContentObserver(new Handler());
		// notifyForDescendants is true, so changes to single call rows under the URI also reach
		// the observer.
		getApplicationContext().getContentResolver().registerContentObserver(
				CallLog.Calls.CONTENT_URI, true, mCallLogContentObserver);
		// Register Phone state reciever
		registerReceiver(mPhoneStateReceiver, new IntentFilter(
				"android.intent.action.PHONE_STATE"));

		// Assigned before the background load below, which reads the date format from it.
		mSharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

		// Contacts load before call logs on a thread of their own, keeping both content queries
		// off the main thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				// Get Phone book and call logs
				getListContact();
				getListCallLog();
			}
		}).start();

		// The flag is read and then reset at once, so only the first create after an onTaskRemoved
		// restart skips FirstDialog.
		mIsRestartService = mSharedPreferences.getBoolean(RESTART_SERVICE_TAG,
				false);
		if (mIsRestartService) {
			mSharedPreferences.edit().putBoolean(RESTART_SERVICE_TAG, false)
					.commit();
			super.onCreate();
			return;
		}
		// Show First come dialog
		if (mFirstDialog != null && mFirstDialog.getId() > 0) {
			mFirstDialog.finish();
			mFirstDialog = null;
		}
		mFirstDialog = new FirstDialog(getApplicationContext(), this);
		mFirstDialog.setListener(mOnGearFitListener);
		super.onCreate();
	}

	public void setCallbackListener(CallDialog.CallBackListener listener) {
		mCallBackListener = listener;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		log("Service onStartCommand()");
		// With START_NOT_STICKY the system does not recreate the service after killing it; the
		// only restart path is the alarm set in onTaskRemoved.
		return Service.START_NOT_STICKY;
	}

	public void answerCall() {
		// Answers by faking the release of a headset hook key in an ordered media-button
		// broadcast, leaving the receiver that handles media buttons to pick up the call. Only
		// ACTION_UP is sent.
		Intent i = new Intent(Intent.ACTION_MEDIA_BUTTON);
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_UP,
				KeyEvent.KEYCODE_HEADSETHOOK);
		i.putExtra(Intent.EXTRA_KEY_EVENT, keyEvent);
		getApplicationContext().sendOrderedBroadcast(i, null);
		log("Answered incoming call !");
	}

	public void enableSpeaker(boolean enable) {
		AudioManager audioManager = (AudioManager) getApplicationContext()
				.getSystemService(Context.AUDIO_SERVICE);
		audioManager.setSpeakerphoneOn(enable);
		log("Enable Speaker : " + enable);
	}

	public void endCall() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		try {
			// Gets the hidden getITelephony object from TelephonyManager by reflection, then calls
			// its endCall by reflection too. Every reflection failure is only printed, so the log
			// line below runs even when the call was not ended.
			Method m = Class.forName(tm.getClass().getName()).getDeclaredMethod("getITelephony");
			m.setAccessible(true);
			Object telephonyService = m.invoke(tm);
			Class telephonyServiceClass = Class.forName(telephonyService
					.getClass().getName());
			Method endCallMethod = telephonyServiceClass
					.getDeclaredMethod("endCall");
			endCallMethod.invoke(telephonyService);

		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		log("User ended call");
	}

	public ArrayList<String> getListRejectMessages() {
		ArrayList<String> listMsg = new ArrayList<String>();
		// Reject messages are stored as a count under "Status_size" plus entries "Status_0"
		// onward; a count of 2 reads Status_0 and Status_1, and a missing entry adds null.
		int size = mSharedPreferences.getInt("Status_size", 0);
		for (int i = 0; i < size; i++) {
			listMsg.add(mSharedPreferences.getString("Status_" + i, null));
		}
		return listMsg;
	}

	public void sendSMS(String number, String message) {
		SmsManager smsManager = SmsManager.getDefault();
		// No sent or delivery intents are passed, so the caller gets no result for the message.
		smsManager.sendTextMessage(number, null, message, null, null);
		log("Send SMS to " + number + " : " + message);
	}

	public boolean isCallRejectMsgEnable() {
		return mSharedPreferences.getBoolean(PREF_ENABLE_CALL_REJECT_MSG, true);
	}

	public boolean isSpeakerOnFirst() {
		// Stays false while preferences are unset, which is the case when Scup initialization
		// stopped onCreate early.
		if (mSharedPreferences != null)
			return mSharedPreferences
					.getBoolean(PREF_ENABLE_SPEAKER_FIRST, true);
		return false;
	}

	/**
	 * synchronized so the loader thread and an observer callback cannot refill mListCallLog at the
	 * same time.
	 */
	private synchronized void getListCallLog() {
		log("getListCallLog()");
		mIsGettingCallLogs = true;
		if (mListCallLog != null)
			mListCallLog.clear();
		else
			mListCallLog = new ArrayList<CallLogObject>();

		// Type 1 (day/month) is the default until a format is stored. The stored value is a
		// string, "0", "1" or "2".
		int dateFormatType = 1;
		// The stored string must parse as an integer, because Integer.valueOf runs on it directly.
		if (mSharedPreferences != null)
			dateFormatType = Integer.valueOf(mSharedPreferences.getString(
					PREF_DATE_FORMAT_KEY, "1")); // Default = Type 1
		// UK Format

		Cursor callLogCursor = mContentResolver.query(
				CallLog.Calls.CONTENT_URI, null, null, null, null);

		if (callLogCursor != null) {
			int number = callLogCursor.getColumnIndex(CallLog.Calls.NUMBER);
			int type = callLogCursor.getColumnIndex(CallLog.Calls.TYPE);
			int date = callLogCursor.getColumnIndex(CallLog.Calls.DATE);
			Calendar calendar = Calendar.getInstance();

			while (callLogCursor.moveToNext()) {
				String phNumber = callLogCursor.getString(number);
				String callType = callLogCursor.getString(type);
				String callDate = callLogCursor.getString(date);
				calendar.setTimeInMillis(Long.valueOf(callDate));

				String dateString = "";
				// Calendar.HOUR runs 0 to 11, so 0 is shown as 12; 00:30 and 12:30 both start with
				// "12:".
				dateString += (calendar.get(Calendar.HOUR) == 0 ? 12 : calendar.get(Calendar.HOUR)) + ":";
				int minute = calendar.get(Calendar.MINUTE);
				// Pads single-digit minutes, so minute 5 becomes "05".
				if (minute < 10)
					dateString += "0";
				dateString += minute;
				if (calendar.get(Calendar.AM_PM) == Calendar.AM)
					dateString += " AM ";
				else
					dateString += " PM ";
				// Calendar.MONTH is zero-based, hence the +1: day 7 and month index 2 give "7/3/"
				// for type 1 and "3/7/" for type 2, each followed by the year's last two digits.
				// Type 0 and any other value keep only the time and its trailing space.
				switch (dateFormatType) {
				case 2: // Type 2 US Format
					dateString += (calendar.get(Calendar.MONTH) + 1) + "/"
							+ calendar.get(Calendar.DATE) + "/"
							+ (calendar.get(Calendar.YEAR) % 100);
					break;
				case 1: // Type 1 UK Format
					dateString += calendar.get(Calendar.DATE) + "/"
							+ (calendar.get(Calendar.MONTH) + 1) + "/"
							+ (calendar.get(Calendar.YEAR) % 100);
					break;
				case 0:
				default:
					break;
				}
				int dircode = Integer.parseInt(callType);

				CallLogObject callLogObject = new CallLogObject();
				callLogObject.setNumber(phNumber);
				callLogObject.setType(dircode);
				callLogObject.setDateTime(dateString);
				// Two lookups per row: number to contact id, then id to name; an unknown number
				// gets an empty name.
				callLogObject.setName(getContactName(getContactId(phNumber)));
				mListCallLog.add(callLogObject);

				// Stop once more than 50 items are collected
				if (mListCallLog.size() > 50) {
					log("Number of Call Logs > 50, Stop query");
					break;
				}
			}
			// Close cursor
			if (callLogCursor != null) {
				callLogCursor.close();
			}
			// The flag is cleared on both branches so later observer changes can reload again.
			mIsGettingCallLogs = false;
		} else {
			log("Can't get call log [null cursor]");
			mIsGettingCallLogs = false;
		}
	}

	/**
	 * Returns null for a null or empty number and an empty string when the lookup finds nothing;
	 * when several contacts match, the loop keeps the id of the last row.
	 */
	private String getContactId(String phoneNumber) {
		String idResult = null;
		if (phoneNumber == null || phoneNumber.length() == 0)
			return idResult;

		Uri uri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(phoneNumber));
		Cursor cursor = mContentResolver.query(uri, new String[] {
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts._ID }, null, null, null);

		idResult = "";
		if (cursor != null && cursor.moveToFirst()) {
			do {
				idResult = cursor.getString(cursor
						.getColumnIndex(ContactsContract.Contacts._ID));

			} while (cursor.moveToNext());
		}
		if (cursor != null)
			cursor.close();
		return idResult;
	}

	private String getContactName(String contactId) {
		String nameResult = "";
		// A null or empty id, which is what getContactId gives for no match, ends the chain with
		// an empty name.
		if (contactId == null || contactId.length() == 0)
			return nameResult;
		Cursor c = mContentResolver
				.query(ContactsContract.Contacts.CONTENT_URI,
						new String[] { ContactsContract.Contacts.DISPLAY_NAME },
						ContactsContract.Contacts._ID + "=?",
						new String[] { contactId }, null);

		if (c != null && c.moveToFirst()) {
			nameResult = c.getString(0);
		}
		if (c != null)
			c.close();
		return nameResult;
	}

	/**
	 * Queries phone data rows, not contacts, so a contact with two numbers appears twice; a row
	 * with STARRED equal to "1" goes into both the full list and the favorites list.
	 */
	public List<ContactInfo> getListContact() {
		if (mListContact != null)
			mListContact.clear();
		else
			mListContact = new ArrayList<ContactInfo>();

		if (mListFavoriteContact != null)
			mListFavoriteContact.clear();
		else
			mListFavoriteContact = new ArrayList<ContactInfo>();

		// Only rows that have a phone number, sorted by display name with the locale's collation.
		String where = "has_phone_number = '1'";// Filter
		String order = ContactsContract.Contacts.DISPLAY_NAME
				+ " COLLATE LOCALIZED ASC";// Sort
		// Name ASC
		Cursor cursor = mContentResolver
				.query(CommonDataKinds.Phone.CONTENT_URI, null, where, null,
						order);

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				ContactInfo contactInfo = new ContactInfo();
				contactInfo.setId(cursor.getLong(cursor
						.getColumnIndex(CommonDataKinds.Phone._ID)));
				contactInfo
						.setName(cursor.getString(cursor
								.getColumnIndex(CommonDataKinds.Phone.DISPLAY_NAME)));
				contactInfo.setNumber(cursor.getString(cursor
						.getColumnIndex(CommonDataKinds.Phone.NUMBER)));
				if (cursor.getString(
						cursor.getColumnIndex(CommonDataKinds.Phone.STARRED))
						.equals("1")) {
					contactInfo.setFavorite();
					mListFavoriteContact.add(contactInfo);
				}
				mListContact.add(contactInfo);
			} while (cursor.moveToNext());
		}
		// Close cursor
		if (cursor != null)
			cursor.close();
		return mListContact;
	}

	public void callNumber(String number) {
		log("callNumber : " + number);
		try {
			// Encodes characters such as '#' and '+' so they survive parsing of the tel: URI, and
			// a space as %20, not '+'. If encoding throws, the raw number is used.
			number = URLEncoder.encode(number, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {

			log("Error during encode phone number!!!");
			e.printStackTrace();
		}
		Intent intent = new Intent(Intent.ACTION_CALL);
		intent.setData(Uri.parse("tel:" + number));
		// FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context
		// rather than from an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

	/**
	 * The Handler is built in onCreate, so onChange runs on the main thread's looper;
	 * deliverSelfNotifications returning true lets changes this app makes trigger reloads too.
	 */
	private class CallLogContentObserver extends ContentObserver {
		public CallLogContentObserver(Handler handler) {
			super(handler);
		}

		@Override
		public boolean deliverSelfNotifications() {
			return true;
		}

		@Override
		public void onChange(boolean selfChange) {
			log("MyContentObserver.onChange(" + selfChange + ")");
			super.onChange(selfChange);
			// A change that arrives while a load is running is skipped rather than queued.
			if (!mIsGettingCallLogs)
				getListCallLog();
		}
	}

	/**
	 * Local binder: a client in the same process casts the returned IBinder to MyBinder and calls
	 * getService for direct access.
	 */
	public class MyBinder extends Binder {
		public GearFitPhoneService getService() {
			return GearFitPhoneService.this;
		}
	}

	private BroadcastReceiver mPhoneStateReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			log("Phone state = " + state);

			// RINGING builds a new dialog, OFFHOOK switches it to on-call mode, and IDLE closes
			// it; any other state is ignored.
			if (state.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
				if (mSharedPreferences != null) {
					// With the incoming-call preference off no dialog is built, but OFFHOOK and
					// IDLE still notify the callback listener.
					if (!mSharedPreferences.getBoolean(
							PREF_ENABLE_INCOMING_CALL_KEY, true))
						return;
				}
				if (mIncomingCallDialog != null && mIncomingCallDialog.getId() > 0) {
					mIncomingCallDialog.finish();
					mIncomingCallDialog = null;
				}
				String number = intent
						.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
				ContactInfo contact = new ContactInfo();
				contact.setNumber(number);
				// Same number-to-name chain as the call log, so an unknown caller shows an empty
				// name.
				contact.setName(getContactName(getContactId(number)));
				mIncomingCallDialog = new IncomingCallDialog(
						getApplicationContext(), GearFitPhoneService.this,
						contact);
				log("Imcoming call " + number);

			} else if (state.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
				if (mCallBackListener != null)
					mCallBackListener.onCalling();
				if (mIncomingCallDialog != null && mIncomingCallDialog.getId() > 0) {
					mIncomingCallDialog.OnCallingHandle();
				}
				log("On call");

			} else if (state.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
				if (mCallBackListener != null)
					mCallBackListener.onCallEnded();
				// The reference is dropped even when the id is not positive, so the next RINGING
				// always starts clean; finish also turns the speaker off.
				if (mIncomingCallDialog != null) {
					if (mIncomingCallDialog.getId() > 0) {
						mIncomingCallDialog.finish();
					}
					mIncomingCallDialog = null;
				}
				log("Call idle");
			}
		}
	};
	/**
	 * Passed to FirstDialog in onCreate; its onDestroy does nothing.
	 */
	private final OnGearFitListener mOnGearFitListener = new OnGearFitListener() {
		@Override
		public void onDestroy() {
		}

	};

	public interface OnGearFitListener {
		void onDestroy();
	}

	private void log(String msg) {
		if (DEBUG_LOG_ENABLE == 1)
			Log.d(TAG, msg);
	}

	@Override
	public void onTaskRemoved(Intent rootIntent) {
		Intent restartServiceIntent = new Intent(getApplicationContext(),
				this.getClass());
		restartServiceIntent.setPackage(getPackageName());
		PendingIntent restartServicePendingIntent = PendingIntent.getService(
				getApplicationContext(), 1, restartServiceIntent,
				PendingIntent.FLAG_ONE_SHOT);
		AlarmManager alarmService = (AlarmManager) getApplicationContext()
				.getSystemService(Context.ALARM_SERVICE);
		// The one-shot alarm fires one second later on elapsed time, which does not wake a
		// sleeping device, and restarts this service.
		alarmService.set(AlarmManager.ELAPSED_REALTIME,
				SystemClock.elapsedRealtime() + 1000,
				restartServicePendingIntent);
		// commit writes the flag synchronously, so it is stored before the process can be torn
		// down.
		mSharedPreferences.edit().putBoolean(RESTART_SERVICE_TAG, true)
				.commit();
		super.onTaskRemoved(rootIntent);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		log("Service onDestroy");

		if (mCallLogContentObserver != null) {
			getContentResolver().unregisterContentObserver(
					mCallLogContentObserver);
		}
		if (mPhoneStateReceiver != null) {
			try {
				// Throws IllegalArgumentException when the receiver was never registered, as after
				// a failed Scup initialization; clearing the field keeps a second call from trying
				// again.
				unregisterReceiver(mPhoneStateReceiver);
				mPhoneStateReceiver = null;
			} catch (IllegalArgumentException e) {
				Log.e(TAG, "Can't unregister Phone State Receiver");
				e.printStackTrace();
			}
		}
		super.onDestroy();
	}
}
