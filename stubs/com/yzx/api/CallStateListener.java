/*
 * Stand-in for the calling SDK (not served by any registry): what the SDK and its calling platform
 * report. Reason codes are those of CallBackResult's table; 100000 is success.
 */
package com.yzx.api;

public interface CallStateListener {
    void onLogin(int reason);

    void onLogout(int reason);

    /** The far side rings. */
    void onAlerting(String callId);

    void onDialFailed(String callId, int reason);

    /** Sent by the platform when someone calls; userData is what the caller attached. */
    void onIncomingCall(String callId, String userData);

    /** The call is answered, on either side. */
    void onAnswer(String callId);

    void onHangUp(String callId, int reason);

    /** 1 good, 0 fair, 2 poor; anything else, no network. */
    void onNetWorkState(int state);
}
