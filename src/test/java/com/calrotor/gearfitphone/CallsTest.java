/*
 * Drives calls end to end. PHONE_STATE broadcasts play the phone's line, and watch taps answer,
 * dial, switch the speaker, hang up or reject. Each test then checks the watch screen, the started
 * intents, the audio route, the SMS sent and ShadowPhoneLine's endCall count.
 */
package com.calrotor.gearfitphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.List;

/** Calls made and taken on the watch, the phone's telephony given by ShadowPhoneLine. */
@Config(shadows = ShadowPhoneLine.class)
public class CallsTest extends AppTestBase {
	private AudioManager mAudio;

	@Before
	public void setUpCalls() throws Exception {
		// The count is static, so it is reset here or one test's hang-ups would carry into the
		// next.
		ShadowPhoneLine.sEndCallCount = 0;
		mAudio = mApp.getSystemService(AudioManager.class);
		// Adam is starred, so he is item 0 of the favorites list and the name shown for 5550101.
		PhoneProvider.addContact("Adam", "5550101", true);
	}

	/**
	 * Writes the keys in the layout that MainActivity's listener uses: the enable flag,
	 * Status_size, then Status_0 onward. With no messages Status_size is 0.
	 */
	private void storeRejectMessages(boolean enabled, String... messages) {
		prefs().edit().putBoolean("PREF_ENABLE_CALL_REJECT_MSG", enabled)
				.putInt("Status_size", messages.length).commit();
		for (int i = 0; i < messages.length; i++) {
			prefs().edit().putString("Status_" + i, messages[i]).commit();
		}
	}

	@Test
	public void outgoingCallIsDialledSpeakerSwitchedAndEndedFromTheWatch() throws Exception {
		PhoneProvider.addContact("Bea", "555 0102", true);
		startApp();
		// Button 1 of the menu opens the favorites, item 0 is Adam, and the action button dials
		// him.
		mWatch.tapButton(1);
		idle();
		mWatch.tapItem(0);
		idle();
		mWatch.pressActionButton();
		Intent dial = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, dial.getAction());
		assertEquals("tel:5550101", dial.getDataString());

		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertEquals("== CallDialog ==\nCalling Adam\n(5550101)...\n[ic_speaker_enable]\n"
				+ "(action: ic_hang_up)", screen());
		// The speaker is asserted on only after the main looper has run 500 ms ahead.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertTrue(mAudio.isSpeakerphoneOn());
		mWatch.tapButton(0);
		assertFalse(mAudio.isSpeakerphoneOn());
		assertTrue(screen(), screen().contains("[ic_speaker_disable]"));
		// The second tap turns the speaker back on, so the check after the idle state shows that
		// hanging up switches it off.
		mWatch.tapButton(0);

		mWatch.pressActionButton();
		// The action button on a live call hangs up through ShadowPhoneLine's endCall, counted
		// once.
		assertEquals(1, ShadowPhoneLine.sEndCallCount);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertFalse(mAudio.isSpeakerphoneOn());
		// After the call the watch is back on the favorites list it dialled from.
		assertTrue(mWatch.getTopDialog() instanceof FavoriteContactDialog);

		mWatch.tapItem(1);
		idle();
		mWatch.pressActionButton();
		// Item 1 is Bea, and her number keeps its space: the tel: URI's part reads "555 0102".
		assertEquals("555 0102",
				shadowOf(mApp).getNextStartedActivity().getData().getSchemeSpecificPart());
	}

	@Test
	public void incomingCallRingsOnTheWatchIsAnsweredThereAndClosesOnIdle() throws Exception {
		startApp();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		assertEquals("== IncomingCallDialog ==\nIncoming call...\nAdam\n(5550101)\n"
				+ "[ic_answer_call]\n(action: ic_hang_up)", screen());
		// The wait is wall-clock time rather than an idle of the main looper.
		Thread.sleep(300);
		assertTrue(mWatch.getVibrationCount() > 0);

		mWatch.tapButton(0);
		List<Intent> sent = shadowOf(mApp).getBroadcastIntents();
		// Answering is the last broadcast sent: a media button intent carrying a headset-hook key.
		Intent answer = sent.get(sent.size() - 1);
		assertEquals(Intent.ACTION_MEDIA_BUTTON, answer.getAction());
		KeyEvent key = answer.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		assertEquals(KeyEvent.KEYCODE_HEADSETHOOK, key.getKeyCode());

		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		assertTrue(screen(), screen().contains("On call...\nAdam\n(5550101)\n[ic_speaker_enable]"));
		assertTrue(mAudio.isSpeakerphoneOn());
		mWatch.tapButton(0);
		assertFalse(mAudio.isSpeakerphoneOn());

		phoneState(TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(mWatch.getTopDialog() instanceof FirstDialog);

		// With PREF_CHECKBOX off, a ringing call leaves the menu on top.
		prefs().edit().putBoolean("PREF_CHECKBOX", false).commit();
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		assertTrue(mWatch.getTopDialog() instanceof FirstDialog);
	}

	@Test
	public void rejectedRingingCallGetsTheTappedMessageBySms() throws Exception {
		startApp();
		storeRejectMessages(true, "Busy", "Call you later");
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		mWatch.pressActionButton();
		idle();
		// Rejecting a ringing call ends it first, then lists the stored messages in their stored
		// order.
		assertEquals(1, ShadowPhoneLine.sEndCallCount);
		assertEquals("== RejectMessageDialog ==\nBusy\nCall you later", screen());
		// Item 1 is the second message. It goes by SMS to the ringing number, and the list then
		// closes back to the incoming call dialog.
		mWatch.tapItem(1);
		assertEquals("5550101", shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams().getDestinationAddress());
		assertEquals("Call you later", shadowOf(SmsManager.getDefault())
				.getLastSentTextMessageParams().getText());
		assertTrue(mWatch.getTopDialog() instanceof IncomingCallDialog);
	}

	@Test
	public void noMessageListOpensWhenTheOptionIsOffOrNoneIsStored() throws Exception {
		startApp();
		storeRejectMessages(false, "Busy");
		phoneState(TelephonyManager.EXTRA_STATE_RINGING, "5550101");
		mWatch.pressActionButton();
		idle();
		assertTrue(mWatch.getTopDialog() instanceof IncomingCallDialog);

		// The option is enabled but no messages are stored, so pressing again still opens no list.
		storeRejectMessages(true);
		mWatch.pressActionButton();
		idle();
		assertTrue(mWatch.getTopDialog() instanceof IncomingCallDialog);
	}
}
