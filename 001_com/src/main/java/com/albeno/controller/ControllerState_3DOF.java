/*
 * Holds one natively parsed controller report that updateFromNative turns into events.
 */
package com.albeno.controller;

public class ControllerState_3DOF {

	public ControllerState_3DOF() {
	}
	
	public short wButtons;
	public float bTrigger;
	public short sThumbX;
	public short sThumbY;
	public float[] sRotaion;
	public short[] sAcceleration;

}
