/*
 * Shows a wearable dialog while a call rings and lasts, with the caller's name and number, a
 * button that answers the call and later toggles the speaker, and a hang-up action. The service
 * creates it on RINGING, calls OnCallingHandle on OFFHOOK and finish on IDLE. A timer vibrates the
 * device and refreshes the dialog until the call is answered or the dialog ends.
 */
package com.calrotor.gearfitphone;

import android.content.Context;
import android.graphics.Color;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

import java.util.Timer;
import java.util.TimerTask;

public class IncomingCallDialog extends ScupDialog {
	private ScupLabel mLabel;
	private final GearFitPhoneService mService;
	private ScupButton mSpeakerButton;
	private boolean mIsOnCall = false;
	/**
	 * Starts as the inverse of the speaker preference because OnCallingHandle flips it once when
	 * the call starts: preference true gives false here, then true after answering from the watch.
	 */
	private boolean mIsSpeakerOn = true;
	private boolean mTimerCancel = false;
	/**
	 * Set when the call is answered from this dialog's button, so OnCallingHandle can tell that
	 * answer apart from one made on the phone.
	 */
	private boolean mFlagFromGearFit = false;
	private final int[] mBGColor = new int[] {
			Color.TRANSPARENT, Color.DKGRAY,
			Color.CYAN,

	};
	private Timer mTimer;
	private final ContactInfo mContactInfo;
	private RejectMessageDialog mRejectMessageDialog;

	public IncomingCallDialog(Context context, GearFitPhoneService service,
			ContactInfo contact) {
		super(context);
		mService = service;
		mContactInfo = contact;
		if (mService != null)
			mIsSpeakerOn = !mService.isSpeakerOnFirst();
	}

	@Override
	protected void onCreate() {
		super.onCreate();
		setWidgetAlignment(3);
		setBackEnabled(false);
		this.setActionButton(R.drawable.ic_hang_up);
		this.setActionButtonClickListener(new ActionButtonClickListener() {
			@Override
			public void onClick(ScupDialog cupDialog) {
				// Ends the call, then, when reject messages are on, at least one is stored and the
				// call was never answered, opens a RejectMessageDialog for the caller's number,
				// finishing any earlier one.
				mService.endCall();

				if (mService.isCallRejectMsgEnable()
						&& mService.getListRejectMessages().size() > 0
						&& !mIsOnCall) {
					if (mRejectMessageDialog != null
							&& mRejectMessageDialog.getId() > 0) {
						mRejectMessageDialog.finish();
						mRejectMessageDialog = null;
					}
					mRejectMessageDialog = new RejectMessageDialog(
							IncomingCallDialog.this.getContext(), mService,
							mContactInfo.getNumber());
				}
			}
		});
		mLabel = new ScupLabel(this);
		mLabel.setSingleLineModeEnabled(false);
		mLabel.setTextSize(8);
		mLabel.setText("Incoming call...\n" + mContactInfo.getName() + "\n("
				+ mContactInfo.getNumber() + ")");
		mLabel.show();
		mSpeakerButton = new ScupButton(this);
		mSpeakerButton.setIcon(R.drawable.ic_answer_call);
		mSpeakerButton.setBackgroundColor(mBGColor);
		mSpeakerButton.show();
		mSpeakerButton.setClickListener(new ScupButton.ClickListener() {
			@Override
			public void onClick(ScupButton cupWidget) {
				// Answer the ringing call, or toggle the speaker once on call
				if (!mIsOnCall) {
					// Set before answerCall so it is already true when the OFFHOOK broadcast
					// reaches OnCallingHandle.
					mFlagFromGearFit = true;
					mService.answerCall();
				} else {
					mIsSpeakerOn = !mIsSpeakerOn;
					mService.enableSpeaker(mIsSpeakerOn);
					if (mIsSpeakerOn) {
						mSpeakerButton.setIcon(R.drawable.ic_speaker_enable);
					} else {
						mSpeakerButton.setIcon(R.drawable.ic_speaker_disable);
					}
					update();
				}
			}
		});
		mTimer = new Timer();
		// Ticks on the Timer's own thread, first after 100 ms and then every 600 ms; once
		// mTimerCancel is set, ticks do nothing, and an IllegalStateException from update is
		// printed and that tick skipped.
		mTimer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {
				if (!mTimerCancel && IncomingCallDialog.this != null && IncomingCallDialog.this.getId() > 0) {
					vibrate(5);
					try {
						update();
					} catch (IllegalStateException e) {
						e.printStackTrace();
					}
				}
			}
		}, 100, 600);

		updateLayout(getScreenWidth(), getScreenHeight());
	}

	@Override
	protected void onScreenChanged(float width, float height, int widthPixel,
			int heightPixel) {
		updateLayout(width, height);
		super.onScreenChanged(width, height, widthPixel, heightPixel);
	}

	/**
	 * Picks one of two size and padding sets depending on whether the screen is wider than tall;
	 * runs at creation and on each screen change.
	 */
	private void updateLayout(float screenWidth, float screenHeight) {
		if (screenWidth > screenHeight) {
			mLabel.setWidth(81);
			mLabel.setHeight(-2);
			mSpeakerButton.setWidth(-2);
			mSpeakerButton.setHeight(-1);
			mSpeakerButton.setPadding(0, 0, 0, 0);
		} else {
			mLabel.setWidth(-2);
			mLabel.setHeight(-2);
			mSpeakerButton.setWidth(-1);
			mSpeakerButton.setHeight(-2);
			mSpeakerButton.setPadding(0, 10, 0, 0);
		}
	}

	/**
	 * Only the first OFFHOOK stops the ring timer and sets the speaker; a later one keeps the
	 * speaker as it is. Answered on the phone, the speaker is forced off: true, then flipped.
	 */
	public void OnCallingHandle() {
		if (mLabel != null && mSpeakerButton != null) {
			if (!mIsOnCall) {
				mIsOnCall = true;
				mTimerCancel = true;
				if (mTimer != null) {
					mTimer.cancel();
					mTimer = null;
				}
				if (!mFlagFromGearFit)
					mIsSpeakerOn = true;
				mIsSpeakerOn = !mIsSpeakerOn;
			}
			// Runs on every OFFHOOK, reapplying the current speaker state even after the first
			// one.
			mService.enableSpeaker(mIsSpeakerOn);
			mLabel.setText("On call...\n" + mContactInfo.getName() + "\n("
					+ mContactInfo.getNumber() + ")");
			if (mIsSpeakerOn) {
				mSpeakerButton.setIcon(R.drawable.ic_speaker_enable);
			} else {
				mSpeakerButton.setIcon(R.drawable.ic_speaker_disable);
			}
			update();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void finish() {
		// Turning the speaker off and stopping the timer here means a dialog closed on IDLE leaves
		// neither running.
		mService.enableSpeaker(false);
		mTimerCancel = true;
		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
		super.finish();
	}
}
