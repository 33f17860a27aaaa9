// Stand-in for iFlytek's RecognizerResult (the iFlytek SDK is not served): the recognised text.
package com.iflytek.cloud;

public class RecognizerResult {
    private final String resultString;

    public RecognizerResult(String resultString) {
        this.resultString = resultString;
    }

    public String getResultString() {
        return resultString;
    }
}
