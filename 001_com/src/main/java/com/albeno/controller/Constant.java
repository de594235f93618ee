/*
 * Shared integer codes for buttons, connection states, device ids and touch actions used by the
 * controller classes.
 */
package com.albeno.controller;

public class Constant {
	
    // button state
    public static final int BUTTON_TYPE_HOME = 2;
    public static final int BUTTON_TYPE_MENU = 1;
    public static final int BUTTON_TYPE_VOL_UP = 4;
    public static final int BUTTON_TYPE_VOL_DOWN = 8;
    public static final int BUTTON_TYPE_TP_CLICK = 16;
    public static final int BUTTON_TYPE_TRIGGER = 32;

    // controller state
    public static final int STATE_DISCONNECTED = 0;
    public static final int STATE_CONNECTING = 1;
    public static final int STATE_CONNECTED = 2;
    /**
     * ControllerDevice.getState also returns this when it has no service.
     */
    public static final int STATE_ERROR = -1;
    
    public static final int BAT_INVALID_DATA = 255;

    public static final int UN_DEVICE_ID = 0xff;

    public static final int H1_DEVICE_ID = 0x00;

    public static final int DD_DEVICE_ID = 0x01;

    public static final int XM_DEVICE_ID = 0x02;

    public static final int TRIGGER_RELEASE_VALUE = 0x00;
    public static final int TRIGGER_PRESS_VALUE = 0xFF;

    public static final int TOUCH_EVENT_IDLE = 0;
    public static final int TOUCH_EVENT_PRESS = 1;
    public static final int TOUCH_EVENT_RELEASE = 2;
    public static final int TOUCH_EVENT_MOVE = 3;
    
    public static final String SDK_VERSION = "ALBENO_V2.0";
}
