package com.albeno.controller;

import static android.service.idealseecontroller.ControllerServiceStandIn.packet;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.service.idealseecontroller.ControllerServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ControllerDeviceTest {
    private final ControllerServiceStandIn service = EventLog.serveStandIn();
    private final ControllerDevice device = new ControllerDevice(RuntimeEnvironment.getApplication());

    @Test
    public void packetsAreCountedByTheWholeButtonMask() throws Exception {
        EventLog log = EventLog.listenTo(device);
        int homeAndTrigger = Constant.BUTTON_TYPE_HOME | Constant.BUTTON_TYPE_TRIGGER;
        // Home and trigger, 2 and 32 in this part, come as one down of mask 34 rather than two
        // downs. Trigger 128 gives 128.0.
        service.send(packet(homeAndTrigger, 128, 100, -200, 1.5f, -2.25f, 0.125f, -1, 2, -3));
        assertEquals(asList("down 34 1", "rotation 1.5 -2.25 0.125", "position 100 -200", "touch 100 -200 1",
                "acceleration -1 2 -3", "trigger 128.0"), log.take("down", "up", "rotation", "position", "touch",
                "acceleration", "trigger"));
        // The same mask again counts up to 2. A new mask first ends the old one with up 34 0, then
        // starts menu at down 1 1. The thumb's return to 0,0 gives touch action 0.
        service.send(packet(homeAndTrigger, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        service.send(packet(Constant.BUTTON_TYPE_MENU, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        service.send(packet(0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(asList("down 34 2", "touch 0 0 0", "up 34 0", "down 1 1", "up 1 0"),
                log.take("down", "up", "touch"));

        device.setDataArriveCallback(null);
        service.send(packet(Constant.BUTTON_TYPE_MENU, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        device.setDataArriveCallback(log);
        // After disconnect the packet below must not reach the log, even though the log is the
        // listener again.
        device.disconnect();
        service.send(packet(Constant.BUTTON_TYPE_MENU, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertTrue(log.events.isEmpty());
    }

    @Test
    public void pairingConnectsAndDeletesTheController() throws Exception {
        assertTrue(device.doConnect("AA:BB:CC:DD:EE:01", "H2_one"));
        device.connect("AA:BB:CC:DD:EE:02");
        assertEquals("AA:BB:CC:DD:EE:02", device.getDeviceAddress());
        assertTrue(device.isConnected());
        service.reportDeviceInfo(1, "fw 1.2");
        device.clearDeviceInfo(1);
        assertNull(device.getDeviceInfo(1));
        assertTrue(device.doDelete());
        assertFalse(device.isConnected());
        assertNull(device.getDeviceAddress());
    }

    @Test
    public void controllerPowerIsKeptByTheService() throws Exception {
        device.setControllerOn(true);
        assertTrue(device.isControllerOn());
        device.setControllerOn(false);
        assertFalse(device.isControllerOn());
    }

    @Test
    public void withoutTheServiceEachCallFallsBack() throws Exception {
        EventLog.withdrawService();
        ControllerDevice alone = new ControllerDevice(RuntimeEnvironment.getApplication());
        alone.connect("AA:BB:CC:DD:EE:01");
        alone.autoconnect();
        alone.disconnect();
        alone.setControllerOn(true);
        alone.clearDeviceInfo(1);
        alone.sendVibrateCmd(1);
        assertNull(alone.getDeviceName());
        assertNull(alone.getDeviceAddress());
        assertNull(alone.getDeviceInfo(1));
        assertFalse(alone.isConnected() || alone.isControllerOn() || alone.doDelete()
                || alone.doConnect("AA:BB:CC:DD:EE:01", "H2_one"));
        // Part 002, like part 001, falls back to -1 for state and battery.
        assertEquals(-1, alone.getState());
        assertEquals(-1, alone.getBatteryLevel());
    }
}
