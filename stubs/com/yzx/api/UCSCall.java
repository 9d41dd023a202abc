/*
 * Stand-in for the calling SDK's UCSCall and the calling platform behind it (not served by any
 * registry). No camera, audio or network is driven: it keeps the state that is set, so that what
 * is read back is what was set, and reports to its listener what the platform would answer.
 * What only the far side causes (an incoming call, the far side answering or hanging up, the
 * network's quality) reaches the listener from the platform, not from here.
 */
package com.yzx.api;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * Keeps every setting in static fields shared by all callers and calls the listener directly, so
 * setListener must come before login, logout, dial, answer or hangUp, or they throw
 * NullPointerException.
 */
public class UCSCall {
    private static CallStateListener listener;
    private static boolean loggedIn;
    /** The call in progress, or null. */
    private static String currentCall;
    private static boolean micMute;
    private static boolean speakerphone;
    private static int cameraIndex;
    private static boolean localCameraOpen, remoteCameraOpen;
    /** The tone file played while dialling, or null. */
    private static String callRinging;
    private static boolean ringing;

    public static void setListener(CallStateListener callStateListener) {
        listener = callStateListener;
    }

    /** An empty client id or password is refused (300223); anything else logs in. */
    public static void login(String clientId, String clientPwd, String sid, String sidPwd) {
        loggedIn = clientId != null && !clientId.isEmpty() && clientPwd != null && !clientPwd.isEmpty();
        listener.onLogin(loggedIn ? 100000 : 300223);
    }

    public static void logout() {
        loggedIn = false;
        listener.onLogout(100000);
    }

    /** While logged in the far side rings; otherwise the dial fails (300201). */
    public static void dial(String uid, int type) {
        if (!loggedIn) {
            listener.onDialFailed(uid, 300201);
            return;
        }
        currentCall = uid;
        listener.onAlerting(uid);
    }

    public static void answer(String callId) {
        currentCall = callId;
        listener.onAnswer(callId);
    }

    /** Ends the current call; does nothing when there is none. */
    public static void hangUp(String callId) {
        if (currentCall == null) {
            return;
        }
        String endedCall = currentCall;
        currentCall = null;
        listener.onHangUp(endedCall, 100000);
    }

    public static void initCameraConfig(Context context, LinearLayout remoteLayout, LinearLayout localLayout) {
    }

    public static void refreshCamera(UCSCameraType type) {
        openCamera(type);
    }

    public static void openCamera(UCSCameraType type) {
        setCameraOpen(type, true);
    }

    public static void closeCamera(UCSCameraType type) {
        setCameraOpen(type, false);
    }

    private static void setCameraOpen(UCSCameraType type, boolean open) {
        localCameraOpen = open;
        if (type == UCSCameraType.ALL) {
            remoteCameraOpen = open;
        }
    }

    public static boolean isCameraOpen(UCSCameraType type) {
        return type == UCSCameraType.ALL ? localCameraOpen && remoteCameraOpen : localCameraOpen;
    }

    public static int getCurrentCameraIndex() {
        return cameraIndex;
    }

    /**
     * The rotateType argument is ignored here and no picture is turned, whereas the SDK turns the
     * switched camera's picture by it; only the index is kept for getCurrentCameraIndex.
     */
    public static void switchCameraDevice(int index, RotateType rotateType) {
        cameraIndex = index;
    }

    public static boolean isMicMute() {
        return micMute;
    }

    public static void setMicMute(boolean mute) {
        micMute = mute;
    }

    public static void setSpeakerphone(boolean on) {
        speakerphone = on;
    }

    public static boolean isSpeakerphoneOn() {
        return speakerphone;
    }

    public static void startCallRinging(String toneFile) {
        callRinging = toneFile;
    }

    public static void stopCallRinging() {
        callRinging = null;
    }

    public static String getCallRinging() {
        return callRinging;
    }

    public static void startRinging() {
        ringing = true;
    }

    public static void stopRinging() {
        ringing = false;
    }

    public static boolean isRinging() {
        return ringing;
    }
}
