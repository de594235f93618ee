/*
 * Shared constants for the controller package: single-bit button flags that can be combined into a
 * mask, integer connection states, and action strings.
 */
package com.albeno.controller;

public class Constant {


	// can be used as bitmask
	public static final int BUTTON_TYPE_MENU = 1 << 0;
	public static final int BUTTON_TYPE_HOME = 1 << 1;
	public static final int BUTTON_TYPE_VOL_UP = 1 << 2;
	public static final int BUTTON_TYPE_VOL_DOWN = 1 << 3;
	public static final int BUTTON_TYPE_TP_CLICK = 1 << 4;
	/**
	 * Each flag is its own bit, so masks combine and split cleanly: MENU|TRIGGER = 1|32 = 33, and
	 * 33 & BUTTON_TYPE_MENU is non-zero.
	 */
	public static final int BUTTON_TYPE_TRIGGER = 1 << 5;


	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
	/**
	 * ControllerDevice.getState returns this value when the system service is missing.
	 */
	public static final int STATE_ERROR = -1;

	public static final String ACTION_GATT_CONNECTED = "com.albeno.controller.ACTION_GATT_CONNECTED";
	public static final String ACTION_GATT_DISCONNECTED = "com.albeno.controller.ACTION_GATT_DISCONNECTED";
	public static final String ACTION_GATT_SCAN_RESULT = "com.albeno.controller.ACTION_GATT_SCAN_RESULT";

}
