/*
 * Declares the binder interface of the controller service: callers register an IControllerCallback
 * under a package name, query connection state, battery and device details, and send connect,
 * vibration and naming commands. Each method of the nested Stub only throws RuntimeException, so
 * code here can be built against the interface but cannot create or use a Stub.
 */
package android.service.idealseecontroller;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IControllerService extends IInterface {
    /**
     * Local-side IPC implementation stub class.
     */
    public static abstract class Stub extends Binder implements
            IControllerService {
        public Stub() {
            throw new RuntimeException("Stub!");
        }

       
        /**
         * Throws instead of wrapping the binder, so the interface cannot be obtained through this
         * method; ControllerDevice gets it from getSystemService instead.
         */
        public static IControllerService asInterface(IBinder obj) {
        	throw new RuntimeException("Stub!");
        }

        @Override
        public IBinder asBinder() {
        	throw new RuntimeException("Stub!");
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                int flags) throws RemoteException {
        	throw new RuntimeException("Stub!");
        }
    }

    //for controller
    public void register(String pkgName, IControllerCallback cb) throws RemoteException;
    /**
     * Takes the same package name and callback object as register; ControllerDevice passes its
     * single callback instance to both.
     */
    public void unregister(String pkgName, IControllerCallback cb) throws RemoteException;
    public boolean isConnected() throws RemoteException;
    public int getState() throws RemoteException;
    public int getBatteryLevel() throws RemoteException;
    public String getDeviceInfo(int info) throws RemoteException;
    public void clearDeviceInfo(int info) throws RemoteException;
    public void sendVibrateCmd(int val) throws RemoteException;

	/**
	 * Connects the controller at this address; null or "" connects the paired one again.
	 */
	void connect(String address) throws RemoteException;

	String getDeviceName() throws RemoteException;

	String getDeviceAddress() throws RemoteException;

	boolean doConnect(String address, String uuid) throws RemoteException;

	boolean doDelete() throws RemoteException;

	boolean isControllerOn() throws RemoteException;

	void setControllerOn(boolean mode) throws RemoteException;

	/**
	 * Differs from doConnect only by the extra device id; ControllerDevice exposes it as its
	 * three-argument doConnect.
	 */
	boolean connectDevice(int devid, String address, String uuid) throws RemoteException;

	void sendVibrateMode(int strength, int pulse, int delay) throws RemoteException;

	void setModelName(String modelname) throws RemoteException;

	void setDeviceName(String name, boolean bflag) throws RemoteException;

	int getConnectionDeviceID() throws RemoteException;

	void setMultiColorID(int deviceID, int pathID) throws RemoteException;
}
