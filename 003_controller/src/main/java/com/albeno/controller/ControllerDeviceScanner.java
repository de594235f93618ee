/*
 * Runs low-latency BLE scans and reports results to one OnScanResultListener. Results come either
 * from this scanner's own ScanCallback or from ACTION_GATT_SCAN_RESULT broadcasts. Each scan is
 * stopped automatically by a runnable posted to the ControllerDevice worker handler, which also
 * posts MSG_SCAN_TIMEOUT so that the device shows a timeout toast; stopScan cancels that runnable.
 * The constructor needs a ControllerDevice whose handler already exists, and it registers the
 * broadcast receiver straight away.
 */
package com.albeno.controller;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class ControllerDeviceScanner {
    private final String TAG = "ControllerDeviceScanner";

    private Context mContext = null;
    private BluetoothAdapter mAdapter = null;
    private BluetoothLeScanner mBLEScanner = null;
    private ScanSettings mScanSettings = null;
    /**
     * Left empty, so a scan reports every advertising device it sees.
     */
    private ArrayList<ScanFilter> mScanFilter = new ArrayList<>();
    /**
     * In milliseconds: 40,000,000 ms is about 11.1 hours before the automatic stop.
     */
    private final int SCAN_PERIOD = 40000000;

    private Handler mHandler = null;

    public ControllerDeviceScanner(ControllerDevice controller, Context context) {
        mContext = context;

        BluetoothManager manager = (BluetoothManager)context.getSystemService(Context.BLUETOOTH_SERVICE);
        mAdapter = manager.getAdapter();
        // Fetched once; getBluetoothLeScanner can return null while Bluetooth is off, so the
        // scanner should be built with Bluetooth on.
        mBLEScanner = mAdapter.getBluetoothLeScanner();
        mScanSettings = new ScanSettings.Builder().setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY).build();

        mHandler = controller.getHandler();
        context.registerReceiver(mBroadcastReceiver, makeGattUpdateIntentFilter());
    }

    public void startScan() {
        Log.d(TAG, "startScan()");
        scanDevice(true);
    }

    public void stopScan() {
        Log.d(TAG, "stopScan()");
        scanDevice(false);
    }

    private void scanDevice(final boolean enable) {
        if (enable) {
            // Queues the automatic stop before starting, under this scanner as its token, so that
            // stopScan can remove it from the handler.
            mHandler.postAtTime(new Runnable() {
                @Override
                public void run() {
                    // Runs on the worker thread when the period ends, stopping the same callback
                    // instance that started the scan.
                    mBLEScanner.stopScan(mScanCallback);
                    mHandler.sendEmptyMessage(ControllerDevice.MSG_SCAN_TIMEOUT);
                }
            }, this, SystemClock.uptimeMillis() + SCAN_PERIOD);

            // The scan starts only after the stop has been queued.
            mBLEScanner.startScan(mScanFilter, mScanSettings, mScanCallback);
        } else {
            // Removes the pending automatic stop, using this scanner as the token it was posted
            // with.
            mHandler.removeCallbacksAndMessages(this);
            mBLEScanner.stopScan(mScanCallback);
            try {
                // Blocks the caller for 200 ms after stopping.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    public interface OnScanResultListener {
        void onScanResult(ScanResult result);
    }

    private OnScanResultListener mScanResultListener = null;
    public void setScanResultListener(OnScanResultListener listener) {
        mScanResultListener = listener;
    }



    /**
     * Forwards results carried in ACTION_GATT_SCAN_RESULT broadcasts under the extra key "result".
     * The constructor registers it with makeGattUpdateIntentFilter.
     */
    private final BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            final String action = intent.getAction();
            if (Constant.ACTION_GATT_SCAN_RESULT.equals(action)) {
                // Null when the broadcast has no "result" extra, and it is then passed on to the
                // listener as null.
                ScanResult result = intent.getParcelableExtra("result");

                if (mScanResultListener != null) {
                    // Broadcast results reach the same listener as direct scan results, so the
                    // listener cannot tell where a result came from.
                    mScanResultListener.onScanResult(result);
                }
            }
        }
    };

    private static IntentFilter makeGattUpdateIntentFilter() {
        final IntentFilter intentFilter = new IntentFilter();
        // The connected and disconnected actions are received too, but the receiver acts only on
        // scan results.
        intentFilter.addAction(Constant.ACTION_GATT_CONNECTED);
        intentFilter.addAction(Constant.ACTION_GATT_DISCONNECTED);
        intentFilter.addAction(Constant.ACTION_GATT_SCAN_RESULT);
        return intentFilter;
    }

    private ScanCallback mScanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, final ScanResult result) {
            super.onScanResult(callbackType, result);
            Log.d(TAG, "scanRecord: "+result.getScanRecord().toString());

            if (mScanResultListener != null) {
                mScanResultListener.onScanResult(result);
            }
        }

        @Override
        public void onBatchScanResults(List<ScanResult> results) {
            // Batch results are not forwarded; the settings set no report delay, so results arrive
            // one at a time through onScanResult.
            super.onBatchScanResults(results);
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Scan failures are not reported to the listener.
            super.onScanFailed(errorCode);
        }
    };

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
    }



}
