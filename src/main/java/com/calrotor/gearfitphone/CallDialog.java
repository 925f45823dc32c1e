/*
 * Shows a dialog that asks whether to call one contact, then dials or hangs up through the phone
 * service and lets the user toggle the speakerphone. The constructor registers the inner callback
 * with the service, which later reports the call starting (onCalling) and ending (onCallEnded).
 * The isCalling flag links the two halves: the action button sets it before dialing, onCalling
 * acts only while it is set, and onCallEnded clears it and closes the dialog. mIsSpeakerOn is
 * shared by the speaker button and onCalling, so the icon and the service setting change together.
 */
package com.calrotor.gearfitphone;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;

import com.samsung.android.sdk.cup.ScupButton;
import com.samsung.android.sdk.cup.ScupDialog;
import com.samsung.android.sdk.cup.ScupLabel;

public class CallDialog extends ScupDialog {

    private final GearFitPhoneService mService;
    private final ContactInfo mContactInfo;
    
    private boolean isCalling = false;
    private boolean mIsSpeakerOn = false;
    
    private ScupLabel mLabel;
    private ScupButton mSpeakerButton;
    
    private final int[] mBGColor = { Color.TRANSPARENT, Color.DKGRAY, Color.CYAN };

    public CallDialog(final Context context, GearFitPhoneService service, ContactInfo contact) {
        super(context);
        mService = service;
        mContactInfo = contact;
        
        
        // The service reports call progress through mCallBackListener once it is registered here
        // in the constructor, before onCreate has built any widgets.
        mService.setCallbackListener(mCallBackListener);
    }

    @Override
    protected void onCreate() {
        super.onCreate();

        setWidgetAlignment(3);

        mLabel = new ScupLabel(this);
        mLabel.setSingleLineModeEnabled(false);
        mLabel.setTextSize(7.5f);
        // For a contact named Ann with number 555 the label reads "Call Ann" on one line and
        // "(555) ?" on the next, which is why single-line mode is turned off above.
        mLabel.setText("Call " + mContactInfo.getName() + "\n(" + mContactInfo.getNumber() + ") ?");
        mLabel.show();

        setActionButtonClickListener(new ActionButtonClickListener() {
            @Override
            public void onClick(ScupDialog dialog) {
                // isCalling flips on each press. The first press dials and the next ends the call.
                // onCalling does nothing unless this flag is set.
                if (isCalling) {
                    mService.endCall();
                    isCalling = false;
                } else {
                    mService.callNumber(mContactInfo.getNumber());
                    isCalling = true;
                }
            }
        });
        
        // The speaker button is not shown here. It appears only once onCalling runs.
        mSpeakerButton = new ScupButton(this);
        mSpeakerButton.setIcon(R.drawable.ic_speaker_disable);
        mSpeakerButton.setBackgroundColor(mBGColor);
        mSpeakerButton.setClickListener(new ScupButton.ClickListener() {
            @Override
            public void onClick(ScupButton button) {
                // The flag is flipped before the service call. If onCalling has already turned the
                // speaker on, the first press here sends enableSpeaker(false) and shows the
                // disabled icon.
                mIsSpeakerOn = !mIsSpeakerOn;
                mService.enableSpeaker(mIsSpeakerOn);
                if (mIsSpeakerOn) {
                    mSpeakerButton.setIcon(R.drawable.ic_speaker_enable);
                } else {
                    mSpeakerButton.setIcon(R.drawable.ic_speaker_disable);
                }
                update();
            }
        });

        // Apply the layout for the current screen size.
        updateLayout(getScreenWidth(), getScreenHeight());
    }

    @Override
    protected void onScreenChanged(float widthDp, float heightDp, int widthPx, int heightPx) {
        updateLayout(widthDp, heightDp);
        super.onScreenChanged(widthDp, heightDp, widthPx, heightPx);
    }

    private void updateLayout(float widthDp, float heightDp) {
        // Landscape gives the label a fixed width of 81 and removes the button padding; portrait
        // puts 10 of top padding on the speaker button.
        if (widthDp > heightDp) {
            // Landscape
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

    /*--------------------------------------------------
     *
     *     Inner class
     *
     *--------------------------------------------------*/

    public static interface CallBackListener {
    	public abstract void onCalling();
    	public abstract void onCallEnded();
    }
    
    private final CallBackListener mCallBackListener = new CallBackListener() {
		
		@Override
		public void onCalling() {
			if (!isCalling) {
				return;
			}
			// Returns without touching any widget unless getId() is positive, the same test the
			// other dialogs use before finishing a dialog.
			if (CallDialog.this == null || CallDialog.this.getId() <= 0) {
				return;
			}
			// Once the call is under way, back is disabled and the action button shows the hang-up
			// icon. The next action press goes to endCall because isCalling is true.
			CallDialog.this.setBackEnabled(false);
			CallDialog.this.setActionButton(R.drawable.ic_hang_up);
			if (mService.isSpeakerOnFirst()) {
				mIsSpeakerOn = true;
				// The speaker is switched on 500 ms later by a Handler on the current thread's
				// looper, while the flag and the icon change at once.
				new Handler().postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mService.enableSpeaker(true);
					}
				}, 500);
				mSpeakerButton.setIcon(R.drawable.ic_speaker_enable);
			}
			mSpeakerButton.show();
			mLabel.setText("Calling " + mContactInfo.getName() + "\n("
			        + mContactInfo.getNumber() + ")...");
			CallDialog.this.update();
		}

		@Override
		public void onCallEnded() {
			// Clearing the flag first means any later onCalling event is ignored.
			isCalling = false;
			// The speaker is turned off before finish(), whether or not it was on.
			mService.enableSpeaker(false);
			CallDialog.this.finish();
		}
	};

}
