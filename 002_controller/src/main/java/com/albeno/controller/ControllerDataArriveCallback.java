/*
 * Base listener for controller events: every handler is empty except onRotationChanged, which
 * logs, so subclasses override only what they need. ControllerCallbackImpl calls these handlers.
 */
package com.albeno.controller;

import android.util.Log;

public class ControllerDataArriveCallback 
{

	private ControllerDevice mController = null;
	
	public ControllerDataArriveCallback()
	{
		mController = null;
		
	}
	
	public ControllerDataArriveCallback( ControllerDevice controller)
	{
		mController = controller;
		
	}
	
	public void onButtonDown(int type,int cnt)
	{
		
		
	}
	
	public void onButtonUp(int type,int cnt)
	{
		
	}
	
	
	public void onRotationChanged(float yaw, float pitch, float roll)
	{
		// Rotation is forwarded on every state update, so this logs once per update unless
		// overridden.
		Log.d("ControllerDataArriveCallback", "onRotationChanged() yaw=" + yaw + " pitch=" + pitch + " roll="+roll);
	}
	
	public void onAccelerationChanged(int x, int y, int z)
	{
		
	}
	
	public void onPositionChanged(int x, int y)
	{
		
	}
	

	public void onTriggerChanged(float value)
	{
		
	}
	
	
	/**
	 * action is 1 for touch down and 0 for touch up; on up, x and y are both 0.
	 */
	public void onTouch(int x, int y, int action)
	{
		
	}
	


	
}
