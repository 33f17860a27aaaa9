// Stand-in for X5's ValueCallback (X5 is not served): the file chooser's answer, handed on to Android's ValueCallback.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}
