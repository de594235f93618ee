/*
 * Shared constants for the controller code. The button values are bit flags that are tested
 * against one button mask. The state codes are what ControllerDevice.getState returns when no
 * service is present. The action strings are the broadcasts that the device class and the scanner
 * filter on.
 */
package com.albeno.controller;

/**
 * 其他的一些常量Constant
 */
public class Constant {
    /* 按键类型  */
    public static final int BUTTON_TYPE_HOME        = 1;
    /**
     * Each button value is a distinct power of two (1, 2, 4, 8, 16), so several buttons can be set
     * in one mask at once.
     */
    public static final int BUTTON_TYPE_MENU        = 1 << 1;
    public static final int BUTTON_TYPE_VOL_UP      = 1 << 2;
    public static final int BUTTON_TYPE_VOL_DOWN    = 1 << 3;
    public static final int BUTTON_TYPE_TP_CLICK    = 1 << 4;

    /* BLE连接状态  */
    public static final int STATE_DISCONNECTED      = 0x0;
    public static final int STATE_CONNECTING        = 0x1;
    public static final int STATE_CONNECTED         = 0x2;

    /*连接状态通告*/
    public final static String ACTION_GATT_CONNECTED           = "com.albeno.controller.ACTION_GATT_CONNECTED";
    public final static String ACTION_GATT_DISCONNECTED        = "com.albeno.controller.ACTION_GATT_DISCONNECTED";
    public final static String ACTION_GATT_SCAN_RESULT         = "com.albeno.controller.ACTION_GATT_SCAN_RESULT";
}
