/*
 * Stand-in for the calling SDK's log tool (not served by any registry): writes to Android's log.
 */
package com.yzx.tools;

import android.util.Log;

public class CustomLog {
    public static void e(String msg) {
        Log.e("YZX", msg);
    }
}
