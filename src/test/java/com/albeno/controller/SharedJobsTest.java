package com.albeno.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.service.idealseecontroller.ControllerServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * What every part's ControllerDevice offers alike; each module runs it against its own.
 */
@RunWith(RobolectricTestRunner.class)
public class SharedJobsTest {
    private final ControllerServiceStandIn service = EventLog.serveStandIn();
    private final ControllerDevice device = new ControllerDevice(RuntimeEnvironment.getApplication());

    @Test
    public void statusIsWhatTheServiceHolds() throws Exception {
        assertFalse(device.isConnected());
        assertEquals(0, device.getState());
        assertEquals(255, device.getBatteryLevel());
        assertNull(device.getDeviceName());

        // The controller is paired on the service's side only, so the device's getters must read
        // the service live rather than keep their own copy.
        service.doConnect("AA:BB:CC:DD:EE:01", "H2_one");
        service.reportBattery(80);
        service.reportDeviceInfo(1, "fw 1.2");
        assertTrue(device.isConnected());
        assertEquals(2, device.getState());
        assertEquals("H2_one", device.getDeviceName());
        assertEquals("AA:BB:CC:DD:EE:01", device.getDeviceAddress());
        assertEquals(80, device.getBatteryLevel());
        assertEquals("fw 1.2", device.getDeviceInfo(1));
        // Info 2 was never reported, so the map lookup gives null.
        assertNull(device.getDeviceInfo(2));
    }

    @Test
    public void vibrateCommandReachesTheService() throws Exception {
        device.sendVibrateCmd(3);
        assertEquals(3, service.vibrateCmd);
    }
}
