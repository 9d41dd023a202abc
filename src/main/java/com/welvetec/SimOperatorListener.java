/*
 * A single-method callback through which SIM lookups, such as SimCardUtils.queryOperator, hand
 * their result to the forwarding listeners.
 */
package com.welvetec;

/**
 * Receives the operator code (MCC and MNC, such as "46001") of the SIM to act on, its slot, and
 * whether the slot was picked from the dual-SIM settings, in which case dialled intents carry it.
 */
public interface SimOperatorListener {
    void onSimOperator(String simOperator, int slotID, boolean isAlertDialog);
}
