/*
 * Connects apps to the albeno_controller system service. Most methods forward to the
 * IControllerService binder, while a dedicated Looper thread owns a Handler that applies volume
 * steps, shows the scan timeout toast and drives controller switching. The constructor starts that
 * thread and waits on mLock until the handler is published, then builds the ControllerCallbackImpl
 * that autoconnect registers. switchController and the broadcast receiver share mLock and
 * mShouldWait, so the worker thread waits up to 500 ms for a GATT disconnect broadcast before
 * registering again. getControllerDevice keeps one shared instance, though the public constructor
 * can build others.
 */
package com.albeno.controller;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.service.idealseecontroller.IControllerService;
import android.util.Log;
import android.widget.Toast;

/**
 * Client wrapper around the albeno_controller system service. Its methods log and return early,
 * or return null, false or 0, when the service was not found.
 */
public class ControllerDevice {
    private final String TAG = "ControllerDevice";

    private Context mContext = null;

    private Handler mHandler = null;
    /**
     * Built with the object but started only by the constructor.
     */
    private Thread mWorkerThread = new WorkThread();
    private final int SCAN_PERIOD = 300000;

    public final static int MSG_VOL_UP = 1;
    public final static int MSG_VOL_DOWN = 2;
    public final static int MSG_REGISTER_BROADCAST = 3;
    public final static int MSG_UNREGISTER_BROADCAST = 4;
    public final static int MSG_SCAN_TIMEOUT = 5;
    /**
     * Private code used only by switchController, kept apart from the public codes 1 to 5 that
     * other classes post.
     */
    private final static int MSG_SWITCH_CONTROLLER = 100;

    /**
     * True from switchController until the disconnect broadcast clears it; it is read and written
     * under mLock.
     */
    private boolean mShouldWait = false;
    private final Object mLock = new Object();
    private IControllerService mService = null;
    private ControllerCallbackImpl mCallbackImpl = null;

    private static ControllerDevice mControllerDevice = null;

    public static ControllerDevice getControllerDevice(Context context) {
        if (mControllerDevice == null) {
            mControllerDevice = new ControllerDevice(context);
        }

        return mControllerDevice;
    }

    public ControllerDevice(Context context) {

        mContext = context;
        // The callback and the scanner read the handler when they are built, so it must exist first.
        mWorkerThread.start();
        synchronized (mLock) {
            // If the worker thread has already published the handler, no wait happens at all; the
            // loop also re-checks after any wakeup, and an interrupt is printed while the wait
            // goes on.
            while (mHandler == null) {
                try {
                    mLock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        mCallbackImpl = new ControllerCallbackImpl(this);

        // Looked up by name; when it is null, every method below takes its logging branch and
        // returns early or returns a default.
        mService = (IControllerService)mContext.getSystemService("albeno_controller");
        if (mService == null)
        {
            Log.e(TAG, "ControllerDevice return null !!!!");
        }
    }

    private boolean isBluetoothEnabled() {

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            return adapter.isEnabled();
        } else {
            return false;
        }
    }

    public void connect(String address) throws RemoteException {
        if (mService == null)
        {
            Log.e(TAG, "albeno_controller mService null !!");
            return;
        }
        mService.connect(address);
    }

    // register 监听事件
    public void autoconnect() throws RemoteException
    {
        Log.d(TAG, "autoconnect");
        if (mService == null)
        {
            Log.e(TAG, "albeno_controller mService null !!");
            return;
        }
        // Only registers the callback under the app's package name and does not call connect;
        // notifications then arrive through mCallbackImpl.onCharacteristicChanged.
        mService.register(mContext.getPackageName(), mCallbackImpl);
    }

    public void connnect() throws RemoteException {


        Log.d(TAG, "connnect 1");
        if (!isBluetoothEnabled()) {
            return;
        }
        Log.d(TAG, "connnect 2");
        if (isConnected()) {
            return;
        }
        Log.d(TAG, "connnect 3");


        // Reached only with Bluetooth on and no connection; it forwards a null address to the
        // service's connect.
        connect(null);
    }



    public String getDeviceName() throws RemoteException{
        if (mService == null)
        {
            Log.e(TAG, "albeno_controller getDeviceName mService null !!");
            return null;
        }
        return mService.getDeviceName();
    }

    public String getDeviceAddress() throws RemoteException {
        if (mService == null)
        {
            Log.e(TAG, "albeno_controller getDeviceAddress mService null !!");
            return null;
        }

        return mService.getDeviceAddress();
    }

    public void disconnect() throws RemoteException {
        Log.d(TAG, "disconnect ");
        if (mService == null)
        {
            Log.e(TAG, "albeno_controller mService null !!");
            return;
        }
        // Unregisters the same mCallbackImpl object that autoconnect registered; it does not call
        // the service's connect or any disconnect.
        mService.unregister(mContext.getPackageName(), mCallbackImpl);
    }

    public boolean isConnected() throws RemoteException {
        if (mService == null)
        {
            Log.e(TAG, "albeno_controller mService null !!");
            return false;
        }
        return mService.isConnected();
    }

    public int getState() throws RemoteException {
        if (mService == null)
        {
            Log.e(TAG, "albeno_controller mService null !!");
            // A missing service gives the same value as a real disconnected state, so callers
            // cannot tell the two apart.
            return Constant.STATE_DISCONNECTED;
        }
        return mService.getState();
    }

    public int getBatteryLevel()  throws RemoteException{
        if (mService == null)
        {
            Log.e(TAG, "albeno_controller mService null !!");
            return 0;
        }
        return mService.getBatteryLevel();
    }

    public String getDeviceInfo(int infoType)  throws RemoteException{
        if (mService == null)
        {
            Log.e(TAG, "albeno_controller mService null !!");
            return null;
        }
        return mService.getDeviceInfo(infoType);
    }

    // 发送震动命令
    public void sendVibrateCmd(int delayModel) throws RemoteException {
        if (mService == null)
        {
            Log.e(TAG, "albeno_controller mService null !!");
            return;
        }
        mService.sendVibrateCmd(delayModel);
    }

    public int upgrade() {
        return 0;
    }


    public void switchController()  throws RemoteException {
        Log.d(TAG, "switchController 1");
        if (!isBluetoothEnabled()) {
            return;
        }
        Log.d(TAG, "switchController 2");

        if (mService == null)
        {
            Log.e(TAG, "albeno_controller mService null !!");
            return;
        }
        // The service drops the connected controller, and the registration with it: register again
        // once ACTION_GATT_DISCONNECTED arrives, or after 500 ms.
        mHandler.sendEmptyMessage(MSG_REGISTER_BROADCAST);
        synchronized (mLock) {
            // Set before connect("") so that a disconnect broadcast arriving right afterwards
            // clears the flag last rather than being overwritten by it.
            mShouldWait = true;
        }
        mService.connect("");
        // Queued after MSG_REGISTER_BROADCAST on the same worker queue, so the receiver is
        // registered before doSwitchController starts waiting.
        mHandler.sendEmptyMessage(MSG_SWITCH_CONTROLLER);
    }
    public void setDataArriveCallback(ControllerDataArriveCallback listener) {
        mCallbackImpl.setDataArriveCallback(listener);
    }

    /**
     * Package-private; it is null only until the worker thread publishes it, and the constructor
     * does not return before then.
     */
    Handler getHandler() {
        return mHandler;
    }

    private void doSwitchController() {
        Log.d(TAG, "mShouldWait="+mShouldWait);
        synchronized (mLock) {
            if (mShouldWait) {
                try {
                    // Runs on the worker thread; wait releases mLock so the receiver can notify. A
                    // broadcast at 120 ms ends the wait then, and with no broadcast autoconnect
                    // runs after 500 ms; if the broadcast came first, there is no wait.
                    mLock.wait(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
        try {
            autoconnect();
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private class WorkThread extends Thread {

        @Override
        public void run() {
            Looper.prepare();

            mHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case MSG_VOL_UP:
                        case MSG_VOL_DOWN: {
                            AudioManager audioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
                            // One step per message on the music stream, with the system volume UI
                            // shown.
                            audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, msg.what == MSG_VOL_UP
                                    ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                        }
                        break;
                        case MSG_REGISTER_BROADCAST: {
                            Log.d(TAG, "MSG_REGISTER_BROADCAST");
                            IntentFilter intentFilter = new IntentFilter();
                            intentFilter.addAction(Constant.ACTION_GATT_DISCONNECTED);
                            intentFilter.addAction(Constant.ACTION_GATT_CONNECTED);
                            intentFilter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);

                            // The receiver is registered once per switchController call and is
                            // unregistered only when a disconnect broadcast arrives.
                            mContext.registerReceiver(mBroadcastReceiver, intentFilter);
                        }
                        break;
                        case MSG_UNREGISTER_BROADCAST: {
                            Log.d(TAG, "MSG_UNREGISTER_BROADCAST");
                            mContext.unregisterReceiver(mBroadcastReceiver);
                        }
                        break;
                        case MSG_SWITCH_CONTROLLER: {
                            Log.d(TAG, "MSG_SWITCH_CONTROLLER");
                            doSwitchController();
                        }
                        break;
                        case MSG_SCAN_TIMEOUT: {
                            Toast.makeText(mContext, "Scan timeout", Toast.LENGTH_SHORT).show();
                        }
                        break;
                        default:
                            break;
                    }

                    super.handleMessage(msg);
                }
            };
            synchronized (mLock) {
                // Notified under mLock after mHandler is assigned, which wakes the constructor's
                // wait loop.
                mLock.notifyAll();
            }

            Looper.loop();
        }
    }



    private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (Constant.ACTION_GATT_DISCONNECTED.equals(action)) {
                // Unregistering is posted to the worker thread, so the receiver handles one
                // disconnect per switch; the connected and adapter-state actions it also filters
                // on are ignored.
                Message.obtain(mHandler, MSG_UNREGISTER_BROADCAST).sendToTarget();
                synchronized (mLock) {
                    mShouldWait = false;
                    mLock.notifyAll();
                }
            }
        }
    };


}
