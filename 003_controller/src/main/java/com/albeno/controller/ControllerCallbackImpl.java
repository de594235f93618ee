/*
 * Receives controller notifications from the service over binder and passes each changed
 * characteristic's raw bytes to the native library through updateData. The decoded
 * ControllerState_3DOF arrives back in updateFromNative. There it is split into per-button down
 * and up events plus rotation, acceleration, touch position and trigger events. Every event goes
 * to one ControllerDataArriveCallback, by default one built for the owning ControllerDevice. Five
 * marker flags carry each button's pressed state from one frame to the next, and they are the only
 * state kept between updates.
 */
package com.albeno.controller;

import android.os.RemoteException;
import android.service.idealseecontroller.IControllerCallback;
import android.util.Log;

public class ControllerCallbackImpl extends IControllerCallback.Stub {
    private final String TAG = "ControllerCallbackImpl";

    private ControllerDataArriveCallback mDataCallback = null;

    public ControllerCallbackImpl(ControllerDevice controller){
        // The default callback reads the controller's handler when it is built, so the
        // controller's worker handler must already exist here.
        mDataCallback = new ControllerDataArriveCallback(controller);
    }

    /**
     *  设置数据到达时的回调
     */
    public void setDataArriveCallback(ControllerDataArriveCallback callback) {
        // Replaces the default receiver, and every later event goes to the new one; there is no
        // null check, so a null callback makes the next forwarded event throw
        // NullPointerException.
        mDataCallback = callback;
    }


    // Service和Application进行通信
    @Override
    public void basicTypes(int anInt, long aLong, boolean aBoolean, float aFloat, double aDouble, String aString) throws RemoteException {

    }

    // Application 不使用
    @Override
    public void onCharacteristicWrite(byte[] data) throws RemoteException {

    }

    @Override
    public void onCharacteristicRead(byte[] data) throws RemoteException {

    }

    // onCharacteristicChanged回调方法, byte数据转发到JNI层
    @Override
    public void onCharacteristicChanged(byte[] data) throws RemoteException {
        Log.d(TAG, "onCharacteristicChanged()");
        // The array length is passed as the byte count that native code reads from data.
        updateData(data, data.length);
    }

    @Override
    public void onErrorMessage(int error) throws RemoteException {

    }

    /*----------------------------------------------------------------------------------------*/

    // 回调ControllerDataArriveCallback中相关事件
    // 按键按下事件
    private void notifyOnButtonDown(int button, int clickCount) {
        mDataCallback.onButtonDown(button, clickCount);
    }
    // 按键弹起事件
    private void notifyOnButtonUp(int button, int clickCount) {
        mDataCallback.onButtonUp(button, clickCount);
    }
    // 姿态发生变化
    private void notifyOnRotationChanged(float yaw, float pitch, float roll) {
        mDataCallback.onRotationChanged(yaw, pitch, roll);
    }

    //  加速计数值发生变化
    private void notifyOnAccelerationChanged(int acceX, int acceY, int acceZ) {
        mDataCallback.onAccelerationChanged(acceX, acceY, acceZ);
    }
    //  虚拟轮盘数值发生变化
    private void notifyOnPositionChanged(int x, int y) {
        mDataCallback.onPositionChanged(x, y);
    }
    //  扳机数值发生变化
    private void notifyOnTriggerChanged(float trigger)
    {
        mDataCallback.onTriggerChanged(trigger);
    }

    /**
     * Each marker is true when its button's bit was set in the previous frame; an up event is
     * emitted only for a marked button.
     */
    private boolean mHomeMarker    = false;
    private boolean mMenuMarker    = false;
    private boolean mVolUpMarker   = false;
    private boolean mVolDownMarker = false;
    private boolean mTPClickMarker = false;

    // 加载JNI库
    static {
        // Runs once when the class is initialised, before any instance exists, so updateData can
        // resolve; if the library is missing, class initialisation fails with
        // UnsatisfiedLinkError.
        System.loadLibrary("AlbenoController");
    }


    // 由JNI层回调
    protected void updateFromNative(ControllerState_3DOF state) {

        /* 处理Home按键事件  */
        // 如果原来按键是按下,且当前按键是抬起状态,则认为是<按键抬起>事件
        if (mHomeMarker && ((state.wButtons & Constant.BUTTON_TYPE_HOME) == 0)) {
            // The release test runs before the press test, so a frame with the bit clear after a
            // pressed frame gives exactly one up event; Home bits 1, 1, 0 over three frames give
            // down, down, up.
            notifyOnButtonUp(Constant.BUTTON_TYPE_HOME, 0);
            mHomeMarker = false;
        }
        // 如果当前按键是按下状态,则认为是<按键按下>事件
        if ((state.wButtons & Constant.BUTTON_TYPE_HOME) != 0) {
            // A down event fires on every frame the bit is set, not only the first, so a held
            // button repeats; ControllerDataArriveCallback counts these repeats to step the
            // volume.
            notifyOnButtonDown(Constant.BUTTON_TYPE_HOME, 1);
            mHomeMarker = true;
        }

        /* 处理Menu按键事件  */
        if (mMenuMarker && ((state.wButtons & Constant.BUTTON_TYPE_MENU) == 0)) {
            notifyOnButtonUp(Constant.BUTTON_TYPE_MENU, 0);
            mMenuMarker = false;
        }
        if ((state.wButtons & Constant.BUTTON_TYPE_MENU) != 0) {
            notifyOnButtonDown(Constant.BUTTON_TYPE_MENU, 1);
            mMenuMarker = true;
        }

        /* 处理音量开事件  */
        if (mVolUpMarker && ((state.wButtons & Constant.BUTTON_TYPE_VOL_UP) == 0 )) {
            notifyOnButtonUp(Constant.BUTTON_TYPE_VOL_UP, 0);
            mVolUpMarker = false;
        }
        if ((state.wButtons & Constant.BUTTON_TYPE_VOL_UP) != 0 ) {
            notifyOnButtonDown(Constant.BUTTON_TYPE_VOL_UP, 1);
            mVolUpMarker = true;
        }

        /* 处理音量减事件  */
        if (mVolDownMarker && ((state.wButtons & Constant.BUTTON_TYPE_VOL_DOWN) == 0)) {
            notifyOnButtonUp(Constant.BUTTON_TYPE_VOL_DOWN, 0);
            mVolDownMarker = false;
        }
        if ((state.wButtons & Constant.BUTTON_TYPE_VOL_DOWN) != 0) {
            notifyOnButtonDown(Constant.BUTTON_TYPE_VOL_DOWN, 1);
            mVolDownMarker = true;
        }

        /* 处理轮盘按键事件  */
        if (mTPClickMarker && ((state.wButtons & Constant.BUTTON_TYPE_TP_CLICK) == 0)) {
            notifyOnButtonUp(Constant.BUTTON_TYPE_TP_CLICK, 0);
            mTPClickMarker = false;
        }
        // The touchpad click bit (16) follows the same release-then-press order as the other four
        // buttons.
        if ((state.wButtons & Constant.BUTTON_TYPE_TP_CLICK) != 0) {
            notifyOnButtonDown(Constant.BUTTON_TYPE_TP_CLICK, 1);
            mTPClickMarker = true;
        }

        /* 处理姿态事件  */
        notifyOnRotationChanged(state.sRotaion[0], state.sRotaion[1], state.sRotaion[2]);
        /* 处理触摸屏坐标事件  */
        if (state.sThumbX != 0 || state.sThumbY != 0) {
            // Rotation and acceleration are forwarded on every frame, but position only when a
            // coordinate is non-zero, so a return to (0, 0) is never reported and listeners keep
            // the last non-zero position.
            notifyOnPositionChanged(state.sThumbX, state.sThumbY);
        }


        /* 处理加速计数值事件  */
        notifyOnAccelerationChanged(state.sAcceleration[0], state.sAcceleration[1], state.sAcceleration[2]);

        /* 处理扳机数值事件  */
        if (state.bTrigger != 0) {
            // A zero trigger is not forwarded either; the value is widened to float for the
            // callback.
            notifyOnTriggerChanged(state.bTrigger);
        }
    }

    /**
     * Implemented in the AlbenoController library; size tells it how many bytes of data to read.
     */
    private native void updateData(byte[] data, int size);
}
