package com.albeno.controller;

import android.os.RemoteException;
import android.service.idealseecontroller.ControllerServiceStandIn;
import android.service.idealseecontroller.IControllerService;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowContextImpl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Records a part's events as text, e.g. "down 2 1"; each part's tests share it.
 */
public class EventLog extends ControllerDataArriveCallback {
    public final List<String> events = new ArrayList<>();

    public EventLog(ControllerDevice device) {
        super(device);
    }

    /**
     * A log set as the device's listener, registered with the service.
     */
    public static EventLog listenTo(ControllerDevice device) throws RemoteException {
        EventLog log = new EventLog(device);
        device.setDataArriveCallback(log);
        device.autoconnect();
        return log;
    }

    /**
     * Serves a new stand-in as the system's "albeno_controller" service.
     */
    public static ControllerServiceStandIn serveStandIn() {
        return serve(new ControllerServiceStandIn(RuntimeEnvironment.getApplication()));
    }

    public static <T extends IControllerService> T serve(T service) {
        systemContext().setSystemService("albeno_controller", service);
        return service;
    }

    /**
     * Leaves the system with no "albeno_controller" service.
     */
    public static void withdrawService() {
        systemContext().removeSystemService("albeno_controller");
    }

    private static ShadowContextImpl systemContext() {
        return Shadow.extract(RuntimeEnvironment.getApplication().getBaseContext());
    }

    /**
     * The events of these kinds, in order, and forgets all.
     */
    public List<String> take(String... kinds) {
        List<String> taken = new ArrayList<>();
        for (String event : events) {
            if (Arrays.asList(kinds).contains(event.split(" ")[0])) {
                taken.add(event);
            }
        }
        events.clear();
        return taken;
    }

    @Override
    public void onButtonDown(int button, int count) {
        events.add("down " + button + " " + count);
    }

    @Override
    public void onButtonUp(int button, int count) {
        events.add("up " + button + " " + count);
    }

    @Override
    public void onRotationChanged(float yaw, float pitch, float roll) {
        events.add("rotation " + yaw + " " + pitch + " " + roll);
    }

    @Override
    public void onAccelerationChanged(int x, int y, int z) {
        events.add("acceleration " + x + " " + y + " " + z);
    }

    @Override
    public void onPositionChanged(int x, int y) {
        events.add("position " + x + " " + y);
    }

    @Override
    public void onTriggerChanged(float trigger) {
        events.add("trigger " + trigger);
    }

    /**
     * Part 003's callback has no onTouch: there this is never called.
     */
    public void onTouch(int x, int y, int action) {
        events.add("touch " + x + " " + y + " " + action);
    }
}
