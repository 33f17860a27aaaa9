// Stand-in for lib_zxing's ZXingLibrary (lib_zxing is not served): its initDisplayOpinion only sized
// the scanner's preview; the stand-in scanner has none.
package com.uuzuche.lib_zxing.activity;

import android.content.Context;

public class ZXingLibrary {
    public static void initDisplayOpinion(Context context) {
    }
}
