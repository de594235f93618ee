/*
 * Receives controller data as a binder callback and turns it into listener events. Each
 * changed-characteristic byte array goes to the native updateData, loaded from the
 * AlbenoController library. updateFromNative takes a decoded ControllerState_3DOF snapshot and
 * keeps button and touch state across calls to detect press and release edges. It forwards every
 * value to the current ControllerDataArriveCallback.
 */
package com.albeno.controller;

import android.os.RemoteException;
import android.service.idealseecontroller.IControllerCallback;

public class ControllerCallbackImpl extends IControllerCallback.Stub 
{
	private final String TAG  = "ControllerCallbackImpl";
	
	/**
	 * Starts as a base ControllerDataArriveCallback, which only logs rotation, and may be replaced
	 * or set to null at any time.
	 */
	private ControllerDataArriveCallback mDataCallback = null;
	
	public ControllerCallbackImpl()
	{
		mDataCallback = new ControllerDataArriveCallback();
	}
	
	public void setDataArriveCallback(ControllerDataArriveCallback l)
	{
		mDataCallback = l;
	}
	
	@Override
	public void onCharacteristicChanged(byte[] data) throws RemoteException {
		// data must be non-null, since its length is read before the native call.
		updateData(data, data.length);
	}
	
	@Override
	public void onCharacteristicRead(byte[] data) throws RemoteException {
		
	}
	
	@Override
	public void onCharacteristicWrite(byte[] data) throws RemoteException {
		
	}
	
	@Override
	public void onErrorMessage(int msg) throws RemoteException {
		
	}
	
	
	private void  notifyOnButtonDown(int type, int cnt)
	{
		// Reading the field once into a local means the null check and the call use the same
		// reference, even if setDataArriveCallback replaces it in between.
		ControllerDataArriveCallback callback = mDataCallback;
		if(callback != null)
		{
			callback.onButtonDown(type, cnt);
		}
	}
	
	private void notifyOnButtonUp(int type, int cnt)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if(callback != null)
		{
			callback.onButtonUp(type, cnt);
		}
	}
	
	private void notifyOnRotationChanged(float yaw, float pitch, float roll)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if(callback != null)
		{
			callback.onRotationChanged(yaw, pitch, roll);
		}
	}
	
	private void notifyOnAccelerationChanged(int x, int y, int z)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if(callback != null)
		{
			callback.onAccelerationChanged(x, y, z);
		}
	}
	
	private void notifyOnPositionChanged(int x, int y)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if(callback != null)
		{
			callback.onPositionChanged(x, y);
		}
	}
	
	private void notifyOnTriggerChanged(float value)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if(callback != null)
		{
			callback.onTriggerChanged(value);
		}
	}
	
	
	private void notifyOnTouchChanged(int x, int y, int action)
	{
		ControllerDataArriveCallback callback = mDataCallback;
		if(callback != null)
		{
			callback.onTouch(x,y,action);
		}
	}
	

	
	/**
	 * True while the last reported thumb position was non-zero, so the touch-up event is sent only
	 * once.
	 */
	private boolean mTpTouchMarker = false;
	
	private boolean isButtonDown = false;
	private int mButtonValue = 0;
	/**
	 * mButtonValue keeps the last non-zero button mask, and mButtonCnt counts consecutive updates
	 * carrying exactly that mask.
	 */
	private int mButtonCnt = 0;
	
	
	 public void updateFromNative(ControllerState_3DOF state)
	 {
		 // Release fires when no bit of the last mask is still set. For example, with last mask
		 // MENU (1) and new wButtons TRIGGER (32), 32 & 1 = 0, so MENU goes up with count 0 before
		 // TRIGGER goes down.
		 if(isButtonDown &&  (state.wButtons & mButtonValue) == 0)
        {
            notifyOnButtonUp(mButtonValue, 0);
            isButtonDown = false;
            mButtonCnt = 0;
        }
		 
        if(state.wButtons != 0)
        {
        	// Down is reported on every update with any button held. Three updates of 1 give
        	// counts 1, 2 and 3, while a change to 3 (MENU|HOME) restarts at 1 without a release,
        	// because 3 & 1 is non-zero.
        	if(mButtonValue == state.wButtons)
        	{
        		 mButtonCnt ++;
        	}else
        	{
        		 mButtonCnt = 1; //  重新开始新的
        	}
        	
        	notifyOnButtonDown(state.wButtons, mButtonCnt);
        	mButtonValue = state.wButtons;
            isButtonDown = true;
        }
        notifyOnRotationChanged(state.sRotaion[0],state.sRotaion[1],state.sRotaion[2]);
       
        // touch status: 1 = down, 0 = up
        if(state.sThumbX != 0 || state.sThumbY != 0)
        {
        	// Position and touch-down repeat on every update while either coordinate is non-zero,
        	// so (0,0) counts as no touch.
        	notifyOnPositionChanged(state.sThumbX,state.sThumbY);
        	 notifyOnTouchChanged(state.sThumbX,state.sThumbY, 1);
        	 mTpTouchMarker = true;
        }
        
        if(mTpTouchMarker == true && state.sThumbX == 0 && state.sThumbY == 0)
        {
        	// Sent on the first update after a touch where both coordinates are zero.
        	notifyOnTouchChanged(state.sThumbX,state.sThumbY,0);
        	mTpTouchMarker = false;
        }
        
        // Acceleration and trigger are forwarded on every update, changed or not.
        notifyOnAccelerationChanged(state.sAcceleration[0],state.sAcceleration[1],state.sAcceleration[2]);
        notifyOnTriggerChanged(state.bTrigger);
	 }
	 
	 /**
	  * The static block loads the library when the class initializes, before any updateData call;
	  * a load failure throws UnsatisfiedLinkError.
	  */
	 private native void updateData(byte[] data, int len);
	  static
	  {
	      System.loadLibrary("AlbenoController");
	  }
}
