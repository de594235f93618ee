/*
 * Receives raw controller reports through the binder callback, hands the bytes to a native parser,
 * and turns the parsed ControllerState_3DOF into button, touch and motion events on a
 * ControllerDataArriveCallback. Each report goes from onCharacteristicChanged to updateData to
 * updateFromNative. updateFromNative compares each button bit with the marker kept from the
 * previous report to tell presses, holds and releases apart.
 */
package com.albeno.controller;

import android.os.RemoteException;
import android.service.idealseecontroller.IControllerCallback;

public class ControllerCallbackImpl extends IControllerCallback.Stub {
	private final String TAG = "ControllerCallbackImpl";
	/**
	 * Starts as a no-op listener, so reports arriving before a listener is set are dropped rather
	 * than failing; null is accepted and also drops them.
	 */
	private ControllerDataArriveCallback mDataCallback = null;

	/**
	 * Markers remember whether each button was down in the previous report, so a release is
	 * reported once, on the first report where its bit is clear.
	 */
	private boolean mHomeMarker = false;
	private boolean mMenuMarker = false;
	private boolean mVolUpMarker = false;
	private boolean mVolDownMarker = false;
	private boolean mTPClickMarker = false;
	private boolean mTpTouchMarker = false;
	private boolean mTriggerMarker = false;

	private int mHomeCnt = 0;
	private int mMenuCnt = 0;
	private int mVolUpCnt = 0;
	private int mVolDownCnt = 0;
	private int mTPCnt = 0;
	private int mTriggerCnt = 0;

	private int mButtonValue = 0;
	private int mButtonCnt = 0;
	
	public ControllerCallbackImpl() {
		mDataCallback = new ControllerDataArriveCallback();
	}
	
	public void setDataArriveCallback(ControllerDataArriveCallback listener) {
		mDataCallback = listener;
	}

	@Override
	public void onCharacteristicWrite(byte[] data) throws RemoteException {
		
	}
	
	@Override
	public void onCharacteristicRead(byte[] data) throws RemoteException {
		
	}
	
	@Override
	public void onCharacteristicChanged(byte[] bdata) throws RemoteException {

		// A null array throws here before anything reaches the native parser.
		int length = bdata.length;
		updateData(bdata,length);

	}

	private void notifyOnButtonDown(int buttonCode, int downCount) {
		// Reading the field once keeps the null check and the call on the same listener if
		// setDataArriveCallback runs on another thread meanwhile.
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onButtonDown(buttonCode, downCount);
		}
	}
	
	private void notifyOnButtonUp(int buttonCode, int downCount) {
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onButtonUp(buttonCode, downCount);
		}
	}
	
	private void notifyOnRotationChanged(float yaw, float pitch, float roll) {
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onRotationChanged(yaw, pitch, roll);
		}
	}

	private void notifyOnAccelerationChanged(int x, int y, int z) {
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onAccelerationChanged(x, y, z);
		}
	}

	private void notifyOnPositionChanged(int x, int y) {
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onPositionChanged(x, y);
		}
	}

	private void notifyOnTriggerChanged(float trigger) {
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onTriggerChanged(trigger);
		}
	}

	private void notifyOnTouchChanged(int x, int y, int action) {
		ControllerDataArriveCallback callback = mDataCallback;
		if (callback != null) {
			callback.onTouch(x, y, action);
		}
	}

	static {
		// Runs when the class is first loaded; if the library cannot be loaded, class
		// initialization fails and no instance can be created.
		System.loadLibrary("AlbenoController");
	}

	// Parses raw controller data natively and calls back updateFromNative
	private native void updateData(byte[] data, int length);

	public void updateFromNative(ControllerState_3DOF state) {

		// Release is checked before press, so a held button is never reported up, and the count is
		// reset first, so onButtonUp always receives 0. For example, holding HOME over three
		// reports gives onButtonDown with 1, 2 and 3, then onButtonUp with 0 on the fourth.
		if (mHomeMarker == true
				&& (state.wButtons & Constant.BUTTON_TYPE_HOME) == 0) {
			mHomeCnt = 0;
			notifyOnButtonUp(Constant.BUTTON_TYPE_HOME, mHomeCnt);
			mHomeMarker = false;
		}

		// Fires on every report while the bit is set, not only the first, with the running count
		// as the repeat value.
		if ((state.wButtons & Constant.BUTTON_TYPE_HOME) != 0) {
			mHomeCnt++;
			notifyOnButtonDown(Constant.BUTTON_TYPE_HOME, mHomeCnt);
			mHomeMarker = true;
		}
		
		if (mMenuMarker == true
				&& (state.wButtons & Constant.BUTTON_TYPE_MENU) == 0) {
			mMenuCnt = 0;
			notifyOnButtonUp(Constant.BUTTON_TYPE_MENU, mMenuCnt);
			mMenuMarker = false;
		}

		if ((state.wButtons & Constant.BUTTON_TYPE_MENU) != 0) {
			mMenuCnt++;
			notifyOnButtonDown(Constant.BUTTON_TYPE_MENU, mMenuCnt);
			mMenuMarker = true;
		}
		
		if (mVolUpMarker == true
				&& (state.wButtons & Constant.BUTTON_TYPE_VOL_UP) == 0) {
			mVolUpCnt = 0;
			notifyOnButtonUp(Constant.BUTTON_TYPE_VOL_UP, mVolUpCnt);
			mVolUpMarker = false;
		}

		if ((state.wButtons & Constant.BUTTON_TYPE_VOL_UP) != 0) {
			mVolUpCnt++;
			notifyOnButtonDown(Constant.BUTTON_TYPE_VOL_UP, mVolUpCnt);
			mVolUpMarker = true;
		}
		
		if (mVolDownMarker == true
				&& (state.wButtons & Constant.BUTTON_TYPE_VOL_DOWN) == 0) {
			mVolDownCnt = 0;
			notifyOnButtonUp(Constant.BUTTON_TYPE_VOL_DOWN, mVolDownCnt);
			mVolDownMarker = false;
		}

		if ((state.wButtons & Constant.BUTTON_TYPE_VOL_DOWN) != 0) {
			mVolDownCnt++;
			notifyOnButtonDown(Constant.BUTTON_TYPE_VOL_DOWN, mVolDownCnt);
			mVolDownMarker = true;
		}
		
		if (mTPClickMarker == true
				&& (state.wButtons & Constant.BUTTON_TYPE_TP_CLICK) == 0) {
			mTPCnt = 0;
			notifyOnButtonUp(Constant.BUTTON_TYPE_TP_CLICK, mTPCnt);
			mTPClickMarker = false;
		}

		if ((state.wButtons & Constant.BUTTON_TYPE_TP_CLICK) != 0) {
			mTPCnt++;
			notifyOnButtonDown(Constant.BUTTON_TYPE_TP_CLICK, mTPCnt);
			mTPClickMarker = true;
		}

		if (mTriggerMarker == true
				&& (state.wButtons & Constant.BUTTON_TYPE_TRIGGER) == 0) {
			mTriggerCnt = 0;
			notifyOnButtonUp(Constant.BUTTON_TYPE_TRIGGER, mTriggerCnt);
			mTriggerMarker = false;
		}

		if ((state.wButtons & Constant.BUTTON_TYPE_TRIGGER) != 0) {
			mTriggerCnt++;
			notifyOnButtonDown(Constant.BUTTON_TYPE_TRIGGER, mTriggerCnt);
			mTriggerMarker = true;
		}

		// Rotation, acceleration and trigger are forwarded on every report whether or not they
		// changed; both arrays need at least three elements.
		notifyOnRotationChanged(state.sRotaion[0], state.sRotaion[1],state.sRotaion[2]);

		// Any nonzero thumb coordinate counts as a touch, so a touch exactly at 0,0 cannot be told
		// apart from no touch.
		if (state.sThumbX != 0 || state.sThumbY != 0) {
			notifyOnPositionChanged(state.sThumbX, state.sThumbY);
			notifyOnTouchChanged(state.sThumbX, state.sThumbY,Constant.TOUCH_EVENT_PRESS);
			mTpTouchMarker = true;
		}

		// Sends IDLE once, on the first report with both coordinates zero after a touch.
		if (mTpTouchMarker) {
			if (state.sThumbX == 0 && state.sThumbY == 0) {
				notifyOnTouchChanged(state.sThumbX, state.sThumbY,Constant.TOUCH_EVENT_IDLE);
				mTpTouchMarker = false;
			}
		}

		notifyOnAccelerationChanged(state.sAcceleration[0],state.sAcceleration[1], state.sAcceleration[2]);

		notifyOnTriggerChanged(state.bTrigger);

	}

}
