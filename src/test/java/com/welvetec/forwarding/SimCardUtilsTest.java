/*
 * Checks which slot and operator SimCardUtils.queryOperator hands on, driven by isSingle,
 * select_sim_card and the simcard_1 and simcard_2 flags. The listener records each answer as
 * operator/slot/isAlertDialog, so both order and values are compared in one list. Without isSingle
 * the default SIM at slot 0 is used. With isSingle the stored slot is used, unless both SIM flags
 * are set and the context is an Activity; then a dialog lets the user pick, and
 * SimSelectionListener saves the choice.
 */
package com.welvetec.forwarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.telephony.TelephonyManager;

import com.welvetec.SimOperatorListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** Which SIM's operator is handed on, by the modes kept in "<package>_SIM_CONFIG". */
@RunWith(RobolectricTestRunner.class)
public class SimCardUtilsTest {
    private Application app;
    private SharedPreferences config;
    private final List<String> handedOn = new ArrayList<>();
    private final SimOperatorListener listener = (operator, slot, isAlertDialog) ->
            handedOn.add(operator + "/" + slot + "/" + isAlertDialog);

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The same preferences file SimCardUtils reads, so settings written here reach it.
        config = app.getSharedPreferences(app.getPackageName() + "_SIM_CONFIG", Context.MODE_PRIVATE);
    }

    @Test
    public void defaultSimUnlessSingleMode() {
        TelephonyManager telephonyManager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephonyManager).setSimOperator("46000");
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_READY);
        // With no isSingle entry, single mode is off.
        assertFalse(SimCardUtils.isSingleSimMode(app));
        SimCardUtils.queryOperator(app, listener);
        shadowOf(telephonyManager).setSimState(TelephonyManager.SIM_STATE_ABSENT);
        // A SIM that is not ready hands on 000000 instead of 46000, still for slot 0 and not from
        // a dialog.
        SimCardUtils.queryOperator(app, listener);
        assertEquals(List.of("46000/0/false", "000000/0/false"), handedOn);
    }

    @Test
    public void singleModeUsesTheSelectedSlot() {
        // The stored slot "1" is handed on, with isAlertDialog true.
        config.edit().putBoolean("isSingle", true).putString("select_sim_card", "1").commit();
        assertTrue(SimCardUtils.isSingleSimMode(app));
        SimCardUtils.queryOperator(app, listener);
        // Without an Activity there is no dialog: slot 0 of both SIMs.
        config.edit().putBoolean("simcard_1", true).putBoolean("simcard_2", true).commit();
        SimCardUtils.queryOperator(app, listener);
        // isAlertDialog stays true for the second query even though no dialog was shown.
        assertEquals(List.of("000000/1/true", "000000/0/true"), handedOn);
    }

    @Test
    public void bothSimsOfferAChoiceThatIsKept() {
        config.edit().putBoolean("isSingle", true).putBoolean("simcard_1", true).putBoolean("simcard_2", true)
                .putString("select_sim_card", "0").commit();
        // An Activity context is what lets the dialog be shown.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SimCardUtils.queryOperator(activity, listener);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Item 1 carries the second SIM's label.
        assertEquals("SIM卡2:", dialog.getListView().getAdapter().getItem(1));
        // The click goes through SimSelectionListener: slot 1 is handed on and select_sim_card
        // changes from "0" to "1".
        shadowOf(dialog).clickOnItem(1);
        assertEquals(List.of("000000/1/true"), handedOn);
        assertEquals("1", config.getString("select_sim_card", "0"));
    }
}
