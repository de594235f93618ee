/*
 * Shared integer constants: single-bit button masks tested against a controller state's button
 * word, and connection state codes returned by the device wrapper.
 */
package com.albeno.controller;

public class Constant {

	/**
	 * Each mask is its own bit, so several buttons can be set in one button word at once.
	 */
	public static final int BUTTON_TYPE_HOME		= 0x02;
	public static final int BUTTON_TYPE_MENU		= 0x01;
	public static final int BUTTON_TYPE_VOL_UP		= 0x04;
	public static final int BUTTON_TYPE_VOL_DOWN	= 0x08;
	public static final int BUTTON_TYPE_TP_CLICK	= 0x10;
	public static final int BUTTON_TYPE_TRIGGER	= 0x20;
	
	public static final int STATE_DISCONNECTED = 0;
	public static final int STATE_CONNECTING = 1;
	public static final int STATE_CONNECTED = 2;
}
