/*
 * Shows an active video call. It lays out the remote and local video views, opens the cameras
 * through UCSCall, and reacts to broadcasts that carry the call timer, the network quality and the
 * end of the call. onCreate registers the receiver and binds the views before handing both layouts
 * to UCSCall, so initViews must run first. The buttons toggle mute, turn the local camera off and
 * on, switch between camera index 0 and 1, and hang up. Call start and finish are reported through
 * the static callback context held by YunZhiXun, and onDestroy stops ringing, hangs up and
 * unregisters the receiver.
 */
package com.jalrinia.yzx;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cloudduoduo.lvdd.R;
import com.yzx.api.RotateType;
import com.yzx.api.UCSCall;
import com.yzx.api.UCSCameraType;
import com.yzx.tools.CustomLog;

public class VideoActivity extends Activity {
	// 控件
	private LinearLayout remotelayout, locallayout;
	private ImageButton video_switch, video_camera, video_mute, video_hangup;
	private TextView video_showTime, video_netstate;
	/**
	 * True while the camera button has turned the local camera off. It starts false because
	 * onCreate opens all cameras.
	 */
	private boolean closeVideo = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Must come before setContentView, because Android rejects window features requested after
		// content has been added.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// Keeps the screen on for as long as this window is shown, so the call view does not dim
		// during a call.
		this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.activity_video_converse);

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.yzx.network.state");
		intentFilter.addAction("com.yzx.call_time");
		intentFilter.addAction("com.yzx.call_finished");
		// Registered here and unregistered in onDestroy. The receiver's handlers write to views
		// that initViews binds.
		registerReceiver(br, intentFilter);

		// Binds the two layouts first; without this, UCSCall.initCameraConfig below would receive
		// null containers.
		initViews();
		// 初始化视频显示布局
		UCSCall.initCameraConfig(this, remotelayout, locallayout);
		// 打开摄像头
		UCSCall.refreshCamera(UCSCameraType.ALL);

		// Sent after the cameras are set up. The timer text shown later arrives through
		// com.yzx.call_time broadcasts, which br handles.
		this.sendBroadcast(new Intent("com.yzx.start_time"));
		// Reports onCallBuild through the static handler that YunZhiXun stores when the
		// setCallbackHandler action runs.
		CallBackTools.sendKeepCallbackResult(YunZhiXun.yzxCallbackHandler, new CallBackResult("onCallBuild"), true);
	}

	@Override
	protected void onDestroy() {
		// Runs whenever the activity is destroyed, including after finish() from the hang-up
		// button, the no-network case and com.yzx.call_finished. On the hang-up button path,
		// hangUp therefore runs a second time here.
		UCSCall.stopRinging();
		UCSCall.hangUp("");
		unregisterReceiver(br);
		super.onDestroy();
	}

	private void initViews() {
		remotelayout = findViewById(R.id.remotelayout);
		locallayout = findViewById(R.id.locallayout);
		video_switch = findViewById(R.id.video_switch);
		video_camera = findViewById(R.id.video_camera);
		video_mute = findViewById(R.id.video_mute);
		video_hangup = findViewById(R.id.video_hangup);
		video_showTime = findViewById(R.id.video_showTime);
		video_netstate = findViewById(R.id.video_netstate);

		// Picks the icon from the state before toggling. If the mic is muted now, it shows
		// converse_mute and then unmutes; otherwise it shows converse_mute_down and mutes.
		video_mute.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (UCSCall.isMicMute()) {
					video_mute.setBackgroundResource(R.drawable.converse_mute);
				} else {
					video_mute.setBackgroundResource(R.drawable.converse_mute_down);
				}
				UCSCall.setMicMute(!UCSCall.isMicMute());
			}
		});
		video_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Only the local camera is closed or reopened; the remote view is left as it is.
				if (closeVideo) {
					closeVideo = false;
					video_camera.setBackgroundResource(R.drawable.converse_video);
					UCSCall.openCamera(UCSCameraType.LOCALCAMERA);
				} else {
					closeVideo = true;
					video_camera.setBackgroundResource(R.drawable.converse_video_down);
					UCSCall.closeCamera(UCSCameraType.LOCALCAMERA);
				}
			}
		});
		video_switch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				CustomLog.e("当前摄像头：" + UCSCall.getCurrentCameraIndex());
				// Index 0 switches to 1, and any other index, not just 1, switches back to 0.
				if (0 == UCSCall.getCurrentCameraIndex()) {
					UCSCall.switchCameraDevice(1, RotateType.DEFAULT);
				} else {
					UCSCall.switchCameraDevice(0, RotateType.DEFAULT);
				}
			}
		});
		video_hangup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				UCSCall.stopRinging();
				UCSCall.hangUp("");
				// Waits 1000 ms after hanging up, then reports onCallFinished and closes.
				// onDestroy then stops ringing and hangs up again.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						CallBackTools.sendKeepCallbackResult(YunZhiXun.yzxCallbackHandler, new CallBackResult("onCallFinished"), true);
						finish();
					}
				}, 1000);
			}
		});
	}

	/**
	 * Handles the three actions registered in onCreate. A receiver registered this way runs on the
	 * main thread, so it can update the views directly.
	 */
	private BroadcastReceiver br = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("com.yzx.call_time")) {
				String timer = intent.getStringExtra("timer");
				video_showTime.setText(timer);
			} else if (intent.getAction().equals("com.yzx.network.state")) {
				// A missing state extra defaults to 0 and is shown the same way as case 0.
				int state = intent.getIntExtra("state", 0);
				switch (state) {
				case 1:
					video_netstate.setText("网络：好");
					video_netstate.setTextColor(Color.parseColor("#67B83D"));
					break;
				case 0:
					video_netstate.setText("网络：一般");
					video_netstate.setTextColor(Color.parseColor("#F9E401"));
					break;
				case 2:
					video_netstate.setText("网络：差");
					video_netstate.setTextColor(Color.parseColor("#FFB226"));
					break;
				// Any value other than 0, 1 or 2, for example -1, counts as no network. Ringing
				// stops and the activity closes after 1000 ms, which in turn hangs up in
				// onDestroy.
				default:
					video_netstate.setText("无网络");
					video_netstate.setTextColor(Color.parseColor("#FE0000"));
					UCSCall.stopRinging();
					UCSCall.stopCallRinging();
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							finish();
						}
					}, 1000);
					break;
				}
			} else if (intent.getAction().equals("com.yzx.call_finished")) {
				// Closes at once; onDestroy still runs stopRinging and hangUp.
				finish();
			}
		}
	};
}
