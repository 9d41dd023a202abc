/*
 * Posted 1000 ms after a forwarding code is dialed for a slot above 0. It reports 300400 to
 * whichever forwardingListener the manager holds when it runs, or does nothing if none is set.
 */
package com.welvetec.forwarding;

import android.util.Log;
import com.reason.UcsReason;

final class OpenSuccessNotifier implements Runnable {
    final OpenForwardingListener listener;

    OpenSuccessNotifier(OpenForwardingListener listener) {
        this.listener = listener;
    }

    @Override
    public final void run() {
        Log.v("FORWARDING_TAG", "ON_FORWARDING:true");
        UcsReason reason = new UcsReason(
                300400);
        if (listener.manager.forwardingListener != null) {
            listener.manager.forwardingListener
                    .onCallForwardingIndicatorChanged(reason);
        }
    }
}
