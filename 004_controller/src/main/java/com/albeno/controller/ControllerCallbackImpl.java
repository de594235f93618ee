/*
 * Receives controller data from a system service through a binder callback stub and turns it into
 * calls on a replaceable ControllerDataArriveCallback. Each characteristic-changed byte array is
 * handed to the native updateData. updateFromNative takes a ControllerState_3DOF and derives
 * button, touch and motion events from it, using marker fields kept between calls to detect
 * releases. ControllerDevice registers this object with the service and forwards its listener
 * through setDataArriveCallback. The native library is loaded when the class is initialised,
 * before any updateData call can run.
 */
package com.albeno.controller;

import android.os.RemoteException;
import android.service.idealseecontroller.IControllerCallback;

public class ControllerCallbackImpl extends IControllerCallback.Stub
                                    {
	private final String TAG = "ControllerCallbackImpl";
	
	/**
	 * Starts as a listener whose methods do nothing, so events are dropped until
	 * setDataArriveCallback replaces it; null is also accepted, and the notify helpers then skip
	 * the call.
	 */
	private ControllerDataArriveCallback mDataCallback = null;

	static {
		// Runs once at class initialisation; if the library can't be loaded, the class fails to
		// initialise and updateData is never reachable.
		System.loadLibrary("AlbenoController");
	}
	
	public ControllerCallbackImpl() {
		mDataCallback = new ControllerDataArriveCallback();
	}

	public void setDataArriveCallback (
			ControllerDataArriveCallback callback) {
		mDataCallback = callback;
	}

	/**
	 * Write results, read results and error states from the service are ignored; only
	 * characteristic changes produce events.
	 */
	@Override
	public void onCharacteristicWrite(byte[] value) throws RemoteException {
	}

	@Override
	public void onCharacteristicRead(byte[] data) throws RemoteException {
	}

	@Override
	public void onCharacteristicChanged(byte[] value) throws RemoteException {
		// The whole array and its length go to native code; a null value throws
		// NullPointerException at value.length before native code runs.
		updateData(value, value.length);
	}

	@Override
	public void onErrorMessage(int state) throws RemoteException {
	}

	private void notifyOnButtonDown(int button, int repeat)
	{
		// The field is read once into a local, so the null check and the call use the same
		// listener even if setDataArriveCallback runs meanwhile.
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onButtonDown(button, repeat);
		}
	}

	private void notifyOnButtonUp(int button, int repeat)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onButtonUp(button, repeat);
		}
	}

	private void notifyOnRotationChanged(float rotationX, float rotationY, float rotationZ)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onRotationChanged(rotationX, rotationY, rotationZ);
		}
	}

	private void notifyOnAccelerationChanged(int AccelX, int AccelY, int AccelZ)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onAccelerationChanged(AccelX, AccelY, AccelZ);
		}
	}

	private void notifyOnPositionChanged(int x, int y)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onPositionChanged(x, y);
		}
	}

	private void notifyOnTriggerChanged(float trigger)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onTriggerChanged(trigger);
		}
	}

	private void notifyOnTouchChanged(int x, int y, int status)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onTouch(x, y, status);
		}
	}

	/**
	 * One marker per button, true while its bit was set in the previous state, so each release is
	 * reported once; mTpTouchMarker does the same for a non-zero thumb position.
	 */
	private boolean mHomeMarker = false,
			mMenuMarker = false,
			mVolUpMarker = false,
			mVolDownMarker = false,
			mTPClickMarker = false,
			mTpTouchMarker = false,
			mTriggerMarker = false;

	/**
	 * Implemented in the native library loaded above; Java passes only the raw bytes and their
	 * count.
	 */
	private native void updateData(byte[] value, int length);

	/**
	 * Each call turns one controller state into events. A held button fires onButtonDown (repeat 1)
	 * on every call. onButtonUp (repeat 0) fires once, when the bit clears after a press. Each
	 * release check runs before its press check, so one call never yields both. Rotation,
	 * acceleration and trigger are sent on every call, changed or not.
	 */
	public void updateFromNative(ControllerState_3DOF state) {
		// Example: wButtons 0x02 then 0x00 gives onButtonDown(HOME, 1) on the first call and
		// onButtonUp(HOME, 0) on the second; a third 0x00 call fires nothing, since the marker is
		// already false.
		if(mHomeMarker && (state.wButtons & Constant.BUTTON_TYPE_HOME) == 0){
			/* release */
			notifyOnButtonUp(Constant.BUTTON_TYPE_HOME, 0);
			mHomeMarker = false;
		}
		if( (state.wButtons & Constant.BUTTON_TYPE_HOME) != 0 ){
			/* press */
			notifyOnButtonDown(Constant.BUTTON_TYPE_HOME, 1);
			mHomeMarker = true;
		}
		if(mMenuMarker && (state.wButtons & Constant.BUTTON_TYPE_MENU) == 0){
			/* release */
			notifyOnButtonUp(Constant.BUTTON_TYPE_MENU, 0);
			mMenuMarker = false;
		}
		if( (state.wButtons & Constant.BUTTON_TYPE_MENU) != 0 ){
			/* press */
			notifyOnButtonDown(Constant.BUTTON_TYPE_MENU, 1);
			mMenuMarker = true;
		}
		if(mVolUpMarker && (state.wButtons & Constant.BUTTON_TYPE_VOL_UP) == 0){    // 向上
			/* release */
			notifyOnButtonUp(Constant.BUTTON_TYPE_VOL_UP, 0);
			mVolUpMarker = false;
		}
		if( (state.wButtons & Constant.BUTTON_TYPE_VOL_UP) != 0 ){
			/* press */
			notifyOnButtonDown(Constant.BUTTON_TYPE_VOL_UP, 1);
			mVolUpMarker = true;
		}
		if(mVolDownMarker && (state.wButtons & Constant.BUTTON_TYPE_VOL_DOWN) == 0){   // 向下
			/* release */
			notifyOnButtonUp(Constant.BUTTON_TYPE_VOL_DOWN, 0);
			mVolDownMarker = false;
		}
		if( (state.wButtons & Constant.BUTTON_TYPE_VOL_DOWN) != 0 ){
			/* press */
			notifyOnButtonDown(Constant.BUTTON_TYPE_VOL_DOWN, 1);
			mVolDownMarker = true;
		}
		if(mTPClickMarker && (state.wButtons & Constant.BUTTON_TYPE_TP_CLICK) == 0){  // 点击
			/* release */
			notifyOnButtonUp(Constant.BUTTON_TYPE_TP_CLICK, 0);
			mTPClickMarker = false;
		}
		// A word such as 0x30 sets both TP click and trigger, so both downs fire in one call, in
		// the order these checks appear.
		if( (state.wButtons & Constant.BUTTON_TYPE_TP_CLICK) != 0 ){
			/* press */
			notifyOnButtonDown(Constant.BUTTON_TYPE_TP_CLICK, 1);
			mTPClickMarker = true;
		}
		if(mTriggerMarker && (state.wButtons & Constant.BUTTON_TYPE_TRIGGER) == 0){    // 扳机
			/* release */
			notifyOnButtonUp(Constant.BUTTON_TYPE_TRIGGER, 0);
			mTriggerMarker = false;
		}
		if( (state.wButtons & Constant.BUTTON_TYPE_TRIGGER) != 0 ){                    // 扳机
			/* press */
			notifyOnButtonDown(Constant.BUTTON_TYPE_TRIGGER, 1);
			mTriggerMarker = true;// 扳机
		}
		/**
		 * 旋转
		 */
		notifyOnRotationChanged(state.sRotaion[0], state.sRotaion[1], state.sRotaion[2]);

		/**
		 * 当触摸区域与按下事件同时发生时, 消息先发送按下事件, 再发送位置信息 (顺序不能填多)
		 */
		if(state.sThumbX != 0 || state.sThumbY != 0){
			// 位置变更
			notifyOnPositionChanged(state.sThumbX, state.sThumbY);
			// Position is sent before touch status 1, on every call while either coordinate is
			// non-zero; a thumb reading of exactly (0,0) counts as no touch.
			notifyOnTouchChanged(state.sThumbX, state.sThumbY, 1);
			mTpTouchMarker = true;
		}
		// Touch status 0 is sent once, on the first all-zero call after a touch, and it reports
		// (0,0) rather than the last touched point.
		if(mTpTouchMarker && state.sThumbX == 0 && state.sThumbY == 0){
			notifyOnTouchChanged(state.sThumbX, state.sThumbY, 0);
			mTpTouchMarker = false;
		}
		/** 加速度*/
		notifyOnAccelerationChanged(state.sAcceleration[0], state.sAcceleration[1],
				state.sAcceleration[2]);
		/** 扳机 */
		notifyOnTriggerChanged(state.bTrigger);
	}
}
