/*
 * Holds one shared manager that turns call-forwarding requests into operator dial codes and passes
 * the results to a ForwardingListener. enableForwarding and disableForwarding ask SimCardUtils for
 * the SIM operator and hand the answer to OpenForwardingListener or CloseForwardingListener, which
 * place the call. register also subscribes to the telephony forwarding indicator through
 * CallForwardingStateListener. Every report goes through the forwardingListener field, which is
 * read at the moment each report is made.
 */
package com.welvetec.forwarding;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.welvetec.ForwardingListener;
import com.reason.UcsReason;

public final class CallForwardingManager {
    static CallForwardingManager instance = null;
    /**
     * When a SIM was chosen on a dual-SIM path, each key in this list is put on the call intent
     * with that same slot index.
     */
    static final String[] simSlotExtras = {"subscription", "Subscription",
            "com.android.phone.extra.slot", "phone", "com.android.phone.DialingMode", "simId",
            "simnum", "phone_type", "simSlot"};
    private TelephonyManager telephonyManager;
    private CallForwardingStateListener stateListener;

    /**
     * The listener from the latest register call. It is package-private so the listeners and
     * notifiers can read it when they report.
     */
    ForwardingListener forwardingListener;

    public static CallForwardingManager getInstance() {
        // Created lazily on the first call; later calls return the same instance.
        if (instance == null) {
            instance = new CallForwardingManager();
        }
        return instance;
    }

    /**
     * 关闭呼叫转移
     *
     * @param context
     */
    public final void disableForwarding(final Context context) {
        SimCardUtils.queryOperator(context, new CloseForwardingListener(this, context));
    }

    /**
     * 开启呼叫转移
     *
     * @param context
     * @param targetNumber    目标号码
     */
    public final void enableForwarding(final Context context, String targetNumber) {
        // A null or empty target reports 300402 and dials nothing.
        if (targetNumber == null || targetNumber.length() <= 0) {
            UcsReason reason = new UcsReason(300402);
            if (forwardingListener != null) {
                forwardingListener.onCallForwardingIndicatorChanged(reason);
            }
            return;
        }
        SimCardUtils.queryOperator(context,
                new OpenForwardingListener(this, targetNumber, context));
    }

    /**
     * 在不注册其监听的情况下想重新监听呼叫转移，则可调用此方法。
     */
    public final void resumeListening() {
        // Has no effect until register has run once, since both fields are set only there.
        if (telephonyManager != null && stateListener != null) {
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR);
        }
    }

    public final void register(Context context, ForwardingListener forwardingListener) {
        this.forwardingListener = forwardingListener;
        // Only the first register call fetches TelephonyManager and subscribes. Later calls only
        // swap the listener, so the first context is the one kept.
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            stateListener = new CallForwardingStateListener(this);
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR);
        }
    }
}
