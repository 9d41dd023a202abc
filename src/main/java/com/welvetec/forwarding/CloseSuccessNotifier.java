/*
 * Posted 1000 ms after a cancel code is dialed for a slot above 0. It reports 300401 to the
 * manager's current forwardingListener, or does nothing if none is set.
 */
package com.welvetec.forwarding;

import android.util.Log;
import com.reason.UcsReason;

final class CloseSuccessNotifier implements Runnable {
    final CloseForwardingListener listener;

    CloseSuccessNotifier(CloseForwardingListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Log.v("FORWARDING_TAG", "ON_FORWARDING:false");
        UcsReason reason = new UcsReason(
                300401);
        if (listener.manager.forwardingListener != null) {
            listener.manager.forwardingListener
                    .onCallForwardingIndicatorChanged(reason);
        }
    }
}
