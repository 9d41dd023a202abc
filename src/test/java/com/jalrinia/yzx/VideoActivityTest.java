/*
 * Drives VideoActivity under Robolectric, creating ConnectionService first so that broadcasts
 * between the two and results to the recording handler can be checked. Each test clicks a button
 * or feeds the service an SDK event, lets the main looper run, then checks UCSCall's state, view
 * backgrounds, texts and the last JavaScript result. Timed behaviour, the one-second call timer
 * ticks and the delayed finish, is reached with idleFor, which advances the paused looper's clock
 * instead of waiting.
 */
package com.jalrinia.yzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cloudduoduo.lvdd.R;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;

import java.time.Duration;

import org.json.JSONException;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The video screen as Android starts it, with ConnectionService running behind it. */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {
    private RecordingCallback handler;
    private ConnectionService service;
    private ActivityController<VideoActivity> controller;
    private VideoActivity activity;

    @Before
    public void openScreen() {
        handler = new RecordingCallback();
        // Installed before the service and the screen exist, so every result they send is
        // recorded.
        YunZhiXun.yzxCallbackHandler = handler;
        // Created before the activity, so its receiver is already registered when the screen asks
        // for the call timer.
        service = Robolectric.buildService(ConnectionService.class).create().get();
        // Sets up a logged-in, dialled call before the screen opens.
        UCSCall.login("1001", "secret", "", "");
        UCSCall.dial("1002", 3);
        controller = Robolectric.buildActivity(VideoActivity.class).setup();
        activity = controller.get();
        // Delivers the broadcasts posted during setup, including the timer request that starts
        // callTimer.
        idle();
    }

    private void idle() {
        // Runs only the tasks already due, without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void idleFor(int millis) {
        // Moves the clock forward, firing delayed posts such as each one-second tick of callTimer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private int backgroundOf(int id) {
        // Returns the drawable resource id the view's background was created from, which tells the
        // button icons apart.
        return shadowOf(activity.findViewById(id).getBackground()).getCreatedFromResId();
    }

    @Test
    public void opensWithCamerasAndShowsTheCallTimer() throws JSONException {
        // The window must keep the screen on for the length of the call.
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertTrue(UCSCall.isCameraOpen(UCSCameraType.ALL));
        assertEquals("onCallBuild", handler.last().getString("callBackActionName"));
        // Two seconds give two timer ticks, so the label reads 00:02.
        idleFor(2000);
        assertEquals("00:02", ((TextView) activity.findViewById(R.id.video_showTime)).getText().toString());
    }

    @Test
    public void muteButtonFlipsMuteAndIcon() {
        for (int i = 0; i < 2; i++) {
            // The state is read before each click, so the test holds whatever mute state the call
            // starts in; two rounds check both directions.
            boolean wasMuted = UCSCall.isMicMute();
            activity.findViewById(R.id.video_mute).performClick();
            assertEquals(!wasMuted, UCSCall.isMicMute());
            // A muted mic shows converse_mute_down and an unmuted one converse_mute.
            assertEquals(wasMuted ? R.drawable.converse_mute : R.drawable.converse_mute_down, backgroundOf(R.id.video_mute));
        }
    }

    @Test
    public void cameraButtonClosesAndReopensLocalCamera() {
        View camera = activity.findViewById(R.id.video_camera);
        // The first click closes only the local camera and shows converse_video_down; the second
        // reopens it.
        camera.performClick();
        assertFalse(UCSCall.isCameraOpen(UCSCameraType.LOCALCAMERA));
        assertEquals(R.drawable.converse_video_down, backgroundOf(R.id.video_camera));
        camera.performClick();
        assertTrue(UCSCall.isCameraOpen(UCSCameraType.LOCALCAMERA));
        assertEquals(R.drawable.converse_video, backgroundOf(R.id.video_camera));
    }

    @Test
    public void switchButtonTogglesBetweenCameraZeroAndOne() {
        for (int i = 0; i < 2; i++) {
            // Camera index 0 switches to 1 and any other index switches to 0.
            int before = UCSCall.getCurrentCameraIndex();
            activity.findViewById(R.id.video_switch).performClick();
            assertEquals(before == 0 ? 1 : 0, UCSCall.getCurrentCameraIndex());
        }
    }

    @Test
    public void hangupButtonEndsCallAndClosesAfterASecond() throws JSONException {
        activity.findViewById(R.id.video_hangup).performClick();
        // The click reports onHangUp at once, while onCallFinished and finishing wait for the
        // one-second delay.
        assertEquals("onHangUp", handler.last().getString("callBackActionName"));
        idleFor(1000);
        assertEquals("onCallFinished", handler.last().getString("callBackActionName"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void networkStatesShowTheirColoursAndNoNetworkCloses() throws JSONException {
        TextView netState = activity.findViewById(R.id.video_netstate);
        // Each row holds a state code, the expected label and the ARGB text colour: 1 good, 0
        // fair, 2 poor.
        Object[][] states = {{1, "网络：好", 0xFF67B83D}, {0, "网络：一般", 0xFFF9E401}, {2, "网络：差", 0xFFFFB226}};
        for (Object[] state : states) {
            // Called on the service as the SDK would call it, so both the broadcast to the screen
            // and the result to JavaScript are exercised.
            service.onNetWorkState((Integer) state[0]);
            idle();
            assertEquals(state[1], netState.getText().toString());
            assertEquals(state[2], netState.getCurrentTextColor());
            assertEquals("onNetWorkState", handler.last().getString("callBackActionName"));
            assertEquals(state[0], handler.last().getInt("resultCode"));
        }
        // Ringing is started so the test can see the no-network state stop it.
        UCSCall.startRinging();
        // Any code other than 0, 1 or 2 counts as no network.
        service.onNetWorkState(-1);
        idle();
        assertEquals("无网络", netState.getText().toString());
        assertEquals(0xFFFE0000, netState.getCurrentTextColor());
        assertFalse(UCSCall.isRinging());
        // The screen closes only a second after showing the red label, unlike call_finished in the
        // next test.
        assertFalse(activity.isFinishing());
        idleFor(1000);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void callFinishedClosesAtOnceAndLeavingHangsUp() throws JSONException {
        // call_finished finishes the screen as soon as the broadcast is delivered, with no delay.
        activity.sendBroadcast(new Intent("com.yzx.call_finished"));
        idle();
        assertTrue(activity.isFinishing());
        // Destroying the screen hangs up the call, so onHangUp reaches JavaScript even without the
        // button.
        controller.destroy();
        assertEquals("onHangUp", handler.last().getString("callBackActionName"));
    }
}
