// Stand-in for the QQ SDK's UiError (the QQ SDK is not served); c (the error detail) keeps the code's scrambled name.
package com.tencent.tauth;

public class UiError {
    public final String c;

    public UiError(String c) {
        this.c = c;
    }
}
