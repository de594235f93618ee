/*
 * Gives apps one object for talking to the controller system service: the constructor looks the
 * service up once and creates the callback that receives reports. Each method forwards to the
 * service; when the lookup returned null it logs and returns a fallback of null, false,
 * STATE_ERROR, -1 or UN_DEVICE_ID, or does nothing for void calls. Listeners set through
 * setDataArriveCallback go into the shared callback, which autoconnect registers with the service
 * and disconnect unregisters.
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
	 * Created once per device object, so register and unregister always pass the same callback.
	 */
	private ControllerCallbackImpl mCallbackImpl = null;
	
	public ControllerDevice(Context context) {
		mContext = context;
		mCallbackImpl = new ControllerCallbackImpl();
		// The lookup happens only here; a null result leaves every later call on its fallback path
		// for the life of this object, and a non-null object of another type throws
		// ClassCastException.
		mService = (IControllerService)mContext.getSystemService("albeno_controller");
		Log.d(TAG,"ControllerDevice init");
		if(mService == null){
			Log.e(TAG,"ControllerDevice return null !!!!");
		}
	}
	
	public void autoconnect() throws RemoteException {
		Log.d(TAG,"autoconnect");
		if(mService == null){
			Log.e(TAG,"autoconnect mService null !!");
		}else{
			// Registers under this app's package name, the same key disconnect uses to unregister.
			mService.register(mContext.getPackageName(),mCallbackImpl);
		}
	}
	
	public String getDeviceName() throws RemoteException{
		if(mService == null){
			Log.e(TAG," getDeviceName mService null !!");
			return null;
		}else{
			Log.d(TAG," getDeviceName");
			return mService.getDeviceName();
		}
	}
	
	public String getDeviceAddress() throws RemoteException{
		if(mService == null){
			Log.e(TAG," getDeviceAddress mService null !!");
			return null;
		}else{
			return mService.getDeviceAddress();
		}
	}
	public void disconnect() throws RemoteException {
		Log.d(TAG,"disconnect ");
		if(mService == null){
			Log.e(TAG,"disconnect mService null !!");
		}else{
			mService.unregister(mContext.getPackageName(),mCallbackImpl);
		}
	}

	public boolean isConnected() throws RemoteException  {
		if(mService == null){
			Log.e(TAG,"isConnected mService null !!");
			return false;
		}else{
			Log.d(TAG," isConnected");
			return  mService.isConnected();
		}
	}
	
	public boolean isControllerOn() throws RemoteException {
		if(mService == null){
			Log.e(TAG,"isControllerOn mService null !!");
			return false;
		}else{
			boolean on = mService.isControllerOn();
			Log.d(TAG,"isControllerOn  on="+on);
			return on;
		}
	}
	
	public void setControllerOn(boolean mode) throws RemoteException {
		if(mService == null){
			Log.e(TAG,"setControllerOn mService null !!");
		}else{
			 mService.setControllerOn(mode);
		}
	}
	
	public boolean doConnect(String address,String uuid) throws RemoteException {
		if(mService == null){
			Log.e(TAG,"doConnect mService null !!");
			return false;
		}else{
			return mService.doConnect(address, uuid);
		}
	}

	/**
	 * Same name as the two-argument form but routes to connectDevice, adding the device id.
	 */
	public boolean doConnect(int devid,String address,String uuid) throws RemoteException {
		if(mService == null){
			Log.e(TAG,"doConnect mService null !!");
			return false;
		}else{
			return mService.connectDevice(devid,address, uuid);
		}
	}

	public boolean doDelete() throws RemoteException {
		if(mService == null){
			Log.e(TAG,"doDelete mService null !!");
			return false;
		}else{
			Log.d(TAG," doDelete");
			return mService.doDelete();
		}
	}
	
	public int getState() throws RemoteException {
		if(mService == null){
			Log.e(TAG,"getConnectionState  mService null !!");
			// A missing service cannot be told apart from an error state reported by the service.
			return Constant.STATE_ERROR;
		}else{
			return mService.getState();
		}
	}
	
	public void clearDeviceInfo(int type) throws RemoteException {
		if(mService == null){
			Log.e(TAG,"clearDeviceInfo mService null !!");
		}else{
			mService.clearDeviceInfo(type);
		}
	}
	
	/**
	 * -1 here means no service, which differs from Constant.BAT_INVALID_DATA.
	 */
	public int getBatteryLevel() throws RemoteException {
		if(mService == null){
			Log.e(TAG,"getBatteryLevel mService null !!");
			return -1;
		}else{
			return mService.getBatteryLevel();
		}
	}

	public String getDeviceInfo(int type) throws RemoteException {
		if(mService == null){
			Log.e(TAG,"getDeviceInfo mService null !!");
			return null;
		}else{
			Log.d(TAG," getDeviceInfo");
			return mService.getDeviceInfo(type);
		}
	}

	public void sendVibrateCmd(int mode) throws RemoteException {
		if(mService == null){
			Log.e(TAG,"sendVibrateCmd mService null !!");
		}else{
			Log.d(TAG," sendVibrateCmd");
			mService.sendVibrateCmd(mode);
		}
	}
	
	/**
	 * This overload goes to sendVibrateMode, not sendVibrateCmd.
	 */
	public void sendVibrateCmd(int strength,int pulse,int delay) throws RemoteException {
		if(mService == null){
			Log.e(TAG,"sendVibrateCmd mService null !!");
		}else{
			Log.d(TAG," sendVibrateCmd");
			mService.sendVibrateMode(strength,pulse,delay);
		}
	}
	
	public void setModelName(String modelName) throws RemoteException {
		if(mService == null){
			Log.e(TAG,"setModelName mService null !!");
		}else{
			Log.d(TAG," setModelName");
			mService.setModelName(modelName);
		}
	}
	
	/**
	 * isprefix is passed as the service's bflag argument.
	 */
	public void setDeviceName(String name,boolean isprefix) throws RemoteException {
		if(mService == null){
			Log.e(TAG,"setDeviceName mService null !!");
		}else{
			Log.d(TAG," setDeviceName");
			mService.setDeviceName(name,isprefix);
		}
	}
	
	public int getDeviceID() throws RemoteException {
		if(mService == null){
			Log.e(TAG,"getDeviceID mService null !!");
			return Constant.UN_DEVICE_ID;
		}else{
			Log.d(TAG," getDeviceID");
			return mService.getConnectionDeviceID();
		}
	}
	/**
	 * Forwards to the service's setMultiColorID with both ids unchanged.
	 */
	public void setPathID(int deviceID,int pathID) throws RemoteException {
		if(mService == null){
			Log.e(TAG,"setPathID mService null !!");
		}else{
			Log.d(TAG," setPathID");
			mService.setMultiColorID(deviceID,pathID);
		}
	}
	
	/**
	 * Needs no service, so it works even when the lookup failed; the listener replaces the one in
	 * the callback and is used from the next report on.
	 */
	public void setDataArriveCallback(ControllerDataArriveCallback listener){
		Log.d(TAG," setDataArriveCallback");
		mCallbackImpl.setDataArriveCallback(listener);
	}
}
