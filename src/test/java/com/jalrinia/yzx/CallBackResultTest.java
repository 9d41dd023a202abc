/*
 * Tests CallBackResult on its own: which fields toJSONObject writes or drops, and how codeToMsg
 * maps result codes to message text. Robolectric supplies the Android implementation of org.json.
 */
package com.jalrinia.yzx;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CallBackResultTest {
    @Test
    public void toJSONObjectLeavesOutNullNameAndEmptyUserData() throws JSONException {
        // The two-argument constructor takes the code and the action name; resultMsg is looked up
        // from the code, so no message is passed.
        CallBackResult result = new CallBackResult(300225, "onHangUp");
        JSONObject json = result.toJSONObject();
        assertEquals(300225, json.getInt("resultCode"));
        assertEquals("对不起，对方已挂机", json.getString("resultMsg"));
        assertEquals("onHangUp", json.getString("callBackActionName"));
        assertFalse(json.has("userData"));

        // An empty userData is dropped just like an unset one.
        result.setUserData("");
        assertFalse(result.toJSONObject().has("userData"));
        result.setUserData("a.png###Ann");
        assertEquals("a.png###Ann", result.toJSONObject().getString("userData"));
        // A null action name removes the key rather than writing a JSON null.
        result.setCallBackActionName(null);
        assertFalse(result.toJSONObject().has("callBackActionName"));
    }

    @Test
    public void codeToMsgGivesListedTextsAndEmptyOtherwise() {
        assertEquals("网络质量一般", CallBackResult.codeToMsg(0));
        assertEquals("网络质量好", CallBackResult.codeToMsg(1));
        assertEquals("网络质量差", CallBackResult.codeToMsg(2));
        assertEquals("成功", CallBackResult.codeToMsg(100000));
        assertEquals("对不起，您的通讯服务未正常启动或被系统意外关闭，请检查应用程序权限或尝试重启应用", CallBackResult.codeToMsg(400000));
        // A code missing from the table gives an empty message, not null.
        assertEquals("", CallBackResult.codeToMsg(300013));
        // The no-argument constructor defaults to the success code, as its message shows.
        assertEquals("成功", new CallBackResult().toJSONObject().optString("resultMsg"));
    }
}
