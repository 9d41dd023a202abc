/*
 * Sends a CallBackResult to JavaScript through a Cordova callback context, as success or error
 * status.
 */
package com.jalrinia.yzx;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.PluginResult;

/**
 * tools for plugin callback.
 */
public class CallBackTools {
    public static void sendKeepCallbackResult(CallbackContext callbackContext, CallBackResult callBackResult, boolean isSuccess) {
        PluginResult pr = new PluginResult(isSuccess ? PluginResult.Status.OK : PluginResult.Status.ERROR, callBackResult.toJSONObject());
        // Without keepCallback, Cordova releases the JavaScript callback after the first result,
        // so later sends through this context would not reach it.
        pr.setKeepCallback(true);
        callbackContext.sendPluginResult(pr);
    }
}
