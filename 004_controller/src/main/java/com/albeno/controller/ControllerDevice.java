/*
 * Wraps the system service obtained under the name "albeno_controller" and exposes its connection,
 * device-info, battery and vibration calls. The constructor creates one ControllerCallbackImpl per
 * device; autoconnect registers it with the service under the app's package name and disconnect
 * unregisters that same object. Every service method first checks for a missing service, logs an
 * error and returns a neutral value (null, false, 0 or STATE_DISCONNECTED) instead of calling it.
 * RemoteException from the service is passed on to the caller.
 */
package com.albeno.controller;

import android.content.Context;
import android.os.RemoteException;
import android.service.idealseecontroller.IControllerService;
import android.util.Log;

public class ControllerDevice  {

	private final String TAG = "ControllerDevice";
	
	// Context for application.
	private Context mContext = null;
	private IControllerService mService = null;
	private ControllerCallbackImpl mCallbackImpl = null;
	
	public ControllerDevice(Context context) {
		mContext = context;
		mCallbackImpl = new ControllerCallbackImpl();
		// Context.getSystemService yields null for an unknown name, and every later method then
		// takes its fallback branch instead of calling the service.
		mService = (IControllerService)mContext.getSystemService("albeno_controller");
		if(mService == null){
			Log.e(TAG, "ControllerDevice return null !!!!");
		}
	}
	
	/**
	 * Only asks the service to connect to this address; it registers no callback, which
	 * autoconnect does.
	 */
	public void connect(String deviceAddress) throws RemoteException{
		if(mService == null){
			Log.e(TAG, "connect mService null !!");
			return;
		}
		Log.d(TAG, "connect");
		mService.connect(deviceAddress);
	}
	
	public void autoconnect() throws RemoteException {
		Log.d(TAG, "autoconnect");
		if(mService == null){
			Log.e(TAG, "autoconnect mService null !!");
			return;
		}
		// The package name and callback object identify this registration; disconnect passes the
		// same pair to undo it.
		mService.register(mContext.getPackageName(), mCallbackImpl);
	}
	
	public String getDeviceName() throws RemoteException {
		if(mService == null){
			Log.e(TAG, "albeno_controller getDeviceName mService null !!");
			return null;
		}
		return mService.getDeviceName();
 	}
	
	public String getDeviceAddress() throws RemoteException {
		if(mService == null){
			Log.e(TAG, "albeno_controller getDeviceAddress mService null !!");
			return null;
		}
		return mService.getDeviceAddress();
	}
	
	public void disconnect() throws RemoteException {
		Log.d(TAG, "disconnect ");
		if(mService == null){
			Log.e(TAG, "disconnect mService null !!");
			return;
		}
		mService.unregister(mContext.getPackageName(), mCallbackImpl);
	}
	
	/**
	 * 获取设备的蓝牙连接状态
	 */
	public boolean isConnected() throws RemoteException {
		if(mService == null){
			Log.e(TAG, "isConnected mService null !!");
			return false;
		}
		return mService.isConnected();
	}

	/**
	 * 设置匹配和连接的设备
	 */
	public boolean doConnect(String deviceAddress, String deviceName) throws RemoteException {
		if(mService == null){
			Log.e(TAG, "doConnect mService null !!");
			return false;
		}
		return mService.doConnect(deviceAddress, deviceName);
	}
	
	/**
	 * 删除匹配和连接的设备
	 */
	public boolean doDelete() throws RemoteException {
		if(mService == null){
			Log.e(TAG, "doDelete mService null !!");
			return false;
		}
		return mService.doDelete();
	}
	
	/**
	 * 获取手柄状态 : STATE_DISCONNECTED STATE_CONNECTING STATE_CONNECTED
	 */
	public int getState() throws RemoteException {
		if(mService == null){
			Log.e(TAG, "getState  mService null !!");
			// With no service the controller reads as disconnected, the same code the service uses
			// for that state.
			return Constant.STATE_DISCONNECTED;
		}
		return mService.getState();
	}

	public int getBatteryLevel() throws RemoteException {
		if(mService == null){
			Log.e(TAG, "getBatteryLevel mService null !!");
			// The fallback 0 looks the same as a real reading of 0 from the service.
			return 0;
		}
		return mService.getBatteryLevel();
	}

	public String getDeviceInfo (int enumInfo) throws RemoteException {
		if(mService == null){
			Log.e(TAG, "getDeviceInfo mService null !!");
			return null;
		}
		return mService.getDeviceInfo(enumInfo);
	}

	public void clearDeviceInfo (int enumInfo) throws RemoteException {
		if(mService == null){
			Log.e(TAG, "clearDeviceInfo mService null !!");
			return;
		}
		mService.clearDeviceInfo(enumInfo);
	}

	public void sendVibrateCmd(int mode) throws RemoteException {
		if(mService == null){
			Log.e(TAG, "sendVibrateCmd mService null !!");
			return;
		}
		mService.sendVibrateCmd(mode);
	}
	
	public void setDataArriveCallback (
			ControllerDataArriveCallback listener) {
		// The listener is set on the one callback object, so it takes effect even after
		// autoconnect has registered it, without registering again.
		mCallbackImpl.setDataArriveCallback(listener);
	}
	
}
