/*
 * Receives the telephony call-forwarding indicator and reports it to CallForwardingManager's
 * listener: 300400 when forwarding is on, 300401 when it is off. The manager's forwardingListener
 * is read at each callback, so whichever listener was registered last receives it, and nothing is
 * sent while it is null.
 */
package com.welvetec.forwarding;

import android.telephony.PhoneStateListener;
import android.util.Log;
import com.reason.UcsReason;

final class CallForwardingStateListener extends PhoneStateListener {
    final CallForwardingManager manager;

    CallForwardingStateListener(CallForwardingManager callForwardingManager) {
        this.manager = callForwardingManager;
    }

    @Override
    public final void onCallForwardingIndicatorChanged(boolean isForwarding) {
        Log.v("FORWARDING_TAG", "ON_FORWARDING:" + isForwarding);
        if (isForwarding) {
            UcsReason reason = new UcsReason(
                    300400);
            if (manager.forwardingListener != null) {
                manager.forwardingListener
                        .onCallForwardingIndicatorChanged(reason);
            }
        } else {
            UcsReason reason = new UcsReason(
                    300401);
            if (manager.forwardingListener != null) {
                manager.forwardingListener
                        .onCallForwardingIndicatorChanged(reason);
            }
        }
    }
}
