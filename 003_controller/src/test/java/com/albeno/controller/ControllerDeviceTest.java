package com.albeno.controller;

import static android.service.idealseecontroller.ControllerServiceStandIn.packet;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.service.idealseecontroller.ControllerServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class ControllerDeviceTest {
    private final ControllerServiceStandIn service = EventLog.serveStandIn();
    private final ControllerDevice device = new ControllerDevice(RuntimeEnvironment.getApplication());

    @Test
    public void onlyHeldButtonsTouchAndPressedTriggerAreReported() throws Exception {
        EventLog log = EventLog.listenTo(device);
        // Thumb and trigger are at zero, so only the two downs, home 1 and menu 2 in this part,
        // plus rotation and acceleration are expected. There is no position or trigger event.
        service.send(packet(Constant.BUTTON_TYPE_HOME | Constant.BUTTON_TYPE_MENU, 0, 0, 0,
                1.5f, -2.25f, 0.125f, 1, -2, 3));
        assertEquals(asList("down 1 1", "down 2 1", "rotation 1.5 -2.25 0.125", "acceleration 1 -2 3"),
                log.take("down", "up", "rotation", "position", "acceleration", "trigger"));
        // Home still held repeats as down with count 1 rather than counting up. Menu's release is
        // up 2 0. The non-zero thumb and trigger now give position and trigger events.
        service.send(packet(Constant.BUTTON_TYPE_HOME, 200, 7, -8, 0, 0, 0, 0, 0, 0));
        service.send(packet(0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(asList("down 1 1", "up 2 0", "position 7 -8", "trigger 200.0", "up 1 0"),
                log.take("down", "up", "position", "trigger"));

        device.disconnect();
        service.send(packet(Constant.BUTTON_TYPE_MENU, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertTrue(log.events.isEmpty());
    }

    @Test
    public void connectPairsTheControllerAtTheAddress() throws Exception {
        device.connect("AA:BB:CC:DD:EE:02");
        assertEquals("AA:BB:CC:DD:EE:02", device.getDeviceAddress());
        assertTrue(device.isConnected());
    }

    @Test
    public void withoutTheServiceCheckedCallsFallBack() throws Exception {
        EventLog.withdrawService();
        ControllerDevice alone = new ControllerDevice(RuntimeEnvironment.getApplication());
        alone.connect("AA:BB:CC:DD:EE:01");
        alone.autoconnect();
        alone.disconnect();
        alone.sendVibrateCmd(1);
        alone.switchController();
        assertNull(alone.getDeviceName());
        assertNull(alone.getDeviceAddress());
        // Part 003 falls back to STATE_DISCONNECTED and battery 0, not the -1 of parts 001 and
        // 002.
        assertEquals(Constant.STATE_DISCONNECTED, alone.getState());
        assertEquals(0, alone.getBatteryLevel());
        // connnect asks the service only when Bluetooth is on, as WorkerJobsTest checks. The
        // adapter is enabled here so that path is taken with no service present.
        Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        alone.connnect();
        assertFalse(alone.isConnected());
        assertNull(alone.getDeviceInfo(0));
    }
}
