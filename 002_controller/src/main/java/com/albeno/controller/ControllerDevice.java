/*
 * Client wrapper around the "albeno_controller" system service. Every method first checks for a
 * missing service, then logs and returns a fallback (null, false, -1, STATE_ERROR or nothing);
 * otherwise it forwards to the service, and RemoteException propagates to the caller. autoconnect
 * registers this device's ControllerCallbackImpl under the app package name, and disconnect
 * unregisters that same instance. Events then reach whichever listener was set through
 * setDataArriveCallback, before or after registering.
 */
package com.albeno.controller;

import android.content.Context;
import android.os.RemoteException;
import android.service.idealseecontroller.IControllerService;
import android.util.Log;

public class ControllerDevice {

	private final String TAG = "ControllerDevice";

	private Context mContext = null;

	private IControllerService mService = null;

	/**
	 * A single stub is created per device, and the same instance is passed to both register and
	 * unregister.
	 */
	private ControllerCallbackImpl mCallbackImpl = null;

	public ControllerDevice(Context context) {
		mContext = context;
		mCallbackImpl = new ControllerCallbackImpl();
		// If no service has this name, mService stays null and every method takes its fallback
		// path; a non-matching service type would throw ClassCastException here.
		mService = (IControllerService) mContext.getSystemService("albeno_controller");
		if (mService == null) {
			Log.e(TAG, "ControllerDevice return null !!!!");
		}
	}

	/**
	 * connect device
	 * 
	 * @param addr
	 * @throws RemoteException
	 */
	public void connect(String addr) throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "connect mService null !!");
			return;
		}
		Log.d(TAG, "connect");
		// Only forwards the address; in this class only autoconnect registers mCallbackImpl for
		// data.
		mService.connect(addr);
	}

	public void autoconnect() throws RemoteException {
		Log.d(TAG, "autoconnect");
		if (mService == null) {
			Log.e(TAG, "autoconnect mService null !!");
			return;
		}
		// Registration is keyed by this app's package name.
		mService.register(mContext.getPackageName(), mCallbackImpl);
	}
	
	public String getDeviceName() throws  RemoteException
	{
		if (mService == null) {
			Log.e(TAG, " getDeviceName mService null !!");
			return null;
		}
		return mService.getDeviceName();
	}
	
	
	public String getDeviceAddress() throws  RemoteException
	{
		if (mService == null) {
			Log.e(TAG, " getDeviceAddress mService null !!");
			return null;
		}
		return mService.getDeviceAddress();
	}
	
	

	/**
	 * disconnect device
	 * 
	 * @throws RemoteException
	 */
	public void disconnect() throws RemoteException {
		Log.d(TAG, "disconnect ");
		if (mService == null) {
			Log.e(TAG, "disconnect mService null !!");
			return;
		}
		// Only unregisters the callback; no service disconnect call is made here.
		mService.unregister(mContext.getPackageName(), mCallbackImpl);
	}

	
	/**
	 * if controller is connected
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public boolean isConnected() throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "isConnected mService null !!");
			return false;
		}
		return mService.isConnected();
	}

	
	/**
	 * if controller service has on
	 * 
	 * @return
	 * @throws RemoteException
	 */
	public boolean isControllerOn() throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "isControllerOn mService null !!");
			return false;
		}
		boolean on = mService.isControllerOn();
		Log.d(TAG, "isControllerOn  on=" + on);
		return on;
	}
	
	/**
	 * set controller on
	 * 
	 * @param on
	 * @throws RemoteException
	 */
	public void setControllerOn(boolean on) throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "setControllerOn mService null !!");
			return;
		}
		mService.setControllerOn(on);
	}
	
	/**
	 * 
	 * @param addr
	 * @param name
	 * @throws RemoteException
	 */
	public  boolean doConnect(String addr, String name) throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "doConnect mService null !!");
			return false;
		}
		// false also means no service, so callers cannot tell a failed connect from a missing
		// service.
		return mService.doConnect(addr, name);
	}

	public boolean doDelete() throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "doDelete mService null !!");
			return false;
		}
		return mService.doDelete();
	}


	/**
	 * STATE_ERROR here means no service, not a state reported by the device.
	 */
	public int getState() throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "getState  mService null !!");
			return Constant.STATE_ERROR;
		}
		return mService.getState();
	}
	
	public int getBatteryLevel() throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "getBatteryLevel mService null !!");
			// Returns -1 when there is no service; check for it before treating the value as a
			// level.
			return -1;
		}
		return mService.getBatteryLevel();
	}
	
	
	public String getDeviceInfo(int type) throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "getDeviceInfo mService null !!");
			return null;
		}
		// type is passed through to the service without being checked here.
		return mService.getDeviceInfo(type);
	}
	
	public void clearDeviceInfo(int type) throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "clearDeviceInfo mService null !!");
			return;
		}
		 mService.clearDeviceInfo(type);
	}
	
	
	public void sendVibrateCmd(int data) throws RemoteException {
		if (mService == null) {
			Log.e(TAG, "sendVibrateCmd mService null !!");
			return;
		}
		// data is passed to the service unchanged.
		mService.sendVibrateCmd(data);
	}
	
	
	public void setDataArriveCallback(ControllerDataArriveCallback l)
	{
		// Takes effect from the next state update; passing null silences every event, because each
		// notify method checks for null.
		mCallbackImpl.setDataArriveCallback(l);
	}
	
	
}
