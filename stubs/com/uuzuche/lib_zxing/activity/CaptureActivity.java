// Stand-in for lib_zxing's CaptureActivity (lib_zxing is not served): scans nothing and answers RESULT_CANCELED, unless a
// test has set a scan text with setTestResult, which is answered once as lib_zxing does (RESULT_OK, "result_type" 1,
// "result_string"). Must be declared in the manifest.
package com.uuzuche.lib_zxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class CaptureActivity extends Activity {
    private static String testResult;

    public static void setTestResult(String text) {
        testResult = text;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (testResult != null) {
            setResult(RESULT_OK, new Intent().putExtra("result_type", 1).putExtra("result_string", testResult));
            testResult = null;
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
