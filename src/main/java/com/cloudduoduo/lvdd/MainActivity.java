/*
 * Runs CordovaActivity's own setup in onCreate, then loads the page named by launchUrl into its
 * web view.
 */
package com.cloudduoduo.lvdd;

import android.os.Bundle;

import org.apache.cordova.CordovaActivity;

/**
 * The Cordova app around the plugin: Cordova reads res/xml/config.xml and creates YunZhiXun.
 */
public class MainActivity extends CordovaActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadUrl(launchUrl);
    }
}
