package com.albeno.controller.example;

import android.app.Application;
import android.service.idealseecontroller.ControllerServiceStandIn;

import com.albeno.controller.Constant;
import com.albeno.controller.ControllerDataArriveCallback;
import com.albeno.controller.ControllerDevice;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import static android.service.idealseecontroller.ControllerServiceStandIn.packet;

/**
 * What an app does with the controller library, against the stand-in service in stubs/, under
 * Robolectric, which stands for the Android system here. It uses only what all five parts share.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Example.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        System.out.println("Part " + System.getProperty("example.part"));
        Application app = RuntimeEnvironment.getApplication();
        ControllerServiceStandIn service = new ControllerServiceStandIn(app);
        ShadowContextImpl system = Shadow.extract(app.getBaseContext());
        // The service is registered under its name before the device is built, as EventLog.serve
        // does in the tests.
        system.setSystemService("albeno_controller", service);

        ControllerDevice device = new ControllerDevice(app);
        device.setDataArriveCallback(new ControllerDataArriveCallback(device) {
            @Override
            public void onButtonDown(int button, int count) {
                System.out.println("button " + button + " down, count " + count);
            }

            @Override
            public void onButtonUp(int button, int count) {
                System.out.println("button " + button + " up, count " + count);
            }

            @Override
            public void onRotationChanged(float yaw, float pitch, float roll) {
                System.out.println("rotation " + yaw + " " + pitch + " " + roll);
            }

            @Override
            public void onAccelerationChanged(int x, int y, int z) {
                System.out.println("acceleration " + x + " " + y + " " + z);
            }

            @Override
            public void onPositionChanged(int x, int y) {
                System.out.println("position " + x + " " + y);
            }

            @Override
            public void onTriggerChanged(float trigger) {
                System.out.println("trigger " + trigger);
            }
        });
        device.autoconnect();

        // Part 003's ControllerDevice has no doConnect: pair through the service, as the others' do.
        service.doConnect("AA:BB:CC:DD:EE:01", "H2_example");
        // Home is held for three packets, with yaw 10.5, 11.5 and 12.5. How the repeats are
        // counted depends on the part.
        for (int i = 0; i < 3; i++) {
            service.send(packet(Constant.BUTTON_TYPE_HOME, 0, 0, 0, 10.5f + i, -3.25f, 0.5f, 12, -980, 40));
        }
        // All buttons are released, while rotation and acceleration stay as in the last held
        // packet.
        service.send(packet(0, 0, 0, 0, 13.5f, -3.25f, 0.5f, 12, -980, 40));
        // The thumb moves to 120,-40 for one packet and returns to rest in the next.
        service.send(packet(0, 0, 120, -40, 13.5f, -3.25f, 0.5f, 12, -980, 40));
        service.send(packet(0, 0, 0, 0, 13.5f, -3.25f, 0.5f, 12, -980, 40));
        // trigger fully pressed (0xFF)
        service.send(packet(0, 0xFF, 0, 0, 13.5f, -3.25f, 0.5f, 12, -980, 40));

        // The level reported on the controller's side, 87, is what getBatteryLevel prints below.
        service.reportBattery(87);
        System.out.println("getDeviceName " + device.getDeviceName());
        System.out.println("getDeviceAddress " + device.getDeviceAddress());
        System.out.println("isConnected " + device.isConnected());
        System.out.println("getState " + device.getState());
        System.out.println("getBatteryLevel " + device.getBatteryLevel());
        // Ends by disconnecting, which the tests expect to stop further packets from reaching the
        // listener.
        device.disconnect();
    }
}
