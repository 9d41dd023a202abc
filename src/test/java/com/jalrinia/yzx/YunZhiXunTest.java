/*
 * Boots MainActivity under Robolectric so that Cordova itself creates the YunZhiXun plugin, then
 * calls plugin.execute as cordova.exec would. setCallbackHandler runs first in every test so that
 * handler receives all events. Each action gets a fresh RecordingCallback, and its outcome is read
 * from handler after the main looper has delivered the plugin's broadcasts to the service. Tests
 * that need a working service build it with runService, which also lists it as running; without
 * that, actions fail with 400000.
 */
package com.jalrinia.yzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.cloudduoduo.lvdd.MainActivity;
import com.cloudduoduo.lvdd.R;
import com.yzx.api.UCSCall;

import java.time.Duration;
import java.util.Collections;

import org.apache.cordova.engine.SystemWebView;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The plugin as Cordova creates it in the app, driven as the page's cordova.exec drives it. */
@RunWith(RobolectricTestRunner.class)
public class YunZhiXunTest {
    private MainActivity activity;
    private YunZhiXun plugin;
    private RecordingCallback handler;
    private ConnectionService service;

    @Before
    public void startApp() throws JSONException {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The plugin is taken from the web view's PluginManager, so it is the instance Cordova
        // created, not a new one.
        plugin = (YunZhiXun) ((SystemWebView) activity.findViewById(100)).getCordovaWebView()
                .getPluginManager().getPlugin("YunZhiXun");
        handler = new RecordingCallback();
        // A known action returns true, and the first result handler records is onHandlerSetted.
        assertTrue(plugin.execute("setCallbackHandler", new JSONArray(), handler));
    }

    /** Runs the service that the plugin asked for, and lists it as running. */
    private void runService() {
        // Robolectric only records the start request and creates no service, so the test builds
        // the service itself.
        service = Robolectric.buildService(ConnectionService.class).create().get();
        // Without this running-service entry, actions fail with 400000, as
        // actionsWithoutServiceFailAndBadCallsAreRefused shows.
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(activity, ConnectionService.class);
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(Collections.singletonList(info));
    }

    private JSONObject exec(String action, String args) throws JSONException {
        // The per-call callback only checks keepCallback; outcomes are read from handler, which
        // receives every event.
        assertTrue(plugin.execute(action, new JSONArray(args), new RecordingCallback()));
        // Idling delivers the plugin's broadcast to the service's receiver, and the SDK's answer
        // then reaches handler.
        shadowOf(Looper.getMainLooper()).idle();
        return handler.last();
    }

    private void login() throws JSONException {
        exec("login", "[{\"ClientId\":\"1001\",\"ClientPassword\":\"secret\"}]");
    }

    @Test
    public void appStartCreatesPluginThatStartsService() {
        assertNotNull(plugin);
        // The plugin asks for ConnectionService as soon as Cordova creates it.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ConnectionService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void setCallbackHandlerAnswersOnHandlerSetted() throws JSONException {
        assertEquals("onHandlerSetted", handler.last().getString("callBackActionName"));
        // 100000 is the success code.
        assertEquals(100000, handler.last().getInt("resultCode"));
        assertTrue(handler.lastIsSuccess());
    }

    @Test
    public void actionsWithoutServiceFailAndBadCallsAreRefused() throws JSONException {
        String[][] calls = {{"login", "[{\"ClientId\":\"1\",\"ClientPassword\":\"2\"}]"}, {"logout", "[]"},
                {"dial", "[{\"TargetClientId\":\"1002\"}]"}, {"answer", "[]"}, {"hangup", "[]"}};
        for (String[] call : calls) {
            JSONObject result = exec(call[0], call[1]);
            // The action name labels the failing case; 400000 is the code whose message says the
            // calling service has not started.
            assertEquals(call[0], 400000, result.getInt("resultCode"));
            assertEquals("onActionFaild", result.getString("callBackActionName"));
        }
        // An unknown action returns false, which Cordova reports as an invalid action.
        assertFalse(plugin.execute("record", new JSONArray(), new RecordingCallback()));
        try {
            // A dial argument without TargetClientId makes execute throw JSONException instead of
            // reporting an event.
            plugin.execute("dial", new JSONArray("[{\"ClientId\":\"1002\"}]"), new RecordingCallback());
            fail("a missing TargetClientId must throw");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void formatUserDataJoinsWithHashes() {
        // The image URL and the name are joined with ###, the form that onIncomingCall's userData
        // takes.
        assertEquals("http://a/b.png###Tom", YunZhiXun.FormatUserData("http://a/b.png", "Tom"));
    }

    @Test
    public void loginReportsSuccessOrTheRefusal() throws JSONException {
        runService();
        login();
        assertEquals("onLogin", handler.last().getString("callBackActionName"));
        Intent credentials = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.yzx.login", credentials.getAction());
        // The login broadcast is addressed to this app's package.
        assertEquals(activity.getPackageName(), credentials.getPackage());
        assertTrue(handler.lastIsSuccess());

        // An empty ClientId is refused by the SDK with 300223, reported as onLoginFailed with
        // error status.
        JSONObject refused = exec("login", "[{\"ClientId\":\"\",\"ClientPassword\":\"secret\"}]");
        assertEquals("onLoginFailed", refused.getString("callBackActionName"));
        assertEquals(300223, refused.getInt("resultCode"));
        assertFalse(handler.lastIsSuccess());
    }

    @Test
    public void logoutReportsOnLogout() throws JSONException {
        runService();
        login();
        assertEquals("onLogout", exec("logout", "[]").getString("callBackActionName"));
    }

    @Test
    public void dialRingsThenOpensTheVideoScreenWhenAnswered() throws JSONException {
        runService();
        // Speakerphone is turned on first, so the test can see dialling turn it off and start the
        // dialling tone.
        UCSCall.setSpeakerphone(true);
        login();
        assertEquals("onAlerting", exec("dial", "[{\"TargetClientId\":\"1002\"}]").getString("callBackActionName"));
        assertFalse(UCSCall.isSpeakerphoneOn());
        assertEquals("dialling_tone.pcm", UCSCall.getCallRinging());

        // Called as the SDK would call it when the far side answers.
        service.onAnswer("1002");
        Intent video = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        // NEW_TASK is needed because a service, not an activity, starts the video screen.
        assertTrue((video.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Answering stops the dialling tone.
        assertNull(UCSCall.getCallRinging());
    }

    @Test
    public void dialWhileLoggedOutFails() throws JSONException {
        runService();
        // After logout the SDK refuses the dial with 300201, reported as onDialFailed with error
        // status and with the tone stopped.
        exec("logout", "[]");
        JSONObject failed = exec("dial", "[{\"TargetClientId\":\"1002\"}]");
        assertEquals("onDialFailed", failed.getString("callBackActionName"));
        assertEquals(300201, failed.getInt("resultCode"));
        assertFalse(handler.lastIsSuccess());
        assertNull(UCSCall.getCallRinging());
    }

    @Test
    public void incomingCallRingsAndAnswerOpensTheVideoScreen() throws JSONException {
        runService();
        login();
        // userData built by FormatUserData reaches JavaScript unchanged.
        service.onIncomingCall("call-7", YunZhiXun.FormatUserData("a.png", "Ann"));
        assertEquals("onIncomingCall", handler.last().getString("callBackActionName"));
        assertEquals("a.png###Ann", handler.last().getString("userData"));
        assertTrue(UCSCall.isRinging());

        // answer takes no argument; the service answers call-7, the id stored by onIncomingCall.
        exec("answer", "[]");
        Intent video = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertFalse(UCSCall.isRinging());
    }

    @Test
    public void answeredCallShowsTimerAndHangupClosesTheScreen() throws JSONException {
        runService();
        login();
        exec("dial", "[{\"TargetClientId\":\"1002\"}]");
        service.onAnswer("1002");
        // Built from the intent the service started, as Android would launch it.
        ActivityController<VideoActivity> video = Robolectric.buildActivity(VideoActivity.class,
                shadowOf(activity.getApplication()).getNextStartedActivity()).setup();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("onCallBuild", handler.last().getString("callBackActionName"));
        // One second gives one tick, so the label reads 00:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("00:01", ((TextView) video.get().findViewById(R.id.video_showTime)).getText().toString());

        // hangup ends the call, and the service's call_finished broadcast then finishes the
        // screen.
        assertEquals("onHangUp", exec("hangup", "[]").getString("callBackActionName"));
        assertTrue(video.get().isFinishing());
    }
}
