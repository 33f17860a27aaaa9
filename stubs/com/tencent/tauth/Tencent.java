// Stand-in for the QQ SDK's Tencent (the QQ SDK is not served): no QQ to log in with, so login answers onCancel, unless a
// test has set an answer with setTestLoginAnswer (the JSON QQ gives: access_token, expires_in, openid), answered once.
// No session is stored between runs.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
    private static JSONObject testLoginAnswer;

    private final QQToken token;
    private String accessToken;
    private String openId;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static void setTestLoginAnswer(JSONObject answer) {
        testLoginAnswer = answer;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    public boolean checkSessionValid(String appId) {
        return false;
    }

    public JSONObject loadSession(String appId) {
        return null;
    }

    public void initSessionCache(JSONObject session) {
    }

    public boolean isSessionValid() {
        return accessToken != null && openId != null;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        JSONObject answer = testLoginAnswer;
        testLoginAnswer = null;
        if (answer != null) listener.onComplete(answer);
        else listener.onCancel();
        return 0;
    }

    public void logout(Context context) {
        accessToken = null;
        openId = null;
    }

    /**
     * expiresIn is ignored here, unlike the QQ SDK, which uses it to set when the session expires.
     */
    public void setAccessToken(String accessToken, String expiresIn) {
        this.accessToken = accessToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getOpenId() {
        return openId;
    }

    public QQToken getQQToken() {
        return token;
    }
}
