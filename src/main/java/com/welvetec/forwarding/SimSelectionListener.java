/*
 * Called when a dialog item is tapped: it stores the slot and reports that slot's operator to the
 * waiting listener.
 */
package com.welvetec.forwarding;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.welvetec.SimOperatorListener;

/**
 * The SIM choice dialog's items: item i keeps slot i as "select_sim_card" and hands on its operator.
 */
final class SimSelectionListener implements DialogInterface.OnClickListener {
    private final SharedPreferences config;
    private final SimOperatorListener listener;
    private final Context context;

    SimSelectionListener(SharedPreferences config, SimOperatorListener listener, Context context) {
        this.config = config;
        this.listener = listener;
        this.context = context;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The slot is stored as text, so item 1 becomes "1", which is the value later queries read
        // back as the selected slot.
        config.edit().putString("select_sim_card", String.valueOf(which)).commit();
        // isAlertDialog is always true here, which marks the slot as one the user picked.
        listener.onSimOperator(SimCardUtils.getSimOperatorForSlot(context, which), which, true);
    }
}
