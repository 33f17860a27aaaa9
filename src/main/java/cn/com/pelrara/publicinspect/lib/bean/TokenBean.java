/*
 * Carries one token string that Gson reads from the JSON field token.
 */
package cn.com.pelrara.publicinspect.lib.bean;

import com.google.gson.annotations.SerializedName;

public class TokenBean {

    @SerializedName("token")
    private String token;

    public String getToken() {
        return token;
    }

}
