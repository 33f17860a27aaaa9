// Stand-in for the QQ SDK's UiError (the QQ SDK is not served).
package com.tencent.tauth;

public class UiError {
    public final String errorDetail;

    public UiError(String errorDetail) {
        this.errorDetail = errorDetail;
    }
}
