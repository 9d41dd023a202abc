/*
 * A test CallbackContext that stores every PluginResult instead of sending it to a web view; last
 * and lastIsSuccess read the newest one.
 */
package com.jalrinia.yzx;

import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;
import org.json.JSONException;
import org.json.JSONObject;

/** The JavaScript side of a callback: keeps every result the plugin sends to it. */
class RecordingCallback extends CallbackContext {
    final List<PluginResult> results = new ArrayList<>();

    RecordingCallback() {
        // No web view is given, and sendPluginResult never calls super, so results are only
        // stored.
        super("handler", null);
    }

    @Override
    public void sendPluginResult(PluginResult pluginResult) {
        // Fails the test if a result would close the JavaScript callback, because events keep
        // arriving on the same callback.
        assertTrue(pluginResult.getKeepCallback());
        results.add(pluginResult);
    }

    JSONObject last() throws JSONException {
        // Throws IndexOutOfBoundsException when nothing has been recorded yet.
        return new JSONObject(results.get(results.size() - 1).getMessage());
    }

    boolean lastIsSuccess() {
        // Compared with the ordinal because getStatus returns an int.
        return results.get(results.size() - 1).getStatus() == PluginResult.Status.OK.ordinal();
    }
}
