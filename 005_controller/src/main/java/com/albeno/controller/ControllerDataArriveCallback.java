/*
 * Receives controller events as callback methods: connection, buttons, rotation, acceleration,
 * position, trigger, battery and touch. Every handler here does nothing except rotation, position
 * and trigger, which only log their values. A subclass overrides the handlers it needs and is
 * passed to ControllerDevice.setDataArriveCallback.
 */
package com.albeno.controller;

import android.util.Log;

public class ControllerDataArriveCallback {
    private final String TAG = " ControllerDataArriveCallback";

    private ControllerDevice mController = null;

    /**
     * The no-argument form leaves mController null, and the other form only stores the given
     * device.
     */
    public ControllerDataArriveCallback() {
    }
    
    public ControllerDataArriveCallback(ControllerDevice controller){
        mController = controller;
    }
    
    public void onConnectionChanged(int devid, int state) {
        
    }

    public void onButtonDown(int type, int repeat) {
        
    }

    public void onButtonUp(int type, int repeat) {
        
    }

    public void onRotationChanged(float yaw, float pitch, float roll) {
        Log.d("ControllerDataArriveCallback", "onRotationChanged() yaw=" + yaw + " pitch=" + pitch + " roll=" + roll);
    }

    public void onAccelerationChanged(int x, int y, int z) {
        
    }

    public void onPositionChanged(int x, int y) {
        Log.d(TAG, "onPositionChanged() x=" + x + " y=" + y);
    }

    public void onTriggerChanged(float value) {
        Log.d(TAG, "onTriggerChanged() trigger=" + value);
    }

    public void onBatteryChanged(int devid, int batteryLevel) {
        
    }

    public void onTouch(int x, int y, int status) {
        
    }
}
