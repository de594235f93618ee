/*
 * Default receiver for decoded controller events. It turns a held volume button into volume steps
 * by posting MSG_VOL_UP or MSG_VOL_DOWN to the ControllerDevice worker handler, logs rotation and
 * ignores the other events.
 */
package com.albeno.controller;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class ControllerDataArriveCallback {
    private final String TAG = "DataArriveCallback";

    private int mVolumeUpButtonCount = 0;
    private int mVolumeDownButtonCount = 0;
    /**
     * Repeated down events needed for one volume step; because a held button reports down on every
     * frame, 4 frames of VOL_DOWN give one MSG_VOL_DOWN and 8 frames give two.
     */
    private final int BUTTON_SENSITIVITY = 4;

    private Handler mHandler = null;
    private ControllerDevice mController = null;

    public ControllerDataArriveCallback(ControllerDevice controller) {
        mController = controller;
        // The handler is captured once, so it must already exist when this is built.
        mHandler = mController.getHandler();
    }

    public void onButtonDown(int button, int clickCount) {
        Log.d(TAG, "onButtonDown() type="+button+" val="+clickCount);
        if (button == Constant.BUTTON_TYPE_VOL_DOWN) {
            mVolumeDownButtonCount++;
            if (mVolumeDownButtonCount == BUTTON_SENSITIVITY) {
                Message message = new Message();
                message.what = ControllerDevice.MSG_VOL_DOWN;
                mHandler.sendMessage(message);
                // The count restarts after each posted step, so the next step needs another four
                // down events.
                mVolumeDownButtonCount = 0;
            }
        }

        if (button == Constant.BUTTON_TYPE_VOL_UP) {
            mVolumeUpButtonCount++;
            if (mVolumeUpButtonCount == BUTTON_SENSITIVITY) {
                Message message = new Message();
                message.what = ControllerDevice.MSG_VOL_UP;
                mHandler.sendMessage(message);
                mVolumeUpButtonCount = 0;
            }
        }
    }
    public void onButtonUp(int button, int clickCount) {
        Log.d(TAG, "onButtonUp() type="+button+" val="+clickCount);
        if (button == Constant.BUTTON_TYPE_VOL_DOWN) {
            // Releasing clears the count, so a press of fewer than four frames never changes the
            // volume.
            mVolumeDownButtonCount = 0;
        }

        if (button == Constant.BUTTON_TYPE_VOL_UP) {
            mVolumeUpButtonCount = 0;
        }
    }
    public void onRotationChanged(float yaw, float pitch, float roll) {
        Log.d(TAG, "onRotationChanged() yaw="+yaw+" pitch="+pitch+" roll="+roll);
    }
    public void onAccelerationChanged(int x, int y, int z) {

    }
    public void onPositionChanged(int x, int y) {

    }
    public void onTriggerChanged(float trigger) {

    }
}
