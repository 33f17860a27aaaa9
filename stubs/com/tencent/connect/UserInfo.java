// Stand-in for the QQ SDK's UserInfo (the QQ SDK is not served): no QQ to ask, so getUserInfo answers onCancel, unless a
// test has set an answer with setTestAnswer (the JSON QQ gives: nickname, gender, figureurl, figureurl_qq_2), answered once.
package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class UserInfo {
    private static JSONObject testAnswer;

    public static void setTestAnswer(JSONObject answer) {
        testAnswer = answer;
    }

    public UserInfo(Context context, QQToken token) {
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject answer = testAnswer;
        testAnswer = null;
        if (answer != null) listener.onComplete(answer);
        else listener.onCancel();
    }
}
