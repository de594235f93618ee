/*
 * Base listener whose event methods all do nothing; subclasses override only the events they need,
 * and ControllerCallbackImpl uses a plain instance as its default.
 */
package com.albeno.controller;

public class ControllerDataArriveCallback {
	
	private ControllerDevice mController = null;
	
	public ControllerDataArriveCallback(ControllerDevice device){
		mController = device;
	}
	
	public ControllerDataArriveCallback() {
	}

	public void onButtonDown(int button, int repeat) {
	}

	public void onButtonUp(int button, int repeat) {
	}

	public void onRotationChanged(float rotationX, float rotationY, float rotationZ) {
	}
	
	public void onAccelerationChanged(int AccelX, int AccelY, int AccelZ) {
	}

	public void onPositionChanged(int x, int y) {
	}

	public void onTriggerChanged(float trigger) {
	}

	/**
	 * ControllerCallbackImpl passes status 1 while the thumb position is non-zero and 0 once on
	 * release.
	 */
	public void onTouch(int x, int y, int status) {
	}
}
