/*
 * Bridges broadcasts and the calling SDK. onCreate registers this service as the UCSCall listener
 * and registers a receiver for six com.yzx actions, each of which maps onto one UCSCall call or
 * onto the call timer. SDK events come back through the listener methods, which stop ringing where
 * needed and forward a CallBackResult through sendResult. incomingCallId is shared between
 * onIncomingCall and the answer action, and callSeconds between the start_time action and
 * callTimer. onDestroy must undo both registrations and drop the pending tick.
 */
package com.jalrinia.yzx;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.IBinder;

import com.yzx.api.CallStateListener;
import com.yzx.api.UCSCall;

/**
 * Background service that talks to the calling SDK. YunZhiXun and VideoActivity reach it by
 * broadcast; it turns the SDK's events into broadcasts for VideoActivity and results for
 * YunZhiXun.yzxCallbackHandler.
 */
public class ConnectionService extends Service implements CallStateListener {
	/**
	 * Bound to the looper of the thread that creates the service, the main thread for a service,
	 * so callTimer runs on the same thread as the receiver.
	 */
	private final Handler handler = new Handler();
	// Seconds since the call timer started
	private int callSeconds;
	// The last incoming call, answered by com.yzx.answer
	private String incomingCallId = "";

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means binding yields no interface; clients reach the service only by
		// broadcast.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Every listener method below depends on this registration, and nothing in this class
		// clears it.
		UCSCall.setListener(this);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yzx.login");
		intentFilter.addAction("com.yzx.logout");
		intentFilter.addAction("com.yzx.dial");
		intentFilter.addAction("com.yzx.answer");
		intentFilter.addAction("com.yzx.dial.hangup");
		intentFilter.addAction("com.yzx.start_time");
		registerReceiver(br, intentFilter);
	}

	@Override
	public void onDestroy() {
		// callTimer reposts itself, so it must be removed here or it would keep broadcasting after
		// the service is gone.
		handler.removeCallbacks(callTimer);
		unregisterReceiver(br);
		super.onDestroy();
	}

	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals("com.yzx.login")) {
				// The extras are read under the keys cliend_id, cliend_pwd, sid and sid_pwd
				// exactly as spelled; a missing extra gives null, which is passed on unchanged.
				UCSCall.login(intent.getStringExtra("cliend_id"), intent.getStringExtra("cliend_pwd"), intent.getStringExtra("sid"), intent.getStringExtra("sid_pwd"));
			} else if (action.equals("com.yzx.logout")) {
				UCSCall.logout();
			} else if (action.equals("com.yzx.dial")) {
				// A missing type extra gives 0.
				UCSCall.dial(intent.getStringExtra("call_uid"), intent.getIntExtra("type", 0));
			} else if (action.equals("com.yzx.answer")) {
				// Answers the call stored by the latest onIncomingCall; before any incoming call
				// the initial value is passed.
				UCSCall.answer(incomingCallId);
			} else if (action.equals("com.yzx.dial.hangup")) {
				UCSCall.hangUp("");
			} else if (action.equals("com.yzx.start_time")) {
				// The count is reset and any pending tick removed before posting, so a repeated
				// start_time restarts at zero instead of running two timers; the first broadcast,
				// 00:01, comes one second later.
				callSeconds = 0;
				handler.removeCallbacks(callTimer);
				handler.postDelayed(callTimer, 1000);
			}
		}
	};

	// Broadcasts the call time as mm:ss every second until the call ends.
	private final Runnable callTimer = new Runnable() {
		@Override
		public void run() {
			callSeconds++;
			// Example: after 75 ticks the extra is 01:15 (75 / 60 = 1, 75 % 60 = 15); minutes are
			// not capped, so 6000 seconds shows as 100:00.
			sendBroadcast(new Intent("com.yzx.call_time").putExtra("timer", String.format("%02d:%02d", callSeconds / 60, callSeconds % 60)));
			// Only removeCallbacks in onHangUp, in onDestroy or on a new start_time stops this
			// chain of reposts.
			handler.postDelayed(this, 1000);
		}
	};

	private void sendResult(CallBackResult result, boolean isSuccess) {
		// Every event goes to the single handler stored in YunZhiXun.yzxCallbackHandler with
		// keepCallback set, so the same JavaScript callback also receives later events; isSuccess
		// picks the OK or error status.
		CallBackTools.sendKeepCallbackResult(YunZhiXun.yzxCallbackHandler, result, isSuccess);
	}

	@Override
	public void onLogin(int reason) {
		// 100000 is the success code; any other reason is reported as onLoginFailed with the
		// reason as resultCode, for example 300223 for an empty client id in YunZhiXunTest.
		if (reason == 100000) {
			sendResult(new CallBackResult("onLogin"), true);
		} else {
			sendResult(new CallBackResult(reason, "onLoginFailed"), false);
		}
	}

	@Override
	public void onLogout(int reason) {
		// Always reported as a success, whatever the reason code.
		sendResult(new CallBackResult(reason, "onLogout"), true);
	}

	@Override
	public void onAlerting(String callId) {
		sendResult(new CallBackResult("onAlerting"), true);
	}

	@Override
	public void onDialFailed(String callId, int reason) {
		// Stops the dialling tone that the dial started before the failure is reported.
		UCSCall.stopCallRinging();
		sendResult(new CallBackResult(reason, "onDialFailed"), false);
	}

	@Override
	public void onIncomingCall(String callId, String userData) {
		// A second incoming call overwrites this value, so answer always takes the newest call.
		incomingCallId = callId;
		UCSCall.startRinging();
		CallBackResult result = new CallBackResult("onIncomingCall");
		// userData is passed through unchanged; toJSONObject leaves it out when it is empty.
		result.setUserData(userData);
		sendResult(result, true);
	}

	@Override
	public void onAnswer(String callId) {
		// Both the dialling tone and the incoming ring are stopped, because onAnswer comes on
		// either side of a call.
		UCSCall.stopCallRinging();
		UCSCall.stopRinging();
		// VideoActivity reports onCallBuild and asks for the call timer itself.
		startActivity(new Intent(this, VideoActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

	@Override
	public void onHangUp(String callId, int reason) {
		// The timer is stopped and VideoActivity is told to close before JavaScript hears
		// onHangUp.
		handler.removeCallbacks(callTimer);
		sendBroadcast(new Intent("com.yzx.call_finished"));
		sendResult(new CallBackResult(reason, "onHangUp"), true);
	}

	@Override
	public void onNetWorkState(int state) {
		// The state goes to VideoActivity for display and to JavaScript as the resultCode.
		sendBroadcast(new Intent("com.yzx.network.state").putExtra("state", state));
		sendResult(new CallBackResult(state, "onNetWorkState"), true);
	}
}
