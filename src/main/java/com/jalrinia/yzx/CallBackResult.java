/*
 * Builds the JSON payload returned to the JavaScript side of a Cordova plugin: an integer result
 * code, a callback action name and optional user data. toJSONObject looks up a message for the
 * code through the static codeToMsg switch and writes up to four keys, leaving userData out when
 * it is null or empty. A code that matches no case gets an empty message rather than an error, so
 * callers may pass any int. Instances are plain mutable holders with no synchronization, so an
 * object shared between threads needs outside coordination.
 */
package com.jalrinia.yzx;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Callback result for YZX cordova plugin
 */
public class CallBackResult {
    // result code
    private int _resultCode = 100000;

    // the action name that call the callback
    private String _callBackActionName = "default";

    // user data
    private String _userData;

    /**
     * Repeats the field initializers, so a no-argument instance reports code 100000 and action
     * name "default"; changing the default means changing both the fields and these constructors.
     */
    public CallBackResult() {
        _resultCode = 100000;
        _callBackActionName = "default";
    }

    /**
     * Keeps the default action name. _userData stays null in every constructor, so userData is
     * left out of the JSON until setUserData is given a non-empty string.
     */
    public CallBackResult(int resultCode) {
        this._resultCode = resultCode;
        this._callBackActionName = "default";
    }

    /**
     * Keeps the default code 100000. A null name is stored as given, and org.json drops a key
     * whose value is null, so callBackActionName would then be missing from the JSON.
     */
    public CallBackResult(String callBackActionName) {
        this._resultCode = 100000;
        this._callBackActionName = callBackActionName;
    }

    /**
     * Sets both values explicitly; the other three constructors are shortcuts that fill in 100000
     * or "default" for whichever value is not passed.
     */
    public CallBackResult(int resultCode, String callBackActionName) {
        this._resultCode = resultCode;
        this._callBackActionName = callBackActionName;
    }

    /**
     * Result to JSON
     */
    public JSONObject toJSONObject() {
        // A new object is built on each call, so later setter calls do not change JSON that was
        // already handed out.
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("resultCode", this._resultCode);
            // resultMsg is derived, not stored: code 300213 yields its case text, while an
            // unlisted code such as 123 yields an empty string, so the key is always present.
            jsonObj.put("resultMsg", CallBackResult.codeToMsg(this._resultCode));
            jsonObj.put("callBackActionName", this._callBackActionName);
            // The null check must come first because isEmpty on null would throw; an empty string
            // is treated the same as having no user data.
            if (this._userData != null && !this._userData.isEmpty()) {
                jsonObj.put("userData", this._userData);
            }
        } catch (JSONException e) {
            // The keys are constants and the values are ints or strings, so this path is not
            // expected to run; if it did, the partly filled object would still be returned instead
            // of the exception reaching the caller.
            e.printStackTrace();
        }

        return jsonObj;
    }

    /**
     * Convert code to message.
     */
    public static String codeToMsg(int resultCode) {
        // Starts empty so that any code without a case, including negative values, returns ""
        // instead of null, and callers can put the result into JSON without a null check.
        String msg = "";
        // Many codes share one message; for example 300001 through 300004 all map to the same
        // text, so rewording one message may need the same edit in its sibling cases.
        switch (resultCode) {
            // Codes 0, 1 and 2 share this switch with the six-digit codes, so a caller passing one
            // of these values gets one of these three texts.
            case 0:
                msg = "网络质量一般";
                break;
            case 1:
                msg = "网络质量好";
                break;
            case 2:
                msg = "网络质量差";
                break;
            case 100000:
                msg = "成功";
                break;
            case 300001:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300002:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300003:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300004:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300005:
                msg = "对不起，您的账号信息出现异常，请尝试重新登录";
                break;
            case 300006:
                msg = "对不起，出现了未知的错误，请尝试重启应用或检查版本";
                break;
            case 300007:
                msg = "对不起，出现了未知的错误，请尝试重启应用或检查版本";
                break;
            case 300008:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300009:
                msg = "对不起，您的账号信息出现异常，请尝试重新登录";
                break;
            case 300010:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300011:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300012:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            // There is no case for 300013, so it falls to the default and yields an empty message,
            // as do other gaps in the numbering such as 300206.
            case 300014:
                msg = "对不起，您的账号信息存在异常，请尝试重新登录";
                break;
            case 300015:
                msg = "对不起，您的账号处于异常状态，请尝试重新登录";
                break;
            case 300016:
                msg = "对不起，连接通讯服务器失败，请重试";
                break;
            case 300017:
                msg = "对不起，连接通讯服务器失败，请重试";
                break;
            case 300201:
                msg = "对不起，服务连接没有正常打开，请尝试重新启动应用";
                break;
            case 300202:
                msg = "对不起，服务连接没有正常打开，请尝试重新启动应用";
                break;
            case 300203:
                msg = "对不起，服务连接没有正常打开，请尝试重新启动应用";
                break;
            case 300204:
                msg = "对不起，服务连接没有正常打开，请尝试重新启动应用";
                break;
            case 300205:
                msg = "对不起，服务连接没有正常打开，请尝试重新启动应用";
                break;
            case 300207:
                msg = "账号在其它地方登录,服务器强制下线";
                break;
            case 300210:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300211:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300212:
                msg = "该律师正在通话中，请稍后再拨";
                break;
            case 300213:
                msg = "对不起，对方拒绝接听本次通话，请稍后再拨";
                break;
            case 300214:
                msg = "对不起，该律师不在线";
                break;
            case 300215:
                msg = "对不起，该律师的通讯遇到故障，请尝试刷新后再拨或咨询其他律师";
                break;
            case 300216:
                msg = "对不起，该律师的通讯遇到故障，请尝试刷新后再拨或咨询其他律师";
                break;
            case 300217:
                msg = "对不起，您的通讯遇到故障，请尝试重启应用或联系客服";
                break;
            case 300218:
                msg = "对不起，您的通讯遇到故障，请尝试重启应用或联系客服";
                break;
            case 300219:
                msg = "对不起，该律师的通讯遇到故障，请尝试刷新后再拨或咨询其他律师";
                break;
            case 300220:
                msg = "对不起，请求超时，请检查您的网络";
                break;
            case 300221:
                msg = "对不起，对方暂时无人接听，请稍后再拨";
                break;
            case 300222:
                msg = "对不起，该律师不在线";
                break;
            case 300223:
                msg = "对不起，您的身份认证失败，请尝试重新登录";
                break;
            case 300224:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300225:
                msg = "对不起，对方已挂机";
                break;
            case 300226:
                msg = "对不起，对方已挂机";
                break;
            case 300233:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300234:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300235:
                msg = "对不起，您的身份认证失败，请尝试重新登录";
                break;
            case 300236:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300237:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300238:
                msg = "对不起，请求超时，请检查您的网络";
                break;
            case 300239:
                msg = "对不起，平台服务器繁忙，请您稍后再试";
                break;
            case 300240:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300241:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300242:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300243:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300247:
                msg = "对方正在响铃";
                break;
            case 300248:
                msg = "您拒绝接听";
                break;
            case 300249:
                msg = "对不起，您的手机或对方的手机不支持视频通话";
                break;
            case 300260:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300261:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300262:
                msg = "对不起，请求超时，请检查您的网络";
                break;
            case 300263:
                msg = "对不起，请求超时，请检查您的网络";
                break;
            case 300264:
                msg = "对不起，请求超时，请检查您的网络";
                break;
            case 300265:
                msg = "对不起，对方已挂机";
                break;
            case 300266:
                msg = "对不起，对方已挂机";
                break;
            case 300267:
                msg = "对不起，您处于2G网络，通讯服务可能会受到影响";
                break;
            case 300270:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300318:
                msg = "对不起，无法连接网络";
                break;
            case 300403:
                msg = "对不起，出现了未知的错误，请重试或联系客服";
                break;
            case 300501:
                msg = "对不起，获取网络信息失败，请重试";
                break;
            case 300502:
                msg = "对不起，获取网络信息失败，请重试";
                break;
            case 300503:
                msg = "对不起，网络信息传输异常，请重试";
                break;
            case 300504:
                msg = "对不起，网络信息传输异常，请重试";
                break;
            case 300505:
                msg = "对不起，通讯服务器发生了错误，请尝试重启应用或联系客服";
                break;
            case 300506:
                msg = "对不起，连接通讯服务器失败，请重试";
                break;
            case 300507:
                msg = "对不起，连接通讯服务器失败，请重试";
                break;
            case 300508:
                msg = "对不起，连接通讯服务器失败，请重试";
                break;
            // This is the highest listed code; anything above it, such as 400001, gets the empty
            // default.
            case 400000:
                msg = "对不起，您的通讯服务未正常启动或被系统意外关闭，请检查应用程序权限或尝试重启应用";
                break;
            // The empty default leaves msg as its initial empty string.
            default:;
        }

        return msg;
    }

    /**
     * get callback action name.
     */
    public String getCallBackActionName() {
        return _callBackActionName;
    }

    /**
     * set callback action name.
     */
    public void setCallBackActionName(String _callBackActionName) {
        // Accepts null; see the single-string constructor for how a null name shows up in the
        // JSON.
        this._callBackActionName = _callBackActionName;
    }

    /**
     * get result code.
     */
    public int getResultCode() {
        return _resultCode;
    }

    /**
     * set result code.
     */
    public void setResultCode(int _resultCode) {
        // No range check is made: any int is accepted, and codeToMsg decides whether it has a
        // message.
        this._resultCode = _resultCode;
    }

    /**
     * get user data.
     */
    public String getUserData() {
        return _userData;
    }

    /**
     * set user data.
     */
    public void setUserData(String _userData) {
        // Only a value that is neither null nor empty reaches the JSON output.
        this._userData = _userData;
    }
}
