package com.albeno.controller;

/**
 * All methods are empty; subclass it, override the events you need, and pass it to
 * setDataArriveCallback.
 */
public class ControllerDataArriveCallback {
	private final String TAG = " ControllerDataArriveCallback";
	private ControllerDevice mController = null;
	public ControllerDataArriveCallback() {
	}
	
	public ControllerDataArriveCallback(ControllerDevice controller) {
		mController = controller;
	}
	
	/*
	 *report the controller data---BUTTON ACTION!
	 *repeat is the count update
	 */
	public void onButtonDown(int buttonCode, int repeat) {

	}
	/**
	 * ControllerCallbackImpl always passes 0 as repeat here.
	 */
	public void onButtonUp(int buttonCode, int repeat) {

	}
	/*
	 *report the controller data---IMU!
	 */
	public void onRotationChanged(float yaw, float pitch, float roll) {
		
	}

	/*
	 *report the controller data---IMU!
	 */
	public void onAccelerationChanged(int x, int y, int z) {

	}

	/*
	 *report the controller data---TP!
	 */
	public void onPositionChanged(int x, int y) {
		
	}
	
	/*
	 *report the controller data---TRIGGER!
	 */
	public void onTriggerChanged(float trigger){
		
	}

	/**
	 * action is one of Constant.TOUCH_EVENT_*.
	 */
	public void onTouch(int x, int y, int action) {
		
	}

	public void onConnectionChanged(int devId, int state) {

	}
	
	public void onBatteryChanged(int devId, int battery) {

	}

}
