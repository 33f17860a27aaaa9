// Stand-in for iFlytek's InitListener (the iFlytek SDK is not served).
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
