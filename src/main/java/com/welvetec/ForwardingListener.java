/*
 * A single callback through which the forwarding library reports each change as a UcsReason.
 */
package com.welvetec;

import com.reason.UcsReason;

/**
 * Hears the call forwarding state: 300400 on, 300401 off, 300402 no target number.
 */
public interface ForwardingListener {
    void onCallForwardingIndicatorChanged(UcsReason reason);
}
