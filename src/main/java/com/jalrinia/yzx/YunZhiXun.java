/*
 * A Cordova plugin that turns JavaScript actions into broadcasts for ConnectionService, which it
 * starts when the plugin initializes. execute dispatches on the action name. dial, login, logout,
 * answer and hangup each first check through ActivityManager that ConnectionService is running;
 * they then send a broadcast, or report onActionFaild with code 400000 if it is not running.
 * Events and failures go through the static yzxCallbackHandler, which the setCallbackHandler
 * action sets and VideoActivity also uses. dial also turns the speaker off and starts the dialling
 * tone before it broadcasts.
 */
package com.jalrinia.yzx;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;

import com.yzx.api.UCSCall;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class YunZhiXun extends CordovaPlugin {
	/**
	 * Shared by every plugin call and by VideoActivity. It is null until setCallbackHandler runs
	 * and is replaced each time that action runs again.
	 */
	public static CallbackContext yzxCallbackHandler;
	/**
	 * Sent as the type extra of every com.yzx.dial broadcast; nothing here changes it.
	 */
	private static int calltype = 3;

	/**
	 * Cordova creates the plugin at start (onload in config.xml); it starts ConnectionService.
	 */
	@Override
	protected void pluginInitialize() {
		cordova.getActivity().startService(new Intent(cordova.getActivity(), ConnectionService.class));
	}

	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
		// Action names are compared exactly. Unknown names fall through to false, which Cordova
		// treats as an invalid action.
		if (action.equals("dial")) {
			return dial(args, callbackContext);
		} else if (action.equals("login")) {
			return login(args, callbackContext);
		} else if (action.equals("logout")) {
			return logout(args, callbackContext);
		} else if (action.equals("answer")) {
			return answer(args, callbackContext);
		} else if (action.equals("hangup")) {
			return hangup(args, callbackContext);
		} else if (action.equals("setCallbackHandler")) {
			// Only this action keeps its callbackContext. The other actions ignore theirs and
			// answer through this stored one.
			yzxCallbackHandler = callbackContext;
			CallBackTools.sendKeepCallbackResult(yzxCallbackHandler, new CallBackResult("onHandlerSetted"), true);

			return true;
		}
		return false;
	}

	protected boolean dial(JSONArray args, CallbackContext callbackContext) throws JSONException {
		// If the first argument or its TargetClientId key is missing, JSONException is thrown out
		// of execute before anything is dialed.
		String clientId = args.getJSONObject(0).getString("TargetClientId");
		boolean isWorking = isServiceWork(ConnectionService.class.getName());

		if (isWorking) {
			doDial(clientId);
		} else {
			// The failure goes to the stored handler, not to this call's callbackContext, and the
			// method still returns true.
			CallBackTools.sendKeepCallbackResult(yzxCallbackHandler, new CallBackResult(400000, "onActionFaild"), true);
		}

		return true;
	}

	protected boolean login(JSONArray args, CallbackContext callbackContext) throws JSONException {
		JSONObject argJson = args.getJSONObject(0);

		boolean isWorking = isServiceWork(ConnectionService.class.getName());

		if (isWorking) {
			// ClientId and ClientPassword come from the first argument, and the account sid and
			// token come from Config. A missing key throws JSONException before anything is sent.
			Intent itt = new Intent("com.yzx.login").putExtra("cliend_id", argJson.getString("ClientId")).putExtra("cliend_pwd", argJson.getString("ClientPassword")).putExtra("sid", Config.getMain_account()).putExtra("sid_pwd", Config.getMain_token());
			// The credentials stay inside this app: only its own ConnectionService may receive them.
			itt.setPackage(cordova.getActivity().getPackageName());
			cordova.getActivity().sendBroadcast(itt);
		} else {
			CallBackTools.sendKeepCallbackResult(yzxCallbackHandler, new CallBackResult(400000, "onActionFaild"), true);
		}

		return true;
	}

	protected boolean logout(JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean isWorking = isServiceWork(ConnectionService.class.getName());

		if (isWorking) {
			Intent itt = new Intent("com.yzx.logout");
			cordova.getActivity().sendBroadcast(itt);
		} else {
			CallBackTools.sendKeepCallbackResult(yzxCallbackHandler, new CallBackResult(400000, "onActionFaild"), true);
		}

		return true;
	}

	protected boolean answer(JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean isWorking = isServiceWork(ConnectionService.class.getName());

		if (isWorking) {
			Intent itt = new Intent("com.yzx.answer");
			cordova.getActivity().sendBroadcast(itt);
		} else {
			CallBackTools.sendKeepCallbackResult(yzxCallbackHandler, new CallBackResult(400000, "onActionFaild"), true);
		}

		return true;
	}

	protected boolean hangup(JSONArray args, CallbackContext callbackContext) throws JSONException {
		boolean isWorking = isServiceWork(ConnectionService.class.getName());

		if (isWorking) {
			Intent itt = new Intent("com.yzx.dial.hangup");
			cordova.getActivity().sendBroadcast(itt);
		} else {
			CallBackTools.sendKeepCallbackResult(yzxCallbackHandler, new CallBackResult(400000, "onActionFaild"), true);
		}

		return true;
	}

	public boolean isServiceWork(String mServiceName) {
		boolean isWork = false;
		ActivityManager myAM = (ActivityManager) cordova.getActivity().getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most 1000 running services and matches each one's full class name, package
		// included, against mServiceName.
		List<ActivityManager.RunningServiceInfo> myList = myAM.getRunningServices(1000);
		// An empty list means no service can match, so it returns false early.
		if (myList.size() <= 0) {
			return false;
		}
		for (int i = 0; i < myList.size(); i++) {
			String mName = myList.get(i).service.getClassName().toString();
			if (mName.equals(mServiceName)) {
				isWork = true;
				break;
			}
		}
		return isWork;
	}

	/**
	 * 将头像地址和显示名称格式化为userData字符串（以###分隔）
	 */
	public static String FormatUserData(String headImgUrl, String showName) {
		// Plain concatenation: ("avatar.png", "guest") gives "avatar.png###guest", and a null part
		// becomes the text null.
		return headImgUrl + "###" + showName;
	}

	public void doDial(final String callnumber) {

		// 关闭扬声器
		UCSCall.setSpeakerphone(false);
		// 播放拨号铃声
		UCSCall.startCallRinging("dialling_tone.pcm");
		// call_uid carries the target client id passed in from dial, and type carries calltype.
		Intent intent = new Intent("com.yzx.dial");

		cordova.getActivity().sendBroadcast(intent.putExtra("call_uid", callnumber).putExtra("type", calltype));
	}
}
