/*
 * Forwards each controller request to the IControllerService that the constructor looks up once
 * under the name "albeno_controller". The reference is never looked up again, so if it was null at
 * construction, every service-backed method logs and returns its fallback (null, false, -1,
 * STATE_ERROR, UN_DEVICE_ID or nothing) for the life of the object. A RemoteException from the
 * service is passed to the caller, not caught. autoconnect registers the package name with the
 * ControllerCallbackImpl made in the constructor, and disconnect unregisters that same pair.
 */
package com.albeno.controller;

import android.content.Context;
import android.os.RemoteException;
import android.service.idealseecontroller.IControllerService;
import android.util.Log;

/**
 * Wraps the "albeno_controller" system service. Every call checks for a missing service and
 * returns a fallback instead of failing.
 */
public class ControllerDevice {
    private final String TAG = "ControllerDevice";
    
    private Context mContext = null;
    private IControllerService mService = null;
    /**
     * Created once per device and never replaced, so autoconnect registers the same object that
     * disconnect unregisters and that setDataArriveCallback updates.
     */
    private ControllerCallbackImpl mCallbackImpl = null;

    public ControllerDevice(Context context){
        mContext = context;
        mCallbackImpl = new ControllerCallbackImpl();
        // A null result is only logged: construction still succeeds, and later calls fall back
        // instead of failing.
        mService = (IControllerService)mContext.getSystemService("albeno_controller");
        Log.d(TAG,"ControllerDevice init");
        if(mService == null){
            Log.e(TAG,"ControllerDevice return null !!!!");
        }
    
    }
    
    /**
     * Registration is keyed by this app's package name together with mCallbackImpl. With no
     * service the method returns silently, so the caller cannot tell that registration was
     * skipped.
     */
    public void autoconnect()throws RemoteException{
        Log.d(TAG,"autoconnect");
        if(mService == null){
            Log.e(TAG,"autoconnect mService null !!");
            return;
        }
        mService.register(mContext.getPackageName(), mCallbackImpl);
    }
    
    public String getDeviceName()throws RemoteException{
        if(mService == null){
            Log.e(TAG," getDeviceName mService null !!");
            return null;
        }
        Log.d(TAG," getDeviceName");
        return mService.getDeviceName();
    }
    
    public String getDeviceAddress ()throws RemoteException{
        if(mService == null){
            Log.e(TAG," getDeviceAddress mService null !!");
            return null;
        }
        return mService.getDeviceAddress();
    }
    
    /**
     * Mirrors autoconnect by unregistering the same package name and callback instance.
     */
    public void disconnect()throws RemoteException{
        Log.d(TAG,"disconnect ");
        if(mService == null){
            Log.e(TAG,"disconnect mService null !!");
            return;
        }
        mService.unregister(mContext.getPackageName(),mCallbackImpl);
    }

    public boolean isConnected() throws RemoteException {
        if(mService == null){
            Log.e(TAG,"isConnected mService null !!");
            return false;
        }
        Log.d(TAG," isConnected");
        return mService.isConnected();
    }
    
    public boolean isControllerOn() throws RemoteException{
        if(mService == null){
            Log.e(TAG,"isControllerOn mService null !!");
            return false;
        }
        boolean on = mService.isControllerOn();
        Log.d(TAG,"isControllerOn  on=" + on);
        return on;
    }

    public void setControllerOn(boolean on) throws RemoteException{
        if(mService == null){
            Log.e(TAG,"setControllerOn mService null !!");
            return;
        }
        mService.setControllerOn(on);
    }

    /**
     * Connects by address and name through the service's doConnect. It returns false when there is
     * no service, which the caller cannot tell apart from the service refusing the connection.
     */
    public boolean doConnect(String macAddress,String name) throws RemoteException{
        if(mService == null){
            Log.e(TAG,"doConnect mService null !!");
            return false;
        }
        return mService.doConnect(macAddress,name);
    }

    /**
     * Has the same fallback as the two-argument form, but calls the service's connectDevice with
     * an explicit device id.
     */
    public boolean doConnect(int deviceId,String macAddress,String name) throws RemoteException{
        if(mService == null){
            Log.e(TAG,"doConnect mService null !!");
            return false;
        }
        return mService.connectDevice(deviceId,macAddress,name);
    }
    
    public boolean doDelete() throws RemoteException{
        if(mService == null){
            Log.e(TAG,"doDelete mService null !!");
            return false;
        }
        Log.d(TAG," doDelete");
        return mService.doDelete();
    }
    
    public int getState() throws RemoteException{
        if(mService == null){
            Log.e(TAG,"getConnectionState  mService null !!");
            // STATE_ERROR here means no service, so it is not a state reported by the service.
            return Constant.STATE_ERROR;
        }
        Log.d(TAG," getConnectionState");
        return mService.getState();
    }
    
    
    public void clearDeviceInfo(int type)throws RemoteException{
        if(mService == null){
            Log.e(TAG,"clearDeviceInfo mService null !!");
            return;
        }
        mService.clearDeviceInfo(type);
    }
    
    /**
     * -1 means there is no service. Any value the service returns is passed through unchanged.
     */
    public int getBatteryLevel()throws RemoteException{
        if(mService == null){
            Log.e(TAG,"getBatteryLevel mService null !!");
            return -1;
        }
        Log.d(TAG," getBatteryLevel");
        return mService.getBatteryLevel();
    }
    
    /**
     * The type code goes straight to the service. A null result may come from a missing service or
     * from the service itself.
     */
    public String getDeviceInfo(int type) throws RemoteException{
        if(mService == null){
            Log.e(TAG,"getDeviceInfo mService null !!");
            return null;
        }
        Log.d(TAG," getDeviceInfo");
        return mService.getDeviceInfo(type);
    }

    public void sendVibrateCmd(int mode)throws RemoteException {
        if(mService == null){
            Log.e(TAG,"sendVibrateCmd mService null !!");
            return;
        }
        Log.d(TAG," sendVibrateCmd");
        mService.sendVibrateCmd(mode);
    }

    /**
     * Unlike the one-argument overload, this maps to the service's sendVibrateMode and passes
     * strength, pulse and delay in that order.
     */
    public void sendVibrateCmd(int strength, int pulse, int delay) throws RemoteException{
        if(mService == null){
            Log.e(TAG,"sendVibrateCmd mService null !!");
            return;
        }
        Log.d(TAG," sendVibrateCmd");
        mService.sendVibrateMode(strength,pulse,delay);
    }


    public void setModelName(String name)throws RemoteException{
        if(mService == null){
            Log.e(TAG,"setModelName mService null !!");
            return;
        }
        Log.d(TAG," setModelName");
        mService.setModelName(name);
    }

    /**
     * isuffix is forwarded unchanged as the service's second argument.
     */
    public void setDeviceName(String name, boolean isuffix) throws RemoteException{
        if(mService == null){
            Log.e(TAG,"setDeviceName mService null !!");
            return;
        }
        Log.d(TAG," setDeviceName");
        mService.setDeviceName(name,isuffix);
    }

    public int getDeviceID() throws RemoteException{
        if(mService == null){
            Log.e(TAG,"getDeviceID mService null !!");
            // The no-service fallback here is UN_DEVICE_ID (255), not -1 as in getState and
            // getBatteryLevel. Callers must test for this value.
            return Constant.UN_DEVICE_ID;
        }
        Log.d(TAG," getDeviceID");
        return mService.getConnectionDeviceID();
    }

    /**
     * The two path ids go to the service's setMultiColorID, mono first and multi second, so the
     * argument order must match that call.
     */
    public void setPathID(int monoPaintPathID, int multiPaintPathID) throws RemoteException{
        if(mService == null){
            Log.e(TAG,"setPathID mService null !!");
            return;
        }
        Log.d(TAG," setPathID");
        mService.setMultiColorID(monoPaintPathID,multiPaintPathID);
    }
    /**
     * Does not check mService, so a listener can be set even when the service is missing. The
     * listener is handed to mCallbackImpl, the object that autoconnect registers.
     */
    public void setDataArriveCallback(ControllerDataArriveCallback listener){
        Log.d(TAG," setDataArriveCallback");
        mCallbackImpl.setDataArriveCallback(listener);
    }
}
