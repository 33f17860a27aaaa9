// Stand-in for the QQ SDK's QQToken (the QQ SDK is not served): the session handle Tencent gives to UserInfo.
package com.tencent.connect.auth;

public class QQToken {
    public QQToken(String appId) {
    }
}
