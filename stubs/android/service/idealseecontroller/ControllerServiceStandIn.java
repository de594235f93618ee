/*
 * Holds the registered callbacks, the paired controller's address, name, device ID and state, the
 * battery level and device info. It also keeps the last value of each command in public fields,
 * and tests play the controller's side with packet, send and the report methods. Every connect
 * first drops a live connection, which clears all callbacks.
 */
package android.service.idealseecontroller;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.AbstractMap.SimpleEntry;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the headset's "albeno_controller" system service, which is not on this machine;
 * it is not the real service. It keeps the registered callbacks, the paired and connected
 * controller and the commands given to it, and takes the controller's side by hand: a packet, a
 * battery level, a device info. The parts' Constant classes differ, so their values are used here.
 */
public class ControllerServiceStandIn implements IControllerService {
    private static final String TAG = "ControllerServiceStandIn";
    private static final int STATE_DISCONNECTED = 0;
    private static final int STATE_CONNECTED = 2;
    private static final int UN_DEVICE_ID = 0xff;
    private static final int BAT_INVALID_DATA = 255;
    private static final String ACTION_GATT_CONNECTED = "com.albeno.controller.ACTION_GATT_CONNECTED";
    private static final String ACTION_GATT_DISCONNECTED = "com.albeno.controller.ACTION_GATT_DISCONNECTED";

    private final Context mContext;
    private final List<SimpleEntry<String, IControllerCallback>> mCallbacks = new ArrayList<>();
    private final Map<Integer, String> mDeviceInfo = new HashMap<>();
    private String mAddress = null;
    private String mName = null;
    private int mDeviceId = UN_DEVICE_ID;
    private int mState = STATE_DISCONNECTED;
    private int mBatteryLevel = BAT_INVALID_DATA;
    private boolean mControllerOn = false;

    public String modelName = null;
    public String deviceName = null;
    public boolean deviceNameFlag = false;
    public int vibrateCmd = -1;
    public int[] vibrateMode = null;
    public int[] multiColorId = null;

    /**
     * With a context, connection changes are broadcast as ACTION_GATT_CONNECTED / DISCONNECTED.
     */
    public ControllerServiceStandIn(Context context) {
        mContext = context;
    }

    /**
     * The controller's side: one packet as the controller sends it, 25 bytes, little-endian.
     */
    public static byte[] packet(int buttons, int trigger, int thumbX, int thumbY,
            float yaw, float pitch, float roll, int accelX, int accelY, int accelZ) {
        return ByteBuffer.allocate(25).order(ByteOrder.LITTLE_ENDIAN)
                .putShort((short) buttons).put((byte) trigger).putShort((short) thumbX).putShort((short) thumbY)
                .putFloat(yaw).putFloat(pitch).putFloat(roll)
                .putShort((short) accelX).putShort((short) accelY).putShort((short) accelZ).array();
    }

    /**
     * The controller's side: hands the bytes to every registered callback.
     */
    public void send(byte[] packet) throws RemoteException {
        for (SimpleEntry<String, IControllerCallback> entry : new ArrayList<>(mCallbacks)) {
            entry.getValue().onCharacteristicChanged(packet);
        }
    }

    /**
     * The controller's side: the battery level it reports.
     */
    public void reportBattery(int level) {
        mBatteryLevel = level;
    }

    /**
     * The controller's side: one piece of device info it reports.
     */
    public void reportDeviceInfo(int info, String value) {
        mDeviceInfo.put(info, value);
    }

    @Override
    public IBinder asBinder() {
        // Returns null in this stub, whereas a Binder-backed service object's asBinder returns the
        // binder its calls go through.
        return null;
    }

    @Override
    public void register(String pkgName, IControllerCallback cb) {
        SimpleEntry<String, IControllerCallback> entry = new SimpleEntry<>(pkgName, cb);
        if (!mCallbacks.contains(entry)) {
            mCallbacks.add(entry);
        }
    }

    @Override
    public void unregister(String pkgName, IControllerCallback cb) {
        mCallbacks.remove(new SimpleEntry<>(pkgName, cb));
    }

    @Override
    public boolean isConnected() {
        return mState == STATE_CONNECTED;
    }

    @Override
    public int getState() {
        return mState;
    }

    @Override
    public int getBatteryLevel() {
        return mBatteryLevel;
    }

    @Override
    public String getDeviceInfo(int info) {
        return mDeviceInfo.get(info);
    }

    @Override
    public void clearDeviceInfo(int info) {
        mDeviceInfo.remove(info);
    }

    @Override
    public void sendVibrateCmd(int val) {
        Log.i(TAG, "sendVibrateCmd " + val);
        vibrateCmd = val;
    }

    @Override
    public void connect(String address) {
        if (address == null || address.isEmpty()) {
            if (mAddress != null) {
                connectController(mAddress, mName, mDeviceId);
            }
        } else {
            connectController(address, address.equals(mAddress) ? mName : null, UN_DEVICE_ID);
        }
    }

    @Override
    public String getDeviceName() {
        return mName;
    }

    @Override
    public String getDeviceAddress() {
        return mAddress;
    }

    @Override
    public boolean doConnect(String address, String uuid) {
        connectController(address, uuid, UN_DEVICE_ID);
        return true;
    }

    @Override
    public boolean doDelete() {
        boolean paired = mAddress != null;
        drop();
        mAddress = null;
        mName = null;
        mDeviceId = UN_DEVICE_ID;
        return paired;
    }

    @Override
    public boolean isControllerOn() {
        return mControllerOn;
    }

    @Override
    public void setControllerOn(boolean mode) {
        Log.i(TAG, "setControllerOn " + mode);
        mControllerOn = mode;
    }

    @Override
    public boolean connectDevice(int devid, String address, String uuid) {
        connectController(address, uuid, devid);
        return true;
    }

    @Override
    public void sendVibrateMode(int strength, int pulse, int delay) {
        Log.i(TAG, "sendVibrateMode " + strength + " " + pulse + " " + delay);
        vibrateMode = new int[] {strength, pulse, delay};
    }

    @Override
    public void setModelName(String modelname) {
        Log.i(TAG, "setModelName " + modelname);
        modelName = modelname;
    }

    @Override
    public void setDeviceName(String modelname, boolean bflag) {
        Log.i(TAG, "setDeviceName " + modelname + " " + bflag);
        deviceName = modelname;
        deviceNameFlag = bflag;
    }

    @Override
    public int getConnectionDeviceID() {
        return mDeviceId;
    }

    @Override
    public void setMultiColorID(int deviceID, int pathID) {
        Log.i(TAG, "setMultiColorID " + deviceID + " " + pathID);
        multiColorId = new int[] {deviceID, pathID};
    }

    /**
     * Pairs and connects a controller, dropping the one connected before.
     */
    private void connectController(String address, String name, int deviceId) {
        drop();
        mAddress = address;
        mName = name;
        mDeviceId = deviceId;
        mState = STATE_CONNECTED;
        broadcast(ACTION_GATT_CONNECTED);
    }

    /**
     * Drops the connected controller, and the registrations made with it.
     */
    private void drop() {
        if (mState == STATE_CONNECTED) {
            mState = STATE_DISCONNECTED;
            mCallbacks.clear();
            broadcast(ACTION_GATT_DISCONNECTED);
        }
    }

    private void broadcast(String action) {
        if (mContext != null) {
            mContext.sendBroadcast(new Intent(action));
        }
    }
}
