/*
 * Keeps the preferred controller's name and MAC address in a JSON file at /data/controller.json,
 * through a singleton built lazily. The constructor writes the defaults when the file is missing
 * and then parses the file, so the getters start with the file's values. Each setter changes its
 * field and rewrites the whole file. reset rewrites the file with the default name and an empty
 * address, but it leaves this instance's fields as they were.
 */
package com.albeno.controller;

import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ControllerConfig {
    private final String TAG = "ControllerConfig";
    private final String mConfigFilePath = "/data/controller.json";
    /**
     * The name written on first run and by reset.
     */
    private final String mDefaultDeviceName = "H2_";

    private String mDeviceName = mDefaultDeviceName;
    private String mDeviceMacaddress = "";

    private ControllerConfig() {
        File file = new File(mConfigFilePath);
        if (!file.exists()) {
            saveFile();
        }

        parseFile();
    }

    private static ControllerConfig sInstance = null;

    public static ControllerConfig getInstance() {
        // The file is read only here, on the first call, so changes made to the file afterwards
        // are not seen by this instance.
        if (sInstance == null) {
            sInstance = new ControllerConfig();
        }

        return sInstance;
    }

    public String getDeviceName() {
        return mDeviceName;
    }

    public String getDeviceMacaddress() {
        return mDeviceMacaddress;
    }

    public void setDeviceMacaddress(String macaddress) {
        Log.d(TAG, "setDeviceMacaddress()");
        mDeviceMacaddress = macaddress;
        saveFile();
    }

    public void setDeviceName(String name) {
        Log.d(TAG, "setDeviceName()");
        mDeviceName = name;
        saveFile();
    }

    private void parseFile() {
        StringBuilder builder = new StringBuilder();
        // Lines are joined with no separator. A failed read is printed, which leaves the builder
        // empty, and the JSON parse below then fails.
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(mConfigFilePath)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            // A malformed file or a missing key is caught and leaves the fields as they were; if
            // only MacAddress is missing, the name is still updated.
            JSONObject object = new JSONObject(builder.toString());
            mDeviceName = object.getString("DeviceName");
            mDeviceMacaddress = object.getString("MacAddress");
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    private void saveFile() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        // quote escapes quotes and backslashes so any name round-trips; with the defaults the file
        // reads {"DeviceName":"H2_","MacAddress":""}.
        builder.append("\"DeviceName\":").append(JSONObject.quote(mDeviceName)).append(",");
        builder.append("\"MacAddress\":").append(JSONObject.quote(mDeviceMacaddress));
        builder.append("}").append("\n");
        // FileWriter truncates the file first; a write failure is only printed, and the in-memory
        // value stays changed.
        try (FileWriter writer = new FileWriter(mConfigFilePath)) {
            writer.write(builder.toString());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void reset() {
        StringBuilder builder = new StringBuilder();
        builder.append("{");
        builder.append("\"DeviceName\":").append("\"").append(mDefaultDeviceName).append("\"").append(",");
        builder.append("\"MacAddress\":").append("\"").append("\"");
        builder.append("}").append("\n");
        try (FileWriter writer = new FileWriter(mConfigFilePath)) {
            writer.write(builder.toString());
            writer.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
