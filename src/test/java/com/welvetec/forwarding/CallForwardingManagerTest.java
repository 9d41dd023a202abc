/*
 * Drives CallForwardingManager through its public calls on a Robolectric phone with one ready SIM.
 * What it dials is read from the activities it starts, and what it reports is read from the codes
 * collected in reasons. The operator code set on the shadow TelephonyManager chooses the dial
 * string, and enable and disable report only after a one-second delay, which idleFor advances. The
 * singleton is cleared first, so each test registers a fresh manager.
 */
package com.welvetec.forwarding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

/** The library as an app calls it, on a phone with one ready SIM. */
@RunWith(RobolectricTestRunner.class)
public class CallForwardingManagerTest {
    private Application app;
    private ShadowTelephonyManager telephony;
    private CallForwardingManager manager;
    private final List<Integer> reasons = new ArrayList<>();

    @Before
    public void register() {
        app = RuntimeEnvironment.getApplication();
        telephony = shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
        telephony.setSimState(TelephonyManager.SIM_STATE_READY);
        // instance is static, so without this reset a manager from an earlier test would be
        // reused.
        CallForwardingManager.instance = null;
        manager = CallForwardingManager.getInstance();
        // register also adds a PhoneStateListener to TelephonyManager, which the first test takes
        // from the shadow.
        manager.register(app, reason -> reasons.add(reason.getReason()));
    }

    /** The number the system is asked to call, with %23 read as '#'. */
    private String dialled() {
        // Each call pops one started activity, so dial strings are checked in the order they were
        // dialled; null means nothing was dialled.
        Intent call = shadowOf(app).getNextStartedActivity();
        if (call == null) {
            return null;
        }
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The scheme-specific part is decoded, so %23 comes back as # and expectations can be
        // written with #.
        return call.getData().getSchemeSpecificPart();
    }

    private void idleFor(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void systemIndicatorReachesListenerAndResumeListensAgain() {
        PhoneStateListener indicator = telephony.getListener();
        // true maps to 300400 and false to 300401.
        indicator.onCallForwardingIndicatorChanged(true);
        indicator.onCallForwardingIndicatorChanged(false);
        assertEquals(List.of(300400, 300401), reasons);

        ((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).listen(indicator, PhoneStateListener.LISTEN_NONE);
        manager.resumeListening();
        // Reflection reaches the shadow's listener lookup to confirm that the indicator flag has a
        // listener again.
        Iterable<?> listening = ReflectionHelpers.callInstanceMethod(telephony, "getListenersForFlags",
                ClassParameter.from(int.class, PhoneStateListener.LISTEN_CALL_FORWARDING_INDICATOR));
        assertTrue(listening.iterator().hasNext());
    }

    @Test
    public void enableDialsEachOperatorsCode() {
        // Each row holds an operator code and the expected dial string: 46001 uses **21*, 46000
        // and 46002 use *21*, and 46003 uses *72 directly before the number.
        String[][] codes = {{"46001", "**21*13800138000#"}, {"46000", "*21*13800138000#"},
                {"46002", "*21*13800138000#"}, {"46003", "*7213800138000"}};
        for (String[] code : codes) {
            telephony.setSimOperator(code[0]);
            manager.enableForwarding(app, "13800138000");
            assertEquals(code[0], code[1], dialled());
        }
        // Nothing is reported while dialling; after one second a single 300400 arrives for all
        // four enables.
        assertTrue(reasons.isEmpty());
        idleFor(1000);
        assertEquals(List.of(300400), reasons);
    }

    @Test
    public void enableWithoutNumberReportsAndDialsNothing() {
        telephony.setSimOperator("46001");
        // An empty number reports 300402 at once, with no delay and no dial.
        manager.enableForwarding(app, "");
        assertEquals(List.of(300402), reasons);
        assertNull(dialled());
    }

    @Test
    public void disableDialsEachOperatorsCode() {
        // Each row holds an operator code and the expected dial string for turning forwarding off.
        String[][] codes = {{"46001", "##21#"}, {"46000", "#21#"}, {"46002", "#21#"}, {"46003", "*720"}};
        for (String[] code : codes) {
            telephony.setSimOperator(code[0]);
            manager.disableForwarding(app);
            assertEquals(code[0], code[1], dialled());
        }
        assertTrue(reasons.isEmpty());
        idleFor(1000);
        assertEquals(List.of(300401), reasons);
    }

    @Test
    public void otherOperatorOrNoSimDialsAndReportsNothing() {
        // An operator code outside the four handled ones dials nothing.
        telephony.setSimOperator("310260");
        manager.enableForwarding(app, "13800138000");
        telephony.setSimOperator("46001");
        // A SIM that is not ready also blocks disable, even with a handled operator.
        telephony.setSimState(TelephonyManager.SIM_STATE_ABSENT);
        manager.disableForwarding(app);
        // A "4600" code of no known operator, from a SIM chosen in the dialog.
        new OpenForwardingListener(manager, "13800138000", app).onSimOperator("46009", 1, true);
        new CloseForwardingListener(manager, app).onSimOperator("46009", 1, true);
        assertNull(dialled());
        // No delayed report follows either, so reasons stays empty.
        idleFor(1000);
        assertTrue(reasons.isEmpty());
    }
}
