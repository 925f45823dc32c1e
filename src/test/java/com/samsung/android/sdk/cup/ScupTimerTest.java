/*
 * Checks the timer widget's packet traffic both ways. Setting and starting the timer send packets
 * to the watch, and packets from the watch reach its TimeListener. A reconnect sends the set time
 * again along with the time the watch last reported. mHeard records each listener call in order.
 */
package com.samsung.android.sdk.cup;

import static org.junit.Assert.assertEquals;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

/** The watch timer widget: packets to the watch, and the watch's packets back. */
@RunWith(RobolectricTestRunner.class)
public class ScupTimerTest {
	private ScupDevice mWatch;
	private ScupTimer mTimer;
	private final List<String> mHeard = new ArrayList<String>();
	private final ScupTimer.TimeListener mListener = new ScupTimer.TimeListener() {
		@Override
		public void onTimeExpired(ScupTimer timer) {
			mHeard.add("expired");
		}

		@Override
		public void onTimeChange(ScupTimer timer, int min, int sec) {
			mHeard.add(min + ":" + sec);
		}
	};

	@Before
	public void setUp() {
		ScupDevice.reset();
		mWatch = ScupDevice.get();
		mTimer = new ScupTimer(new ScupDialog(RuntimeEnvironment.getApplication()),
				ScupTimer.STYLE_TIMER);
		mTimer.setTimeListener(mListener);
	}

	private ByteBuffer lastPacket(int back) {
		List<byte[]> packets = mWatch.getPackets();
		// back counts from the newest packet: 0 is the last sent, 1 the one before it.
		return ByteBuffer.wrap(packets.get(packets.size() - 1 - back));
	}

	/** Header, then each value an int (tag 3), but a listener event's second value a byte (tag 1). */
	private byte[] fromWatch(int classId, int funcId, int... values) {
		// The first 13 bytes are the header: dialog and widget ids, class id, then the one-byte
		// function id.
		ByteBuffer packet = ByteBuffer.allocate(13 + values.length * 5)
				.putInt(mTimer.getDialogId()).putInt(mTimer.getId()).putInt(classId)
				.put((byte) funcId);
		for (int i = 0; i < values.length; i++) {
			if (funcId == 2 && i == 1) {
				packet.put((byte) 1).put((byte) values[i]);
			} else {
				packet.put((byte) 3).putInt(values[i]);
			}
		}
		return packet.array();
	}

	private void assertTime(ByteBuffer packet, int funcId, int min, int sec) {
		// Offsets follow the header: the class id is at 8 and the function id at 12. Each tag and
		// its int then sit five bytes apart, tags at 13 and 18, values at 14 and 19.
		assertEquals(20, packet.getInt(8));
		assertEquals(funcId, packet.get(12));
		assertEquals(3, ScupCommunicator.unpackDataType(packet, 13));
		assertEquals(min, ScupCommunicator.unpackIntParam(packet, 14));
		assertEquals(3, ScupCommunicator.unpackDataType(packet, 18));
		assertEquals(sec, ScupCommunicator.unpackIntParam(packet, 19));
	}

	@Test
	public void timeAndStartReachTheWatchAndItsEventsReachTheListener() {
		mTimer.setTime(10, 30);
		mTimer.start();
		// setTime goes out as function 17 with 10 and 30, and start follows it as function 19.
		assertTime(lastPacket(1), 17, 10, 30);
		assertEquals(19, lastPacket(0).get(12));

		// Event 2 carries minutes and seconds and event 1 the expiry. The class 21 packet is
		// addressed to another class, so the listener hears only two calls.
		mWatch.sendToPhone(fromWatch(20, 2, mListener.hashCode(), 2, 9, 59));
		mWatch.sendToPhone(fromWatch(21, 2, mListener.hashCode(), 2, 9, 58));
		mWatch.sendToPhone(fromWatch(20, 2, mListener.hashCode(), 1));
		assertEquals("[9:59, expired]", mHeard.toString());
	}

	@Test
	public void reconnectReplaysTheSetTimeAndTheCurrentOne() {
		mTimer.setTime(10, 30);
		mTimer.start();
		// Function 4 from the watch reports 7:15 as the current time.
		mWatch.sendToPhone(fromWatch(20, 4, 7, 15));
		mWatch.reconnect();
		// After the reconnect the last packet is function 23 with 7:15 and a third int, 1, at
		// offset 24.
		assertTime(lastPacket(0), 23, 7, 15);
		assertEquals(1, ScupCommunicator.unpackIntParam(lastPacket(0), 24));
		boolean timeResent = false;
		// The first two packets are the original setTime and start, and the 10:30 setTime must
		// appear again among the later ones.
		for (byte[] packet : mWatch.getPackets().subList(2, mWatch.getPackets().size())) {
			if (packet[12] == 17) {
				assertTime(ByteBuffer.wrap(packet), 17, 10, 30);
				timeResent = true;
			}
		}
		assertEquals(true, timeResent);
	}
}
