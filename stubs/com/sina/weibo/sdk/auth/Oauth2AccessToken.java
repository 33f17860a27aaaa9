// Stand-in for the Weibo SDK's Oauth2AccessToken (the served Weibo SDK 11.x has another API): the token and user id Weibo grants.
package com.sina.weibo.sdk.auth;

public class Oauth2AccessToken {
    private final String token;
    private final String uid;

    public Oauth2AccessToken(String token, String uid) {
        this.token = token;
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }
}
