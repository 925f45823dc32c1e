package com.samsung.android.sdk.cup;

import android.graphics.Bitmap;
import android.util.Log;

import java.nio.ByteBuffer;

/**
 * @brief The ScupTimer class implements a clock including a timer-mode and a stopwatch-mode.
 * <p>
 * You can implement a timer as shown in the following example.<br/>
 * First, create a timer instance, implement the ScupTimer.TimeListener interface and register it as a listener.<br/>
 * Then, set the time of the timer by calling setTime() method.
 * Once you call the start() method, the timer is started.
 * If necessary, you can also change the background images of the buttons using the setButtonImage() method.
 * If you want to receive a notification for time changes in the timer,
 * you can set a time listener using the setTimeListener() method.<br/>
 * To stop the timer, you can call the stop() method.
 * To reset the timer, you can call the reset() method.<br/>
 * When the timer's time is up, the onTimeExpired() method of the ScupTimer.TimeListener will be called.<br/>
 * If a timer is not needed, release the timer instance with calling ScupWidgetBase.destroy().
 * <pre>
 * public class MainActivity extends Activity {
 *      ScupDialog dialog;
 *      ScupTimer timer1;
 *      ScupTimer timer2;
 *      @Override
 *      protected void onCreate(Bundle savedInstanceState) {
 *          super.onCreate(savedInstanceState);
 *          setContentView(R.layout.activity_main);
 *          dialog = new ScupDialog(this);
 *          timer1 = new ScupTimer(dialog, ScupTimer.STYLE_TIMER);
 *          // set timer-mode timer
 *          timer1.setTextColor(Color.BLACK);
 *          timer1.setButtonImage(BUTTON_TYPE_START, new int[] {R.drawable.btn_start_normal, R.drawable.btn_start_press});
 *          timer1.setButtonImage(BUTTON_TYPE_RESET, new int[] {R.drawable.btn_reset_normal, R.drawable.btn_reset_press});
 *          timer1.setButtonEnabled(true);
 *          timer1.setTime(10, 30);
 *          dialog.addWidget(timer1, (LinearLayout)findViewById(R.id.linear));
 *
 *          timer2 = new ScupTimer(dialog, ScupTimer.STYLE_STOP_WATCH);
 *          // set stop-watch-mode timer
 *          timer2.setTextColor(Color.BLACK);
 *          timer2.setButtonImage(BUTTON_TYPE_START, new int[] {R.drawable.btn_start_normal, R.drawable.btn_start_press});
 *          timer2.setButtonImage(BUTTON_TYPE_RESET, new int[] {R.drawable.btn_reset_normal, R.drawable.btn_reset_press});
 *          dialog.addWidget(timer2, (LinearLayout)findViewById(R.id.linear));
 *      }
 *
 *      @Override
 *      protected void onResume() {
 *          super.onResume();
 *          dialog.resume();
 *          timer1.setTimeListener( new ScupTimer.TimeListener() {
 *              public void onTimeExpired(ScupTimer timer) {
 *                  // add callback which will be called after time is expired.
 *              }
 *
 *              public void onTimeChange(ScupTimer timer, int min, int sec) {
 *                  // add callback which will be called when timer is running.
 *              }
 *          });
 *      }
 *
 *      @Override
 *      protected void onPause() {
 *          super.onPause();
 *          dialog.pause();
 *      }
 *
 *      @Override
 *      protected void onDestroy() {
 *          dialog.destroy();
 *          super.onDestroy();
 *      }
 * </pre>
 */
public class ScupTimer extends ScupWidgetBase {

    private final static int BUTTON_NUM = 2;

    /**
     * Style of this instance as a timer-mode (decrease time)
     */
    public final static int STYLE_TIMER = 1;
    /**
     * Style of this instance as a stop-watch-mode (increase time)
     */
    public final static int STYLE_STOP_WATCH = 2;

    /**
     * The button as start-button or stop-button.
     */
    public final static int BUTTON_TYPE_START = 0;
    /**
     * The button as reset-button.
     */
    public final static int BUTTON_TYPE_RESET = 1;

    /**
     * Number of button types.\n
     * A button type must be less than the value that defined in the ScupTimer.BUTTON_TYPE_MAX.
     */
    public final static int BUTTON_TYPE_MAX = 2;

    /**
     * State of the button  as released-button.
     */
    public final static int BUTTON_STATE_NORMAL = 0;
    /**
     * State of the button  as pushed-button.
     */
    public final static int BUTTON_STATE_PUSH = 1;

    /**
     * Be set as normal and push state of the button.\n
     * This index must be less than  the value that defined in the ScupTimer.BUTTON_STATE_MAX.
     */
    public final static int BUTTON_STATE_MAX = 2;

    private final static byte FUNC_SET_TIME = 17;

    private final static byte FUNC_SET_STYLE = 16;
    private final static byte FUNC_SET_TEXT_COLOR = 18;
    private final static byte FUNC_START_TIMER = 19;
    private final static byte FUNC_STOP_TIMER = 20;
    private final static byte FUNC_RESET_TIMER = 21;
    private final static byte FUNC_SET_LISTENER = 22;
    private final static byte FUNC_RECOVERY_TIMER = 23;
    private final static byte FUNC_SET_BUTTON_ENABLE = 24;
    private final static byte FUNC_SET_BUTTON_BACKGROUND = 25;

    private final static byte RECV_TIME_EXPIRED_LISTENER = 1;
    private final static byte RECV_TIME_CHANGE_LISTENER = 2;
    private final static byte RECV_LISTENER = 2;
    private final static byte RECV_TIMER_STATE = 3;
    private final static byte RECV_SYNC_DATA = 4;


    private final static int TIMER_STATE_NONE = 0;
    private final static int TIMER_STATE_START = 1;
    private final static int TIMER_STATE_PAUSE = 2;
    private final static int TIMER_STATE_EXPIRED = 3;

    /**
     * Goes into every packed command, and incoming commands carrying any other class id are
     * rejected.
     */
    private static int CLASS_ID = 20;
    private final static String TAG = ScupTimer.class.getSimpleName();

    /**
     * Indexed as [button type][button state]. Both arrays start zeroed and null, meaning no image
     * has been set.
     */
    private final long[][] mButtonBgId = new long[BUTTON_NUM][BUTTON_STATE_MAX];
    private final Bitmap[][] mButtonBg = new Bitmap[BUTTON_NUM][BUTTON_STATE_MAX];
    private int mStyle = STYLE_TIMER;
    /**
     * Opaque white. setTextColor with the same value sends nothing unless forced.
     */
    private int mTextColor = 0xFFFFFFFF;
    private int mMinute = 0;
    private int mSecond = 0;

    private TimeListener mTimerListener;
    /**
     * The last known displayed time, kept in step with remote events and resent on recovery.
     */
    private int mCurrentMin = 0;
    private int mCurrentSec = 0;
    private int mState = TIMER_STATE_NONE;
    private boolean mButtonEnable = true;

    /**
     * The TimeListener interface is used if you want to receive a notification when there is a time change in the ScupTimer.
     */
    public interface TimeListener {
        /**
         * @brief Called by the ScupTimer when the time is expired as much as set time using setTime().
         *
         * @param timer ScupTimer which is attempting to listen
         *
         * @see ScupTimer#setTime(int, int)
         * @see ScupTimer#setTimeListener(TimeListener)
         */
        void onTimeExpired(ScupTimer timer);

        /**
         * @brief Called by the ScupTimer when timer is running and time is changed.
         *
         * @param timer the ScupTimer which is attempting to listen
         * @param min minute is returning the currently running time
         * @param sec second is returning the currently running time
         *
         * @see ScupTimer#setTimeListener(TimeListener)
         */
        void onTimeChange(ScupTimer timer, int min, int sec);
    }

    /**
     * @brief Class constructor.
     *
     * @param dialog Handle of the dialog
     * @param style Style of this timer. The Style can be STYLE_STOP_WATCH or STYLE_TIMER
     *
     * @throws IllegalArgumentException If the style is neither STYLE_TIMER nor STYLE_STOP_WATCH.
     */
    public ScupTimer(ScupDialog dialog, int style) {
        // The base class is already constructed at this point.
        super(dialog, CLASS_ID);

        switch (style) {
            case STYLE_TIMER:
            case STYLE_STOP_WATCH:
                break;
            default:
                // It is destroyed before the throw, and the caller never receives this instance.
                super.destroy();
                throw new IllegalArgumentException(" The timer style is invalid.");
        }
        // mStyle starts as STYLE_TIMER, so for that style no style command is sent here.
        setStyle(style);

        for (int i = 0; i < BUTTON_NUM; i++)
            for (int j = 0; j < BUTTON_STATE_MAX; j++) {
                mButtonBgId[i][j] = 0;
                mButtonBg[i][j] = null;
            }
    }

    /**
     * @brief Sets timer style: STYLE_TIMER or STYLE_STOP_WATCH.
     *
     * STYLE_TIMER : Time is decreasing\n
     * STYLE_STOP_WATCH : Time is increasing\n
     *
     * @param style Style of this timer. The style can be STYLE_STOP_WATCH or STYLE_TIMER
     */
    private void setStyle(int style) {
        setStyle(style, false);
    }

    /**
     * With force false, a command is sent only when the style actually changes.
     */
    private void setStyle(int style, boolean force) {
        switch (style) {
            case STYLE_TIMER:
            case STYLE_STOP_WATCH:
                break;
            default:
                throw new IllegalArgumentException("Style is invalid");
        }
        if (force || mStyle != style) {
            mStyle = style;
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_STYLE);
                com.packIntParam(style, false);
                com.send();
            }
        }
    }

    /**
     * @brief Sets text color of this timer.
     *
     * @param color The color that will be set to the text
     */
    public void setTextColor(int color) {
        setTextColor(color, false);
    }

    /**
     * With force false, a command is sent only when the color changes.
     */
    private void setTextColor(int color, boolean force) {
        if (mTextColor != color || force) {
            mTextColor = color;
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TEXT_COLOR);
                com.packIntParam(color, false);
                com.send();
            }
        }
    }

    /**
     * @brief Gets the text color that is set in this timer.
     *
     * @return The text color that is set in this timer
     */
    public int getTextColor() {
        return mTextColor;
    }

    /**
     * @brief Sets the time of this timer.
     *        After setting time, this method carries an initialization of the timer.
     *        <or> If it is a STYLE_STOP_WATCH mode, the displayed time will be changed the setting time value,
     *        but the internal time starts from zero.
     *
     * @param min Minutes to be set to the timer that is between 0 to 2,147,483,647.
     *            The minutes can be over 60
     * @param sec Seconds to be set to the timer that is between 0 to 2,147,483,647.
     *            The seconds can be over 60
     *
     * @throws IllegalArgumentException  If the time set value is less than 0.
     *
     * @see ScupTimer#reset()
     * @see ScupTimer#stop()
     */
    public void setTime(int min, int sec) {
        // The private overload throws on negative input before the current time is touched. The
        // current time is reset even when min and sec equal the stored values and nothing is sent.
        setTime(min, sec, false);
        if (mStyle == STYLE_TIMER) {
            // Timer mode counts down from the set time; stopwatch mode counts up from zero
            // whatever time was set.
            mCurrentMin = mMinute;
            mCurrentSec = mSecond;
        } else if (mStyle == STYLE_STOP_WATCH) {
            mCurrentMin = 0;
            mCurrentSec = 0;
        }
    }

    /**
     * Values may exceed 59. For example, setTime(0, 90) is stored and sent as is, without being
     * normalised to 1:30.
     */
    private void setTime(int min, int sec, boolean force) {
        if (min < 0 || sec < 0) {
            throw new IllegalArgumentException("Minute or second parameter is less than zero.");
        }
        if (force || (mMinute != min) || (mSecond != sec)) {
            mMinute = min;
            mSecond = sec;
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_TIME);
                // The flag is true on every parameter except the last one of a command.
                com.packIntParam(min, true);
                com.packIntParam(sec, false);
                com.send();
            }
        }
    }

    /**
     * @brief Sets the state of the status of buttons whether enabled or not enabled.
     *
     * @param enable If this parameter is true, the button is enabled. If this parameter is false, the button is not enabled
     *
     * @see ScupTimer#isButtonEnabled()
     */
    public void setButtonEnabled(boolean enable) {
        setButtonEnabled(enable, false);
    }

    /**
     * With force false, a command is sent only when the enable state changes.
     */
    private void setButtonEnabled(boolean enable, boolean force) {
        if (mButtonEnable != enable || force) {
            mButtonEnable = enable;
            ScupCommunicator com = getCommunicator();
            if (com != null) {
                com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BUTTON_ENABLE);
                // The enable state goes on the wire as a single byte, 1 or 0.
                com.packByteParam(mButtonEnable ? (byte) 1 : (byte) 0, false);
                com.send();
            }
        }
    }

    /**
     * @brief Get the button's status whether enabled or not.
     *
     * @return Returns the status of buttons whether enabled or not. If the return value is true, the button is enabled. If the return value is false, the button is not enabled.
     *
     * @see ScupTimer#setButtonEnabled(boolean)
     */
    public boolean isButtonEnabled() {
        return mButtonEnable;
    }

    /**
     * @brief Sets background images of the buttons.
     *
     * @param type Button type that you want to set the picture, must be less than ScupTimer.BUTTON_TYPE_MAX.\n
     *
     * @param bg Bitmap array with images for normal and pushed state of the button
     *
     * @see ScupTimer#BUTTON_TYPE_START
     * @see ScupTimer#BUTTON_TYPE_RESET
     * @see ScupTimer#BUTTON_STATE_NORMAL
     * @see ScupTimer#BUTTON_STATE_PUSH
     */
    public void setButtonImage(int type, Bitmap[] bg) {
        setButtonImage(type, bg, false);
    }

    /*
     * @brief Sets background images of the buttons.
     *
     * @param type Button type that you want to set the picture, must be less than ScupTimer.BUTTON_TYPE_MAX
     *
     * @param bg Bitmap array with images for normal and pushed state of the button
     *
     * @param force Force setting the button bitmap regardless of changing the previous value
     *
     * @see ScupTimer#BUTTON_TYPE_START
     * @see ScupTimer#BUTTON_TYPE_RESET
     * @see ScupTimer#BUTTON_STATE_NORMAL
     * @see ScupTimer#BUTTON_STATE_PUSH
     */
    private void setButtonImage(int type, Bitmap[] bg, boolean force) {
        if (type < 0 || type >= BUTTON_TYPE_MAX)
            throw new IllegalArgumentException("type is invalid");
        // Exactly two images are required: one for the normal state and one for the pushed state,
        // at BUTTON_STATE_NORMAL and BUTTON_STATE_PUSH.
        if (bg == null || bg.length != BUTTON_STATE_MAX) {
            throw new IllegalArgumentException("Array size of images must be 2");
        }

        // Change detection compares only the bitmap ids. If both ids match the stored ones,
        // nothing is stored or sent unless force is set.
        boolean is_same = true;
        int[] id = new int[BUTTON_STATE_MAX];
        for (int i = 0; i < bg.length; i++) {
            id[i] = (int) getBitmapId(bg[i]);
            if (mButtonBgId[type][i] != id[i])
                is_same = false;
        }
        if (!force && is_same)
            return;

        // The bitmaps are kept so that onRecovery can send them again.
        for (int i = 0; i < bg.length; i++) {
            mButtonBgId[type][i] = id[i];
            mButtonBg[type][i] = bg[i];
        }
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_BUTTON_BACKGROUND);
            com.packIntParam(type, true);
            com.packBitmapArrayParam(id, bg, false);
            com.send();
        }
    }

    /**
     * @brief Sets background images of the buttons.
     *
     * @param type Button type that you want to set the picture, must be less than ScupTimer.BUTTON_TYPE_MAX
     *
     * @param imgResIds An array of resource identifiers of the drawable background for normal & press state of the button.
     *           The indexes must be less than the value that defined in the ScupTimer.BUTTON_STATE_MAX
     *
     * @see ScupTimer#BUTTON_TYPE_START
     * @see ScupTimer#BUTTON_TYPE_RESET
     * @see ScupTimer#BUTTON_STATE_NORMAL
     * @see ScupTimer#BUTTON_STATE_PUSH
     */
    public void setButtonImage(int type, int[] imgResIds) {
        // The images are loaded before setButtonImage(int, Bitmap[]) validates the type.
        if (imgResIds == null || imgResIds.length != BUTTON_STATE_MAX) {
            throw new IllegalArgumentException("Array size of imgResIds must be 2");
        }
        Bitmap[] bitmap = new Bitmap[imgResIds.length];
        for (int i = 0; i < imgResIds.length; i++)
            bitmap[i] = getBitmap(imgResIds[i]);
        setButtonImage(type, bitmap);
    }

    /**
     * @brief Starts this timer, or pauses it if it is already running.
     *
     * @see ScupTimer#stop()
     * @see ScupTimer#reset()
     * @see ScupTimer#setTime(int, int)
     * @see ScupTimer#setTimeListener(TimeListener)
     */
    public void start() {
        // Toggles: a second call while running pauses. From the none, paused or expired state it
        // starts. The start command is sent in every case.
        if (mState == TIMER_STATE_START)
            mState = TIMER_STATE_PAUSE;
        else
            mState = TIMER_STATE_START;

        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_START_TIMER);
            com.packVoidParam();
            com.send();
        }
    }

    /**
     * @brief Stops this timer, but the internal time keeps the current time.
     *
     * @see ScupTimer#start()
     */
    public void stop() {
        // Only a running timer becomes paused. The stop command is still sent in every other
        // state.
        if (mState == TIMER_STATE_START)
            mState = TIMER_STATE_PAUSE;
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_STOP_TIMER);
            com.packVoidParam();
            com.send();
        }
    }

    /**
     * @brief Resets this timer, but the displayed text of internal time is changed the setting time value,
     * but the internal time starts from zero.
     *
     * @see ScupTimer#setTime(int, int)
     */
    public void reset() {
        // Also clears an expired or paused state. The display returns to the set time in timer
        // mode and to zero in stopwatch mode.
        mState = TIMER_STATE_NONE;
        if (mStyle == STYLE_TIMER) {
            mCurrentMin = mMinute;
            mCurrentSec = mSecond;
        } else if (mStyle == STYLE_STOP_WATCH) {
            mCurrentMin = 0;
            mCurrentSec = 0;
        }
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_RESET_TIMER);
            com.packVoidParam();
            com.send();
        }
    }

    /**
     * @brief Sets the time listener.
     *
     * @param listener Time listener to set
     *
     * @see ScupTimer#TimeListener
     */
    public void setTimeListener(TimeListener listener) {
        mTimerListener = listener;
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_SET_LISTENER);
            // The remote side echoes this value back in listener events, and onCommand matches on
            // it.
            com.packIntParam(listener != null ? listener.hashCode() : 0, false);
            com.send();
        }
    }

    /**
     * Sends the last known current time and state so the remote timer can resume from them.
     */
    private void recovery() {
        ScupCommunicator com = getCommunicator();
        if (com != null) {
            com.packCommand(getDialogId(), getId(), CLASS_ID, FUNC_RECOVERY_TIMER);
            com.packIntParam(mCurrentMin, true);
            com.packIntParam(mCurrentSec, true);
            com.packIntParam(mState, false);
            com.send();
        }
    }

    // Parameter data types: 3 is an int, 1 is a byte
    @Override
    int onCommand(int ownerId, int classId, int funcId, ByteBuffer params, int data_offset) {
        // A command for another class or another instance is rejected, and the offset is returned
        // unchanged.
        if (classId != CLASS_ID) {
            Log.e(TAG, "Dispatch failed. classId = " + CLASS_ID + ", dispatch classId = " + classId);
            return data_offset;
        }
        if (ownerId != getId()) {
            Log.e(TAG, "Dispatch failed. instanceId = " + getId() + ", dispatch classId = " + ownerId);
            return data_offset;
        }

        switch (funcId) {
            case RECV_LISTENER:
                // Without a listener the event payload is not consumed, and the offset is returned
                // as it was.
                if (mTimerListener == null) {
                    Log.e(TAG, "Invalid command. Time listener is not set.");
                    return data_offset;
                }
                // Each parameter is a one-byte type tag followed by its value: tag 3 is followed
                // by a 4-byte int, tag 1 by one byte. For a time-change event the offset advances
                // 5 (id) + 2 (type) + 5 (min) + 5 (sec) = 17 bytes.
                if (ScupCommunicator.unpackDataType(params, data_offset) != 3) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    // On a tag mismatch the offset moves just past the bad tag, and no state or
                    // listener is touched.
                    return data_offset + 1; // dispatching module fail
                }
                data_offset += 1;
                int id = ScupCommunicator.unpackIntParam(params, data_offset);
                data_offset += 4;

                if (ScupCommunicator.unpackDataType(params, data_offset) != 1) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return data_offset + 1; // dispatching module fail
                }
                data_offset += 1;
                int funcType = ScupCommunicator.unpackByteParam(params, data_offset);
                data_offset += 1;

                // The listener is identified by its hashCode, which setTimeListener sends. An
                // event whose id does not match the current listener's hashCode is only logged, so
                // events for a replaced listener are not delivered.
                if (mTimerListener.hashCode() == id && funcType == RECV_TIME_EXPIRED_LISTENER) {
                    // On expiry the current time returns to its starting value before the listener
                    // runs, so the listener sees the reset values.
                    if (mStyle == STYLE_TIMER) {
                        mCurrentMin = mMinute;
                        mCurrentSec = mSecond;
                    } else if (mStyle == STYLE_STOP_WATCH) {
                        mCurrentMin = 0;
                        mCurrentSec = 0;
                    }
                    mState = TIMER_STATE_EXPIRED;
                    mTimerListener.onTimeExpired(this);
                } else if (mTimerListener.hashCode() == id && funcType == RECV_TIME_CHANGE_LISTENER) {
                    if (ScupCommunicator.unpackDataType(params, data_offset) != 3) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return data_offset + 1; // dispatching module fail
                    }
                    data_offset += 1;
                    int min = ScupCommunicator.unpackIntParam(params, data_offset);
                    data_offset += 4;

                    if (ScupCommunicator.unpackDataType(params, data_offset) != 3) {
                        Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                        return data_offset + 1; // dispatching module fail
                    }
                    data_offset += 1;
                    int sec = ScupCommunicator.unpackIntParam(params, data_offset);
                    data_offset += 4;
                    // The current time is stored before the callback, so getters called from
                    // onTimeChange see the new values.
                    mCurrentMin = min;
                    mCurrentSec = sec;

                    mTimerListener.onTimeChange(this, min, sec);
                } else {
                    Log.i(TAG, "Timer - onTime listener : Id isn't equal. " + mTimerListener.hashCode() + "/" + id);
                }
                break;
            case RECV_TIMER_STATE:
                if (ScupCommunicator.unpackDataType(params, data_offset) != 3) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return data_offset + 1; // dispatching module fail
                }
                data_offset += 1;
                mState = ScupCommunicator.unpackIntParam(params, data_offset);
                data_offset += 4;
                // A reported "none" state means the remote timer was reset, so the local current
                // time is reset to match.
                if (mState == TIMER_STATE_NONE) {
                    if (mStyle == STYLE_TIMER) {
                        mCurrentMin = mMinute;
                        mCurrentSec = mSecond;
                    } else if (mStyle == STYLE_STOP_WATCH) {
                        mCurrentMin = 0;
                        mCurrentSec = 0;
                    }
                }
                break;
            // Updates the current time silently; no listener is called.
            case RECV_SYNC_DATA:
                if (ScupCommunicator.unpackDataType(params, data_offset) != 3) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return data_offset + 1; // dispatching module fail
                }
                data_offset += 1;
                mCurrentMin = ScupCommunicator.unpackIntParam(params, data_offset);
                data_offset += 4;

                if (ScupCommunicator.unpackDataType(params, data_offset) != 3) {
                    Log.e(TAG, "Command interpreter error. " + classId + ", " + funcId);
                    return data_offset + 1; // dispatching module fail
                }
                data_offset += 1;
                mCurrentSec = ScupCommunicator.unpackIntParam(params, data_offset);
                data_offset += 4;
                Log.d("TimerSync", "onSync " + mCurrentMin + " : " + mCurrentSec);
                break;
            default:
                break;
        }
        return data_offset;
    }

    /**
     * Replays every setting with force set, so each one is sent again even though the local values
     * did not change.
     */
    @Override
    void onRecovery() {
        super.onRecovery();
        setStyle(mStyle, true);
        setTextColor(mTextColor, true);
        setTime(mMinute, mSecond, true);
        setButtonEnabled(mButtonEnable, true);
        for (int i = 0; i < BUTTON_NUM; i++) {
            // mButtonBg[i] always has length 2, so the length check in setButtonImage passes here
            // even when no images were ever set.
            setButtonImage(i, mButtonBg[i], true);
        }
        // Resends the listener's hashCode, or 0 when none is set.
        setTimeListener(mTimerListener);
        // Sent last, so the current time and state follow the configured time sent by setTime
        // above.
        recovery(); // send current time and state
    }

    @Override
    int getClassId() {
        return CLASS_ID;
    }

    @Override
    public void destroy() {
        // Drops the bitmap references before the base teardown. The stored ids are left as they
        // are.
        for (int i = 0; i < BUTTON_NUM; i++) {
            for (int j = 0; j < BUTTON_STATE_MAX; j++) {
                mButtonBg[i][j] = null;
            }
        }
        super.destroy();
    }

}
