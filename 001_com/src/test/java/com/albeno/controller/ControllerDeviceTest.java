package com.albeno.controller;

import static android.service.idealseecontroller.ControllerServiceStandIn.packet;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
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
 * 001's ControllerDevice; 005 runs these against its own.
 */
@RunWith(RobolectricTestRunner.class)
public class ControllerDeviceTest {
    private final ControllerServiceStandIn service = EventLog.serveStandIn();
    private final ControllerDevice device = new ControllerDevice(RuntimeEnvironment.getApplication());

    @Test
    public void packetsBecomeCountedButtonsTouchAndMotion() throws Exception {
        EventLog log = EventLog.listenTo(device);
        // Home and trigger are held together. Part 001 reports each set bit as its own down, here
        // 2 and 32, each with count 1. The thumb at 100,-200, which is not zero, gives touch
        // action 1.
        service.send(packet(Constant.BUTTON_TYPE_HOME | Constant.BUTTON_TYPE_TRIGGER, 255, 100, -200,
                1.5f, -2.25f, 0.125f, 1, -2, 3));
        assertEquals(asList("down 2 1", "down 32 1", "rotation 1.5 -2.25 0.125", "position 100 -200",
                "touch 100 -200 1", "acceleration 1 -2 3", "trigger 255.0"), log.take("down", "up", "rotation",
                "position", "touch", "acceleration", "trigger"));
        // Home stays held over three packets, so its count climbs to 2 and then 3. The trigger's
        // release is up 32 with count 0. The thumb going back to 0,0 gives touch action 0 once,
        // and the last all-zero packet adds only home's up.
        service.send(packet(Constant.BUTTON_TYPE_HOME, 0, 5, 6, 0, 0, 0, 0, 0, 0));
        service.send(packet(Constant.BUTTON_TYPE_HOME, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        service.send(packet(0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(asList("down 2 2", "up 32 0", "touch 5 6 1", "down 2 3", "touch 0 0 0", "up 2 0"),
                log.take("down", "up", "touch"));

        // A 24-byte array, one byte short of the 25-byte packet, must add no event, since the log
        // is expected to be empty at the end.
        service.send(new byte[24]);
        device.setDataArriveCallback(null);
        service.send(packet(Constant.BUTTON_TYPE_MENU, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        device.setDataArriveCallback(log);
        // The log is the listener again, yet after disconnect the packet below must still not
        // reach it.
        device.disconnect();
        service.send(packet(Constant.BUTTON_TYPE_MENU, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertTrue(log.events.isEmpty());
    }

    @Test
    public void pairingKeepsTheControllerAndItsDeviceId() throws Exception {
        assertEquals(Constant.UN_DEVICE_ID, device.getDeviceID());
        assertTrue(device.doConnect("AA:BB:CC:DD:EE:01", "H2_one"));
        assertEquals(Constant.UN_DEVICE_ID, device.getDeviceID());
        assertTrue(device.doConnect(Constant.XM_DEVICE_ID, "AA:BB:CC:DD:EE:02", "XM_two"));
        assertEquals(Constant.XM_DEVICE_ID, device.getDeviceID());
        assertEquals("XM_two", device.getDeviceName());
        assertEquals("AA:BB:CC:DD:EE:02", device.getDeviceAddress());
        service.reportDeviceInfo(1, "fw 1.2");
        device.clearDeviceInfo(1);
        assertNull(device.getDeviceInfo(1));

        // doDelete answers whether a controller was paired, so it is true once and then false,
        // with the address and ID back at their unpaired values.
        assertTrue(device.doDelete());
        assertFalse(device.isConnected());
        assertNull(device.getDeviceAddress());
        assertEquals(Constant.UN_DEVICE_ID, device.getDeviceID());
        assertFalse(device.doDelete());
    }

    @Test
    public void powerAndCommandsReachTheService() throws Exception {
        device.setControllerOn(true);
        assertTrue(device.isControllerOn());
        // The three-argument sendVibrateCmd arrives at the service as vibrate mode: strength,
        // pulse and delay. setPathID arrives as setMultiColorID with the same two values.
        device.sendVibrateCmd(80, 3, 200);
        device.setModelName("H2");
        device.setDeviceName("H2_", true);
        device.setPathID(Constant.DD_DEVICE_ID, 4);
        assertArrayEquals(new int[] {80, 3, 200}, service.vibrateMode);
        assertEquals("H2", service.modelName);
        assertEquals("H2_", service.deviceName);
        assertTrue(service.deviceNameFlag);
        assertArrayEquals(new int[] {Constant.DD_DEVICE_ID, 4}, service.multiColorId);
    }

    @Test
    public void withoutTheServiceEachCallFallsBack() throws Exception {
        EventLog.withdrawService();
        ControllerDevice alone = new ControllerDevice(RuntimeEnvironment.getApplication());
        alone.autoconnect();
        alone.disconnect();
        alone.setControllerOn(true);
        alone.clearDeviceInfo(1);
        alone.sendVibrateCmd(1);
        alone.sendVibrateCmd(80, 3, 200);
        alone.setModelName("H2");
        alone.setDeviceName("H2_", true);
        alone.setPathID(1, 4);
        assertNull(alone.getDeviceName());
        assertNull(alone.getDeviceAddress());
        assertNull(alone.getDeviceInfo(1));
        assertFalse(alone.isConnected() || alone.isControllerOn() || alone.doDelete()
                || alone.doConnect("AA:BB:CC:DD:EE:01", "H2_one") || alone.doConnect(1, "AA:BB:CC:DD:EE:01", "H2_one"));
        assertEquals(-1, alone.getState());
        assertEquals(-1, alone.getBatteryLevel());
        assertEquals(0xff, alone.getDeviceID());
    }
}
