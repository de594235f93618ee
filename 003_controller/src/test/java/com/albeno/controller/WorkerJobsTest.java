/*
 * Exercises part 003's ControllerDevice beyond decoding. Held volume keys step the music volume,
 * and connnect asks the service to reconnect only with Bluetooth on and nothing paired.
 * switchController drops and reconnects while the listener keeps getting packets, the scanner
 * forwards results until stopped, and ControllerConfig writes its JSON file. Work on the device's
 * handler is awaited with syncWorker, and main-looper work with Robolectric's idle, before any
 * assertion.
 */
package com.albeno.controller;

import static android.service.idealseecontroller.ControllerServiceStandIn.packet;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;
import android.service.idealseecontroller.ControllerServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Part 003's worker thread, switching controllers, scanning and saved config.
 */
@RunWith(RobolectricTestRunner.class)
public class WorkerJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ControllerServiceStandIn service = EventLog.serveStandIn();
    private final ControllerDevice device = new ControllerDevice(app);

    @Test
    public void heldVolumeKeysStepTheMusicVolume() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        int volume = 5;
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        device.autoconnect();
        hold(Constant.BUTTON_TYPE_VOL_UP, 8);
        // Eight held volume-up packets raise the volume by two, from 5 to 7. The volume-down holds
        // of three and five packets lower it by one in all, to 6.
        assertEquals(volume + 2, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        hold(Constant.BUTTON_TYPE_VOL_DOWN, 3);
        hold(Constant.BUTTON_TYPE_VOL_DOWN, 5);
        assertEquals(volume + 1, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void connnectAsksOnlyWithBluetoothOnAndNoController() throws Exception {
        List<String> asked = new ArrayList<>();
        ControllerServiceStandIn spy = EventLog.serve(new ControllerServiceStandIn(app) {
            @Override
            public void connect(String address) {
                asked.add(String.valueOf(address));
                super.connect(address);
            }
        });
        ControllerDevice needy = new ControllerDevice(app);
        // Bluetooth is still off, so this call must not reach connect.
        needy.connnect();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        spy.doConnect("AA:BB:CC:DD:EE:01", "H2_one");
        // A controller is now paired, which must also keep connect from being called.
        needy.connnect();
        assertEquals(asList(), asked);
        spy.doDelete();
        needy.connnect();
        // With Bluetooth on and nothing paired, connect is called once with a null address, which
        // is recorded as the string null.
        assertEquals(asList("null"), asked);
    }

    @Test
    public void switchControllerRegistersAgainAfterTheDrop() throws Exception {
        EventLog log = EventLog.listenTo(device);
        service.doConnect("AA:BB:CC:DD:EE:01", "H2_one");
        // The three expected actions are the pairing's connect plus one drop and one reconnect. So
        // this call, made with Bluetooth off, must broadcast nothing.
        device.switchController();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        device.switchController();
        shadowOf(Looper.getMainLooper()).idle();
        syncWorker();
        List<String> actions = new ArrayList<>();
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            actions.add(intent.getAction());
        }
        assertEquals(asList(Constant.ACTION_GATT_CONNECTED, Constant.ACTION_GATT_DISCONNECTED,
                Constant.ACTION_GATT_CONNECTED), actions);
        service.send(packet(Constant.BUTTON_TYPE_HOME, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        assertEquals(asList("down 1 1"), log.take("down"));
    }

    @Test
    public void scanResultsReachTheListenerUntilTheScanStops() throws Exception {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        ControllerDeviceScanner scanner = new ControllerDeviceScanner(device, app);
        List<ScanResult> results = new ArrayList<>();
        scanner.setScanResultListener(results::add);
        scanner.startScan();
        ShadowBluetoothLeScanner le = shadowOf(adapter.getBluetoothLeScanner());
        ScanResult result = new ScanResult(adapter.getRemoteDevice("AA:BB:CC:DD:EE:FF"),
                ScanRecord.parseFromBytes(new byte[] {2, 1, 6}), -50, System.nanoTime());
        for (ScanCallback callback : le.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // The same result also comes as the scan-result broadcast under the extra named result.
        // The listener must therefore get it twice, once per route.
        app.sendBroadcast(new Intent(Constant.ACTION_GATT_SCAN_RESULT).putExtra("result", result));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(asList(result, result), results);
        scanner.stopScan();
        // stopScan must take its callback off the LE scanner.
        assertTrue(le.getScanCallbacks().isEmpty());
    }

    @Test
    public void configIsWrittenToItsFile() throws Exception {
        File file = new File("/data/controller.json");
        // The file is deleted first, so the defaults read next must have been written by
        // getInstance itself.
        file.delete();
        ControllerConfig config = ControllerConfig.getInstance();
        String defaults = "{\"DeviceName\":\"H2_\",\"MacAddress\":\"\"}\n";
        assertEquals(defaults, new String(Files.readAllBytes(file.toPath())));
        // Each setter rewrites the whole file with both keys, and reset writes the defaults back.
        config.setDeviceName("H2_lab");
        config.setDeviceMacaddress("AA:BB:CC:DD:EE:01");
        assertEquals("{\"DeviceName\":\"H2_lab\",\"MacAddress\":\"AA:BB:CC:DD:EE:01\"}\n",
                new String(Files.readAllBytes(file.toPath())));
        config.reset();
        assertEquals(defaults, new String(Files.readAllBytes(file.toPath())));
    }

    private void hold(int button, int packets) throws Exception {
        for (int i = 0; i < packets; i++) {
            service.send(packet(button, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        }
        // The all-zero packet releases the key before the wait.
        service.send(packet(0, 0, 0, 0, 0, 0, 0, 0, 0, 0));
        syncWorker();
    }

    /**
     * Waits until the device's worker thread has handled what was sent to it.
     */
    private void syncWorker() throws InterruptedException {
        CountDownLatch handled = new CountDownLatch(1);
        // The handler runs posted work in order, so once this countdown runs, the work the packets
        // queued before it is done. The 5-second wait fails the test rather than hanging.
        device.getHandler().post(handled::countDown);
        assertTrue(handled.await(5, TimeUnit.SECONDS));
    }
}
