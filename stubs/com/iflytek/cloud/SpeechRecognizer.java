// Stand-in for iFlytek's SpeechRecognizer (the iFlytek SDK is not served): each listening hears nothing
// (onError with ErrorCode.MSP_ERROR_NO_DATA) unless a test has set a text with setTestResult, which is then
// answered once. Answers come on the main thread, as the SDK's do.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class SpeechRecognizer {
    private static String testResult;

    private final Handler handler = new Handler(Looper.getMainLooper());

    public static void setTestResult(String text) {
        testResult = text;
    }

    public static SpeechRecognizer createRecognizer(Context context, InitListener listener) {
        if (listener != null) listener.onInit(ErrorCode.SUCCESS);
        return new SpeechRecognizer();
    }

    /**
     * Every parameter is ignored and accepted here, so language, timeouts and the like change
     * nothing, unlike the SDK.
     */
    public boolean setParameter(String key, String value) {
        return true;
    }

    public int startListening(final RecognizerListener listener) {
        final String text = testResult;
        testResult = null;
        handler.post(() -> {
            if (text != null) {
                listener.onResult(new RecognizerResult(text), true);
            } else {
                listener.onError(new SpeechError(ErrorCode.MSP_ERROR_NO_DATA, "您好像没有说话哦"));
            }
        });
        return ErrorCode.SUCCESS;
    }

    public void stopListening() {
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }

    public boolean destroy() {
        return true;
    }
}
