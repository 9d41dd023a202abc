/*
 * Wraps one int code that the constructor sets once and getReason reads back.
 */
package com.reason;

/**
 * A result code handed to the app's listeners.
 */
public class UcsReason {
    private final int reason;

    public UcsReason(int reason) {
        this.reason = reason;
    }

    public int getReason() {
        return reason;
    }
}
